/*
 * Dagger Factory that returns the Gson built by DataModule.provideGson each time get() is called.
 */
package com.mitefen.tv.di.module;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideGsonFactory implements Factory<Gson> {
  private final DataModule module;

  public DataModule_ProvideGsonFactory(DataModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    // Calls the module on every get(). A null result throws NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(DataModule module) {
    return new DataModule_ProvideGsonFactory(module);
  }
}
