/*
 * Supplies an RxDownload by handing the Context from its provider to DataModule.provideRxDownload
 * on every get, and rejects a null result with a NullPointerException.
 */
package com.mitefen.tv.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import zlc.season.rxdownload2.RxDownload;

public final class DataModule_ProvideRxDownloadFactory implements Factory<RxDownload> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideRxDownloadFactory(
      DataModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public RxDownload get() {
    // In the application component the Context provider is memoized, so repeated calls pass the
    // same Context while still calling the module method each time.
    return Preconditions.checkNotNull(
        module.provideRxDownload(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxDownload> create(
      DataModule module, Provider<Context> contextProvider) {
    return new DataModule_ProvideRxDownloadFactory(module, contextProvider);
  }
}
