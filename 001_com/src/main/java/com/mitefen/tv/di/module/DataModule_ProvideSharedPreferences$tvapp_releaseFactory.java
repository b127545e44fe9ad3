/*
 * Dagger Factory for SharedPreferences. Each get() takes a Context from its provider and passes it
 * to DataModule's provideSharedPreferences$tvapp_release, and rejects a null result.
 */
package com.mitefen.tv.di.module;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataModule_ProvideSharedPreferences$tvapp_releaseFactory implements Factory<SharedPreferences> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideSharedPreferences$tvapp_releaseFactory(DataModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched first, then the module builds the preferences from it. A null return
    // throws NullPointerException with this message, so callers never get null preferences.
    return Preconditions.checkNotNull(
        module.provideSharedPreferences$tvapp_release(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry that pairs a module with the Context provider it will call on every get().
   */
  public static Factory<SharedPreferences> create(DataModule module, Provider<Context> contextProvider) {
    return new DataModule_ProvideSharedPreferences$tvapp_releaseFactory(module, contextProvider);
  }
}
