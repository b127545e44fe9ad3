/*
 * Wraps SharedPreferences in RxSharedPreferences by calling DataModule.provideRxSharedPreferences
 * with the value from its provider on each get; a null result raises a NullPointerException
 * carrying the message shown.
 */
package com.mitefen.tv.di.module;

import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideRxSharedPreferencesFactory
    implements Factory<RxSharedPreferences> {
  private final DataModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public DataModule_ProvideRxSharedPreferencesFactory(
      DataModule module, Provider<SharedPreferences> preferencesProvider) {
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RxSharedPreferences get() {
    // Sits between the SharedPreferences factory and the device ID preference factory in the
    // application component; neither side caches, so every device ID lookup passes through here
    // again.
    return Preconditions.checkNotNull(
        module.provideRxSharedPreferences(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxSharedPreferences> create(
      DataModule module, Provider<SharedPreferences> preferencesProvider) {
    return new DataModule_ProvideRxSharedPreferencesFactory(module, preferencesProvider);
  }
}
