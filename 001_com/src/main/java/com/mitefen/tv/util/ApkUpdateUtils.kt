/*
 * Queries a remote upgrade endpoint and, when it reports a newer version code, downloads the APK
 * and opens an upgrade screen through a shell am start command. checkUpdate signs the request with
 * an MD5 of key, api name and timestamp, sends it asynchronously through OkHttp, parses the JSON
 * reply, then starts the download. The nested receiver separately reacts to an install_result
 * broadcast with a toast.
 */
package com.mitefen.tv.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.facebook.common.util.SecureHashUtil
import com.google.gson.JsonParseException
import com.mitefen.tv.api.bean.AppUpdate
import com.mitefen.tv.screen.App
import com.mitefen.tv.server.FtpStarter
import com.mitefen.tv.server.GsonObject
import com.mitefen.tv.server.JsonResult

import java.io.File
import java.io.IOException

import kotlin.jvm.JvmStatic

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

import zlc.season.rxdownload2.RxDownload

object ApkUpdateUtils {

    @JvmStatic
    fun checkUpdate(activity: Activity) {
        val api = "mobile.upgrade.getUpgrade"
        val appName = "com.mitefen.tv.screen"
        val keySign = "SIGN_KEY_PLACEHOLDER"

        // The timestamp is in whole seconds, so 1234567 ms gives "1234"; the same string goes into
        // the hash input and the ts parameter, so the two must match.
        val ts = (System.currentTimeMillis() / 1000).toString()
        val sign = SecureHashUtil.makeMD5Hash((keySign + api + ts))

        // The base URL can be overridden with the mmf.server system property.
        val url = "${System.getProperty("mmf.server", "https://mb.example")}?" +
                "api=$api&app_name=$appName&sign=$sign&ts=$ts&key=API_KEY_PLACEHOLDER"

        Timber.d("url = $url")

        // A new client is built on each call, and enqueue delivers the result on an OkHttp
        // background thread, not the caller's.
        val client = OkHttpClient.Builder().build()
        val request = Request.Builder()
                .url(url).get().build()

        val call = client.newCall(request)
        call.enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // string() reads the body and closes it, so only the unsuccessful branch needs
                    // the explicit close.
                    val result = response.body()?.string()
                    LogUtils.appendLog("----, CheckUpdate")
                    LogUtils.appendLog(result)

                    val type = object : com.google.gson.reflect.TypeToken<JsonResult<AppUpdate>>() {}.type
                    // An empty body parses to null, and a malformed one is taken as no answer.
                    val jsonResult = try {
                        GsonObject.getInstance().fromJson<JsonResult<AppUpdate>>(result, type)
                    } catch (e: JsonParseException) { null }
                    if (jsonResult?.isSuccessful == true) {
                        val bean = jsonResult.response
                        // A missing version becomes 0. For example, app_version "12" against
                        // versionCode 11 passes the check below, while a null installed code is
                        // compared as 0.
                        val version = bean?.app_version?.toInt() ?: 0
                        Timber.d("version=$version appVersion=${App.versionCode} updatefile=${bean?.upgrade_file} ")
                        if (version > App.versionCode ?: 0) {
                            RxDownload.getInstance(activity.applicationContext)
                                    .download(bean?.upgrade_file, "mmf.apk")
                                    .subscribe({
                                        Timber.d("downloadStatus.getPercent() = "+it.percent)
                                        // Every progress event is checked, and the install step
                                        // runs only once the downloaded bytes equal the total. The
                                        // launched path is built from FtpStarter.DIR rather than
                                        // read from the status, so it expects the file to have
                                        // been saved there as mmf.apk.
                                        if (it.downloadSize == it.totalSize){
                                            Timber.d("download complete")
                                            val filePath = "${FtpStarter.DIR}${File.separator}mmf.apk"
                                            val cmd = "am start -W -a android.intent.action.VIEW -d \"mmf://screen/upgrade?filePath=$filePath\""
                                            Timber.d("cmd = $cmd")
                                            ShellUtils.execCommand(cmd,true)
                                        }
                                    }, { Timber.e(it, "download failed") })
                        }

                        Timber.d("update, ${bean?.upgrade_file}")

                        LogUtils.appendLog("${bean?.app_version} update, ${bean?.upgrade_file}")
                    }
                } else {
                    response.close()
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                LogUtils.appendLog("---- onFailure , CheckUpdate \n",Log.getStackTraceString(e))
            }

        })
    }


    class RecieveHotfixResult : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Timber.d("action = $action")
            if ("install_result" == action) {
                val filePath = intent.getStringExtra("file_path")
                // A missing result extra defaults to 1, so only an explicit 0 counts as success
                // and shows the toast.
                val result = intent.getIntExtra("result", 1) == 0
                Timber.d("result = $result")
                Timber.d("filePath = $filePath")
                if (result) {
                    Toast.makeText(context, "已更新版本，重启后生效。", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
