/*
 * Produces a Retrofit instance by fetching a base HttpUrl, an OkHttpClient and a Gson from their
 * providers and handing them to DataModule.provideRetrofit. Each get repeats all three fetches and
 * the module call, since nothing is cached here; a null result raises a NullPointerException.
 */
package com.mitefen.tv.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DataModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final DataModule module;

  private final Provider<HttpUrl> baseUrlProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public DataModule_ProvideRetrofitFactory(
      DataModule module,
      Provider<HttpUrl> baseUrlProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert baseUrlProvider != null;
    this.baseUrlProvider = baseUrlProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // None of the three providers is cached in the application component, so one get here also
    // calls the client, interceptor and Gson module methods again.
    return Preconditions.checkNotNull(
        module.provideRetrofit(
            baseUrlProvider.get(), clientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      DataModule module,
      Provider<HttpUrl> baseUrlProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    return new DataModule_ProvideRetrofitFactory(
        module, baseUrlProvider, clientProvider, gsonProvider);
  }
}
