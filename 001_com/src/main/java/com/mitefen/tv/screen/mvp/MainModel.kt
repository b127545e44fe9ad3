/*
 * Gathers the data-side operations the main screen needs behind one injected object. Server sync
 * calls pass straight through to ApiService, and downloads and their progress streams pass through
 * to FileDownloader. Volume changes go to the Android audio service. It keeps no state beyond its
 * three constructor dependencies.
 */
package com.mitefen.tv.screen.mvp

import android.content.Context
import android.media.AudioManager

import com.mitefen.tv.api.ApiService
import com.mitefen.tv.api.bean.OrmaDatabase
import com.mitefen.tv.api.bean.SyncPlan
import com.mitefen.tv.api.bean.Video
import com.mitefen.tv.screen.App
import com.mitefen.tv.screen.media.PlayItem
import com.mitefen.tv.server.JsonResult
import com.mitefen.tv.util.FileDownloader

import io.reactivex.Observable

import javax.inject.Inject

import retrofit2.Response

import zlc.season.rxdownload2.entity.DownloadEvent
import zlc.season.rxdownload2.entity.DownloadRecord

class MainModel @Inject
constructor(
    private val mApiService: ApiService, private val fileDownloader: FileDownloader,
    private val context: Context) {

    fun syncMaterial(): Observable<Response<JsonResult<List<Video>>>> {
        return mApiService.syncMaterial()
    }

    fun syncPlan(): Observable<Response<JsonResult<SyncPlan>>>
        = mApiService.syncPlan()

    fun download(playItem: PlayItem) {
        fileDownloader.download(playItem)
    }

    fun totalDownloadRecords(): Observable<List<DownloadRecord>> = fileDownloader.totalDownloadRecords()
    fun receiveDownloadStatus(url: String): Observable<DownloadEvent>
        = fileDownloader.receiveDownloadStatus(url)


    fun setVolume(volume: Int) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Maps a 0–100 percentage onto the music stream's own scale; e.g. volume 50 with a max of
        // 15 gives 7.5, which Math.round turns into 8. Values outside 0–100 are passed on
        // unclamped.
        val scaledVolume = volume / 100f * maxVolume
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
            Math.round(scaledVolume), AudioManager.FLAG_SHOW_UI)
    }

    // Read from App on every access, not cached here.
    val ormaDatabase : OrmaDatabase
        get() = App.ormaDatabase

}
