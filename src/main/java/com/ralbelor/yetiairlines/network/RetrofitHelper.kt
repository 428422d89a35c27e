/*
 * Builds one Retrofit-backed ApiService whose every request carries a fixed set of device and app
 * headers. The companion object holds the single helper and the device id, and init(context) fills
 * that id and replaces the helper. Creating a RetrofitHelper runs its init block, which sets up
 * Retrofit with scalar and Gson converters, RxJava2 call adapters and the OkHttp client from
 * getOkHttpClient, then creates apiService. Callers reach the service through
 * getInstance()?.getApiService().
 */
package com.ralbelor.yetiairlines.network

import android.content.Context
import android.os.Build
import com.ralbelor.yetiairlines.utils.constants.ApiConstants
import com.ralbelor.yetiairlines.utils.util.Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitHelper private constructor() {

    /**
     * Assigned in the init block, so every constructed helper already holds a service.
     */
    private var apiService: ApiService? = null

    companion object {
        private var retrofitHelper: RetrofitHelper? = null
        /**
         * The interceptor reads this field on each request rather than when the client is built. A
         * later init call therefore changes the header for all following requests, and it stays
         * empty until init runs.
         */
        var deviceId = ""
        /**
         * Creates the helper on first use; later calls return that same object until init replaces
         * it.
         */
        fun getInstance(): RetrofitHelper? {
            if (retrofitHelper == null) {
                retrofitHelper = RetrofitHelper()
            }
            return retrofitHelper
        }

        /**
         * A null id from Utils becomes an empty string. A fresh helper is then stored, so any
         * instance fetched earlier from getInstance is no longer the shared one.
         */
        fun init(context: Context) {
            deviceId = Utils.getDeviceId(context) ?: ""
            retrofitHelper = RetrofitHelper()
        }
    }

    fun getApiService(): ApiService?{
        if (apiService==null){
            RetrofitHelper()
        }
        return apiService
    }

    /**
     * Must stay above the init block because Kotlin runs property initializers and init blocks in
     * source order; below it, gson would still be null when the converter is built. Lenient mode
     * lets Gson accept loosely formed JSON.
     */
    private val gson: Gson = GsonBuilder()
        .setLenient()
        .create()
    private val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

    /**
     * Retrofit tries converters in the order they are added, so the scalars converter handles
     * String and primitive bodies and Gson handles the rest. The base URL is the system property
     * with "api/" appended, so a property ending in "/" gains an "api/" segment; when the property
     * is unset, ApiConstants.baseUrl is used.
     */
    init {
        val retrofit = Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(System.getProperty("yetiairlines.server")?.plus("api/") ?: ApiConstants.baseUrl)
            .client(getOkHttpClient())
            .build()

        apiService = retrofit.create(ApiService::class.java)
    }

    /**
     * Read and write timeouts are one minute each; the connect timeout keeps OkHttp's default.
     */
    private fun getOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    // addHeader appends, so a header of the same name already on the request is
                    // kept alongside the new one. The os header uses reflection to find a
                    // Build.VERSION_CODES int field equal to SDK_INT and sends that field's name,
                    // or an empty string when none matches. The versionCode header is sent as the
                    // text "13".
                    val original = chain.request()

                    // Request customization: add request headers
                    val requestBuilder = original.newBuilder()
                        .addHeader(ApiConstants.device, Build.MODEL)
                        .addHeader(ApiConstants.brand, Build.BRAND)
                        .addHeader(ApiConstants.dType, "")
                        .addHeader(ApiConstants.deviceId, deviceId)
                        .addHeader(ApiConstants.appVer, "1.0.12") /* VERSION NAME*/
                        .addHeader(ApiConstants.versionCode, 13.toString())
                        .addHeader(ApiConstants.os, Build.VERSION_CODES::class.java.fields.firstOrNull { it.type == Int::class.java && it.getInt(null) == Build.VERSION.SDK_INT }?.name ?: "")
                        .addHeader(ApiConstants.osVer, Build.VERSION.RELEASE)
                        .addHeader(
                            ApiConstants.applicationId,
                            "com.ralbelor.yetiairlines"
                        ) // APPLICATION ID

                    // Only the rebuilt request with the added headers goes down the chain.
                    return chain.proceed(requestBuilder.build())
                }
            })
            .build()
    }

}
