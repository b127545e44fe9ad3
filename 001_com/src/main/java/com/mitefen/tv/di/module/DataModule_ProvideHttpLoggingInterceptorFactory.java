/*
 * Dagger Factory that returns the HttpLoggingInterceptor built by
 * DataModule.provideHttpLoggingInterceptor each time get() is called.
 */
package com.mitefen.tv.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.logging.HttpLoggingInterceptor;

public final class DataModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final DataModule module;

  public DataModule_ProvideHttpLoggingInterceptorFactory(DataModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // The module is called anew on each get(), so repeated calls share one interceptor only if the
    // module returns the same one. Null throws instead.
    return Preconditions.checkNotNull(
        module.provideHttpLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpLoggingInterceptor> create(DataModule module) {
    return new DataModule_ProvideHttpLoggingInterceptorFactory(module);
  }
}
