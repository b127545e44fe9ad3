/*
 * Supplies an OkHttpClient by passing a Context, an HTTP logging interceptor and a second
 * interceptor to DataModule.provideApiClient$tvapp_release on every get. Nothing is cached here,
 * so each get fetches all three inputs from their providers and calls the module method again; a
 * null result raises a NullPointerException carrying the message shown.
 */
package com.mitefen.tv.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class DataModule_ProvideApiClient$tvapp_releaseFactory
    implements Factory<OkHttpClient> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<Interceptor> okHttpInterceptorProvider;

  public DataModule_ProvideApiClient$tvapp_releaseFactory(
      DataModule module,
      Provider<Context> contextProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Interceptor> okHttpInterceptorProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and fails later at get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert loggingInterceptorProvider != null;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    assert okHttpInterceptorProvider != null;
    this.okHttpInterceptorProvider = okHttpInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates the arguments left to right, so if the context provider throws, neither
    // interceptor provider is called.
    return Preconditions.checkNotNull(
        module.provideApiClient$tvapp_release(
            contextProvider.get(),
            loggingInterceptorProvider.get(),
            okHttpInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      DataModule module,
      Provider<Context> contextProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Interceptor> okHttpInterceptorProvider) {
    return new DataModule_ProvideApiClient$tvapp_releaseFactory(
        module, contextProvider, loggingInterceptorProvider, okHttpInterceptorProvider);
  }
}
