/*
 * Dagger Factory that returns the base HttpUrl from DataModule.provideBaseUrl each time get() is
 * called.
 */
package com.mitefen.tv.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.HttpUrl;

public final class DataModule_ProvideBaseUrlFactory implements Factory<HttpUrl> {
  private final DataModule module;

  public DataModule_ProvideBaseUrlFactory(DataModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HttpUrl get() {
    // A null URL from the module throws NullPointerException with this message, so callers never
    // receive null.
    return Preconditions.checkNotNull(
        module.provideBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpUrl> create(DataModule module) {
    return new DataModule_ProvideBaseUrlFactory(module);
  }
}
