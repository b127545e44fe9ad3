/*
 * Runs a periodic background check that asks the update API for the app's latest version and only
 * logs the answer. scheduleJob registers a persisted request under TAG that repeats every 15
 * minutes and replaces any current one. cancelJob removes every job with that tag. The job library
 * calls onRunJob, which builds a signed GET URL and sends it asynchronously with OkHttp. It
 * returns SUCCESS at once, so the outcome of the request never changes the job result.
 */
package com.mitefen.tv.screen.job

import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.facebook.common.util.SecureHashUtil
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.mitefen.tv.api.bean.AppUpdate
import com.mitefen.tv.server.GsonObject
import com.mitefen.tv.server.JsonResult
import com.mitefen.tv.util.LogUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

class CheckUpdateJob:Job() {

    companion object {
        const val TAG = "CheckUpdateJob"
        /**
         * Holds the id returned by the last schedule call and stays -1 until scheduleJob runs.
         */
        private var jobId = -1

        @JvmStatic
        fun scheduleJob() {
            val interval = TimeUnit.MINUTES.toMillis(15)
            this.jobId = JobRequest.Builder(TAG)
                    .setPeriodic(interval)
                    .setPersisted(true)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule()
        }

        @JvmStatic
        fun cancelJob() {
            JobManager.instance().cancelAllForTag(TAG)
        }
    }

    override fun onRunJob(params:Params):Result {
        val api = "mobile.upgrade.getUpgrade"
        val app_name = "com.mitefen.tv.screen"
        val signKey = "YOUR_SIGN_KEY"
        val appKey = "YOUR_APP_KEY"
        // Timestamp in whole seconds, with the remainder dropped; for example, 12345678 ms becomes
        // "12345".
        val  ts = "${System.currentTimeMillis() / 1000L}"
        // The signature is MD5 of signKey, api and ts joined in that order, so the server must build
        // the same string.
        val sign = SecureHashUtil.makeMD5Hash(signKey + api + ts)
        // The mmf.server system property, when set, replaces the default base address.
        val url =
                "${System.getProperty("mmf.server", "https://api.example")}?api=${api}&app_name=${app_name}&sign=${sign}&ts=${ts}&key=${appKey}"
        Timber.d("url = $url")
        val client = OkHttpClient.Builder().build()
        val request = Request.Builder()
                .url(url)
                .get()
                .build()
        val call = client.newCall(request)
        // enqueue returns immediately, and these callbacks run later on an OkHttp thread after
        // onRunJob has returned.
        call.enqueue(object:Callback {
            override fun onFailure(call:Call, e:IOException) {
                LogUtils.appendLog("---- onFailure , CheckUpdate")
            }

            override fun onResponse(call:Call, response:Response) {

                if (response.isSuccessful) {
                    val json = response.body()?.string()
                    LogUtils.appendLog("----, CheckUpdate")
                    LogUtils.appendLog(json)
                    // An empty body parses to null, and a malformed one is taken as no answer.
                    val jsonResult = try { GsonObject.getInstance().fromJson<JsonResult<AppUpdate>>(json,object :
                            TypeToken<JsonResult<AppUpdate>>(){

                    }.type) } catch (e: JsonParseException) { null }
                    // Only a parsed result that reports success is logged; any other outcome ends
                    // without further action.
                    if (jsonResult?.isSuccessful == true) {
                        val update:AppUpdate? = jsonResult.response
                        Timber.d("update, ${update?.upgrade_file}")
                        LogUtils.appendLog("${update?.app_version} update, ${update?.upgrade_file}")
                    }
                } else {
                    response.close()
                }
            }
        })

        return Result.SUCCESS
    }

}
