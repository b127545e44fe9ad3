/*
 * Wraps one shared, lazily created embedded HTTP server so that GET routes can be registered
 * either as callbacks or as a Flowable of request/response pairs. Routes may be added before or
 * after start(port) begins listening, and stop() halts that same instance.
 */
package com.mitefen.tv.server

import com.koushikdutta.async.callback.CompletedCallback
import com.koushikdutta.async.http.server.AsyncHttpServer
import com.koushikdutta.async.http.server.HttpServerRequestCallback

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe

import kotlin.jvm.JvmStatic

import timber.log.Timber

object RxAsyncHttp {
    @Volatile
    private var sAsyncHttpServer :AsyncHttpServer? = null

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a server built
     * by another thread, and the second check inside the lock keeps two threads from each creating
     * one.
     */
    fun getInstance(): AsyncHttpServer {
        if (null == sAsyncHttpServer) {
            synchronized(RxAsyncHttp::class.java) {
                if (null == sAsyncHttpServer) {
                    sAsyncHttpServer = AsyncHttpServer()
                }
            }
        }
        return this.sAsyncHttpServer!!
    }

    @JvmStatic
     fun get(regex: String): Flowable<HttpData> {
        // The route is registered per subscription, BUFFER queues requests a slow subscriber has
        // not consumed yet, and cancelling removes the GET route for this regex.
        return Flowable.create<HttpData>(FlowableOnSubscribe {
            em ->
            getInstance().get(regex, HttpServerRequestCallback { request, response ->
                em.onNext(HttpData(request, response))
            })
            // The server holds a single error callback, so each new subscription replaces the
            // previous one's.
            getInstance().errorCallback = CompletedCallback {
                em.onError(it)
            }
            em.setCancellable {
                getInstance().removeAction("GET", regex)
            }
        }, BackpressureStrategy.BUFFER)
    }

    @JvmStatic
    fun get(regex: String, callback: (HttpData) -> Unit) {
        getInstance().get(regex, HttpServerRequestCallback{
            request, response ->
            Timber.d("get -> $regex")
            callback.invoke(HttpData(request, response))
        })
    }

    @JvmStatic
    fun get(regex: String, callback: HttpServerRequestCallback) {
        getInstance().get(regex, callback)
    }

    fun start(port: Int) {
        this.getInstance().listen(port)
    }

    fun stop() {
        this.getInstance().stop()
    }
}
