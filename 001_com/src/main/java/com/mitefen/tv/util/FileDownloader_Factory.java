/*
 * Dagger Factory for FileDownloader that builds one around an RxDownload taken from its provider.
 */
package com.mitefen.tv.util;

import dagger.internal.Factory;
import javax.inject.Provider;
import zlc.season.rxdownload2.RxDownload;

public final class FileDownloader_Factory implements Factory<FileDownloader> {
  private final Provider<RxDownload> rxDownloadProvider;

  public FileDownloader_Factory(Provider<RxDownload> rxDownloadProvider) {
    assert rxDownloadProvider != null;
    this.rxDownloadProvider = rxDownloadProvider;
  }

  @Override
  public FileDownloader get() {
    // Makes a new FileDownloader per call. The RxDownload it wraps is shared only if the
    // provider's scope shares it.
    return new FileDownloader(rxDownloadProvider.get());
  }

  public static Factory<FileDownloader> create(Provider<RxDownload> rxDownloadProvider) {
    return new FileDownloader_Factory(rxDownloadProvider);
  }
}
