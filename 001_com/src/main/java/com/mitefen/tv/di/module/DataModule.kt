/*
 * Dagger bindings that assemble the app's HTTP stack and device identity. A device id is read from
 * the "device_id" preference or built from a network interface MAC address. The signing
 * interceptor turns that id into query parameters and headers on every request. The interceptor
 * runs inside an OkHttpClient with a disk cache and logging, which Retrofit wraps together with
 * the base URL and Gson to create ApiService. None of these providers carries a scope annotation,
 * so Dagger calls them again for each injection.
 */
package com.mitefen.tv.di.module

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.facebook.common.util.SecureHashUtil
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.byteunits.DecimalByteUnit
import com.mitefen.tv.api.ApiService
import com.mitefen.tv.api.N8GsonConverterFactory
import com.mitefen.tv.server.FtpStarter
import dagger.Module
import dagger.Provides
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.NetworkInterface
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import timber.log.Timber
import zlc.season.rxdownload2.RxDownload

@Module
class DataModule {

    companion object {
        /**
         * 10 decimal megabytes, which is 10,000,000 bytes; an Int is wide enough for it.
         */
        internal val DISK_CACHE_SIZE = DecimalByteUnit.MEGABYTES.toBytes(10).toInt()

        /**
         * Returns the builder unbuilt so that provideApiClient can add interceptors and timeouts
         * before calling build.
         */
        internal fun createOkHttpClient(context: Context): OkHttpClient.Builder {
            // Install an HTTP cache in the application cache directory.
            val cacheDir = File(context.cacheDir, "http")
            val cache = Cache(cacheDir, DISK_CACHE_SIZE.toLong())

            return OkHttpClient.Builder()
                    .cache(cache)
        }
    }

    @Provides
    fun provideBaseUrl(): HttpUrl {
        // The setting mmf.server points the app at another content server.
        return HttpUrl.parse(System.getProperty("mmf.server", "https://api.example"))!!
    }

    @Provides
    @Suppress("DEPRECATION")
    fun provideDeviceId(pref: Preference<String>): String {
        var deviceId: String
        if (pref.isSet()) {
            deviceId = pref.get()
            // A stored id ending in "unknown" is treated as a failed lookup and recomputed, so an
            // earlier fallback gets another try.
            if (!deviceId.endsWith("unknown")) {
                return deviceId
            }
        }
        // Returned as is when no interface reports a non-empty hardware address.
        deviceId = "unknown"
        // Use the MAC address of the first network interface that has one
        for (nif in NetworkInterface.getNetworkInterfaces()) {
            val macBytes = nif.hardwareAddress
            if (macBytes == null || macBytes.isEmpty()) continue
            val stringBuilder = StringBuilder()
            for (b in macBytes) {
                // Each byte becomes two uppercase hex digits with no separator, so bytes 0x0A,
                // 0xFF give "0AFF". A six-byte MAC yields 12 characters.
                stringBuilder.append(String.format("%02X", b))
            }
            deviceId = stringBuilder.toString()

            // Persisting the id lets later calls take the early return at the top.
            pref.set(deviceId)
            // A non-empty address always yields a non-empty string, so the loop stops at the first
            // interface that has one.
            if (!TextUtils.isEmpty(deviceId)) {
                break
            }
        }
        return deviceId
    }

    @Provides
    fun provideGson(): Gson {
        // Maps JSON keys to and from camelCase fields, e.g. device_num ↔ deviceNum.
        return GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    }

    @Provides
    internal fun provideApiClient(context: Context,
                         loggingInterceptor: HttpLoggingInterceptor,
                         okHttpInterceptor: Interceptor): OkHttpClient {
        // Application interceptors run in the order added. The signing interceptor therefore runs
        // first, and the logger records the signed URL and headers. Stetho, as a network
        // interceptor, sees the request as it goes out on the wire.
        return createOkHttpClient(context)
                .addInterceptor(okHttpInterceptor)
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(StethoInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(6, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build()
    }

    @Provides
    fun provideRxDownload(context: Context): RxDownload {
        // Downloaded files are saved under FtpStarter.DIR.
        return RxDownload.getInstance(context)
                .defaultSavePath(FtpStarter.DIR)
                .maxThread(4)
                .maxRetryCount(3)
                .maxDownloadNumber(3)
    }

    @Provides
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
        // BODY level writes full headers and bodies, including the sign values, to Timber under
        // the "OkHttp" tag.
        return HttpLoggingInterceptor(
            HttpLoggingInterceptor.Logger { message -> Timber.tag("OkHttp").d(message) }
        ).setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    @Provides
    fun provideOkHttpInterceptor(deviceId: String): Interceptor {
        return Interceptor { chain ->
            val key = "YOUR_REQUEST_SIGN_KEY"
            // Unix time in whole seconds; 1700000000123 ms becomes "1700000000".
            val timestamp = (System.currentTimeMillis() / 1000).toString()

            // 生成 md5,timestamp, 用于 http 请求中作为 X-Request-Sign
            val md5 = SecureHashUtil.makeMD5Hash(key + timestamp)
            // Header value has the form "<md5>,<seconds>".
            val headerSign = "$md5,$timestamp"

            // 生成 json_value, 使用 md5($json_value.$key) 作为 query 参数 sign
            val jsonValue = StringBuilder().run {
                append("\"")
                append("{\"device_num\":\"")
                append(deviceId)
                append("\",\"time\":\"")
                append(timestamp)
                append("\"}")
                append("\"")
                toString()
            }
            Timber.d("OkHttpInterceptor json = $jsonValue")
            // Encoded parameters are inserted without escaping; hex ids and digit timestamps
            // contain no characters that need it.
            val newUrl = chain.request().url().newBuilder()
                    .addEncodedQueryParameter("device_num", deviceId)
                    .addEncodedQueryParameter("time", timestamp)
                    .addEncodedQueryParameter("sign", SecureHashUtil.makeMD5Hash(jsonValue + key))
                    .build()
            // addHeader appends, so any existing headers with these names stay alongside the new
            // ones.
            val newRequest = chain.request().newBuilder()
                    .addHeader("X-Application-Key", "Screen")
                    .addHeader("X-Request-Sign", headerSign)
                    .url(newUrl)
                    .build()
            chain.proceed(newRequest)
        }
    }

    @Provides
    fun provideRetrofit(baseUrl: HttpUrl, client: OkHttpClient, gson: Gson): Retrofit {
        // The call adapter subscribes on Schedulers.io, so API calls run off the calling thread.
        return Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(N8GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
    }

    @Provides
    fun provideApiService(retrofit: Retrofit): ApiService {
        return retrofit.create(ApiService::class.java)
    }

    @Provides
    @Suppress("ConvertFunctionToExtension")
    internal fun provideSharedPreferences(context: Context): SharedPreferences {
        // The same "shared_pref" file backs the device_id preference.
        return context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE)
    }

    @Provides
    fun provideRxSharedPreferences(preferences: SharedPreferences): RxSharedPreferences {
        return RxSharedPreferences.create(preferences)
    }

    @Provides
    fun provideDeviceIdPreferences(rxPreferences: RxSharedPreferences): Preference<String> {
        // This preference supplies provideDeviceId with its stored id.
        return rxPreferences.getString("device_id")
    }
}
