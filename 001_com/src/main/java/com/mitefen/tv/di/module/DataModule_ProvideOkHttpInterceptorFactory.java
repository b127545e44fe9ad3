/*
 * Builds the OkHttp Interceptor by passing the device ID string, fetched from its provider, to
 * DataModule.provideOkHttpInterceptor on each get.
 */
package com.mitefen.tv.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class DataModule_ProvideOkHttpInterceptorFactory implements Factory<Interceptor> {
  private final DataModule module;

  private final Provider<String> deviceIdProvider;

  public DataModule_ProvideOkHttpInterceptorFactory(
      DataModule module, Provider<String> deviceIdProvider) {
    assert module != null;
    this.module = module;
    assert deviceIdProvider != null;
    this.deviceIdProvider = deviceIdProvider;
  }

  @Override
  public Interceptor get() {
    // The module receives a plain String, not a provider, so the interceptor sees the ID as read
    // when this get ran; a null interceptor triggers a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideOkHttpInterceptor(deviceIdProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(
      DataModule module, Provider<String> deviceIdProvider) {
    return new DataModule_ProvideOkHttpInterceptorFactory(module, deviceIdProvider);
  }
}
