/*
 * Supplies the device ID string by fetching a String Preference from its provider and passing it
 * to DataModule.provideDeviceId on every get; a null result raises a NullPointerException.
 */
package com.mitefen.tv.di.module;

import com.f2prateek.rx.preferences2.Preference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDeviceIdFactory implements Factory<String> {
  private final DataModule module;

  private final Provider<Preference<String>> prefProvider;

  public DataModule_ProvideDeviceIdFactory(
      DataModule module, Provider<Preference<String>> prefProvider) {
    assert module != null;
    this.module = module;
    assert prefProvider != null;
    this.prefProvider = prefProvider;
  }

  @Override
  public String get() {
    // With the uncached preference provider wired in the application component, each call rebuilds
    // the preference chain before the ID is produced.
    return Preconditions.checkNotNull(
        module.provideDeviceId(prefProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(
      DataModule module, Provider<Preference<String>> prefProvider) {
    return new DataModule_ProvideDeviceIdFactory(module, prefProvider);
  }
}
