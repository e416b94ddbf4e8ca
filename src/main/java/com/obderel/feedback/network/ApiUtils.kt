package com.obderel.feedback.network

import android.content.pm.PackageManager
import com.obderel.feedback.FeedbackApplication
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit service for the feedback server. The server url and token ship with the app
 * as manifest meta-data and can be overridden by the system properties of the same names.
 */
object ApiUtils {
    const val KEY_BASE_URL = "feedback.server.url"
    const val KEY_TOKEN = "feedback.server.token"

    /**
     * @param timeout seconds, for connecting, reading and writing alike
     */
    @JvmStatic
    fun getRetrofitService(baseUrl: String, timeout: Int): IRetrofitService {
        val client = OkHttpClient.Builder()
            .connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(timeout.toLong(), TimeUnit.SECONDS)
            .writeTimeout(timeout.toLong(), TimeUnit.SECONDS)
            .addInterceptor(LogIdInterceptor())
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(IRetrofitService::class.java)
    }

    /** Base url of the feedback server, ending with "/". */
    @JvmStatic
    fun getBaseUrl(): String {
        val url = getSetting(KEY_BASE_URL)
        return if (url.endsWith("/")) url else "$url/"
    }

    /** Value of the Authorization header. */
    @JvmStatic
    fun getToken(): String = getSetting(KEY_TOKEN)

    private fun getSetting(key: String): String {
        System.getProperty(key)?.let { return it }
        val context = FeedbackApplication.getInstance()
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString(key) ?: ""
    }
}
