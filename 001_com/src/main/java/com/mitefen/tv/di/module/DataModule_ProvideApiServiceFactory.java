/*
 * Dagger Factory that builds an ApiService. It takes a Retrofit from its provider and passes it to
 * DataModule.provideApiService, and create() constructs the factory.
 */
package com.mitefen.tv.di.module;

import com.mitefen.tv.api.ApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class DataModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final DataModule module;

  /**
   * This provider is asked again on every get(), so the Retrofit is shared between calls only if
   * the provider's scope shares it.
   */
  private final Provider<Retrofit> retrofitProvider;

  public DataModule_ProvideApiServiceFactory(DataModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    // The Retrofit is fetched before the module method runs. A null ApiService from the module
    // throws NullPointerException instead of being returned.
    return Preconditions.checkNotNull(
        module.provideApiService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(DataModule module, Provider<Retrofit> retrofitProvider) {
    return new DataModule_ProvideApiServiceFactory(module, retrofitProvider);
  }
}
