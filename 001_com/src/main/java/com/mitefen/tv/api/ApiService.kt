/*
 * Declares Retrofit endpoints as RxJava Observables: two GETs fetch the sync plan and the material
 * list wrapped in Response and JsonResult, and two streaming GETs fetch a file from a full URL.
 */
package com.mitefen.tv.api

import com.mitefen.tv.api.bean.SyncPlan
import com.mitefen.tv.api.bean.Video
import com.mitefen.tv.server.JsonResult
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    @GET("/screen/sync/syncPlan")
    fun syncPlan(): Observable<Response<JsonResult<SyncPlan>>>

    @GET("/screen/sync/syncMaterial")
    fun syncMaterial(): Observable<Response<JsonResult<List<Video>>>>

    /**
     * The caller builds the Range header string that is sent with this request.
     */
    @Streaming
    @GET
    fun download(@Header("Range") range: String, @Url url: String): Observable<ResponseBody>

    @Streaming
    @GET
    fun download(@Url url: String): Observable<ResponseBody>
}
