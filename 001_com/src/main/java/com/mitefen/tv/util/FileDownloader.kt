/*
 * Injectable wrapper over RxDownload that exposes download records and per-URL status streams, and
 * starts service downloads for play items.
 */
package com.mitefen.tv.util

import com.mitefen.tv.screen.media.PlayItem

import io.reactivex.Observable

import javax.inject.Inject

import timber.log.Timber

import zlc.season.rxdownload2.RxDownload
import zlc.season.rxdownload2.entity.DownloadEvent
import zlc.season.rxdownload2.entity.DownloadRecord

class FileDownloader @Inject constructor(val rxDownload: RxDownload) {
    fun totalDownloadRecords(): Observable<List<DownloadRecord>> = rxDownload.totalDownloadRecords!!

    fun download(playItem: PlayItem) {
        // The service download starts only if the existing record's flag is neither 9995 nor 9994.
        // Otherwise nothing happens, and any error is only logged.
        rxDownload.getDownloadRecord(playItem.url)
                .filter { it.flag != 9995 && it.flag != 9994 }
                .doOnNext { Timber.d("getDownloadRecord = ${it.toString()}") }
                .flatMap { rxDownload.serviceDownload(playItem.url, playItem.fileName) }
                .subscribe({ }, { Timber.e(it, "getDownloadRecord") })
    }

    fun receiveDownloadStatus(url: String): Observable<DownloadEvent> = rxDownload.receiveDownloadStatus(url)!!
}
