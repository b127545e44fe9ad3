/*
 * Dagger Factory for MainModel. It holds providers for ApiService, FileDownloader and Context, and
 * on each get() asks each one for a value and passes them to MainModel's constructor in that
 * order.
 */
package com.mitefen.tv.screen.mvp;

import android.content.Context;
import com.mitefen.tv.api.ApiService;
import com.mitefen.tv.util.FileDownloader;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MainModel_Factory implements Factory<MainModel> {
  private final Provider<ApiService> mApiServiceProvider;

  private final Provider<FileDownloader> fileDownloaderProvider;

  private final Provider<Context> contextProvider;

  /**
   * The asserts run only when assertions are enabled. Otherwise a null provider fails later, at
   * get().
   */
  public MainModel_Factory(Provider<ApiService> mApiServiceProvider, Provider<FileDownloader> fileDownloaderProvider, Provider<Context> contextProvider) {
    assert mApiServiceProvider != null;
    this.mApiServiceProvider = mApiServiceProvider;
    assert fileDownloaderProvider != null;
    this.fileDownloaderProvider = fileDownloaderProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public MainModel get() {
    // Builds a new MainModel on every call. Any sharing of the ApiService, downloader or Context
    // comes from the scopes behind those providers.
    return new MainModel(mApiServiceProvider.get(), fileDownloaderProvider.get(), contextProvider.get());
  }

  public static Factory<MainModel> create(Provider<ApiService> mApiServiceProvider, Provider<FileDownloader> fileDownloaderProvider, Provider<Context> contextProvider) {
    return new MainModel_Factory(mApiServiceProvider, fileDownloaderProvider, contextProvider);
  }
}
