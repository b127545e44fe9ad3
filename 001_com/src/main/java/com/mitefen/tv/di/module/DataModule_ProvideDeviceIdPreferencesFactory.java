/*
 * Obtains the String Preference that DataModule_ProvideDeviceIdFactory consumes by calling
 * DataModule.provideDeviceIdPreferences with an RxSharedPreferences from its provider on each get.
 * A null result is turned into a NullPointerException.
 */
package com.mitefen.tv.di.module;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDeviceIdPreferencesFactory
    implements Factory<Preference<String>> {
  private final DataModule module;

  private final Provider<RxSharedPreferences> rxPreferencesProvider;

  public DataModule_ProvideDeviceIdPreferencesFactory(
      DataModule module, Provider<RxSharedPreferences> rxPreferencesProvider) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert rxPreferencesProvider != null;
    this.rxPreferencesProvider = rxPreferencesProvider;
  }

  @Override
  public Preference<String> get() {
    // No caching: every get asks the provider for an RxSharedPreferences and calls the module
    // method, so a caller that needs one shared Preference must keep it itself.
    return Preconditions.checkNotNull(
        module.provideDeviceIdPreferences(rxPreferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Preference<String>> create(
      DataModule module, Provider<RxSharedPreferences> rxPreferencesProvider) {
    return new DataModule_ProvideDeviceIdPreferencesFactory(module, rxPreferencesProvider);
  }
}
