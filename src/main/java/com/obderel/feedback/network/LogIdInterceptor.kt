/*
 * OkHttp interceptor that times each request around chain.proceed and logs the URL, the X-Tt-Logid
 * response header, the success flag, the status code and the elapsed milliseconds through OLogger.
 */
package com.obderel.feedback.network

import com.obderel.feedback.util.OLogger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 收集LogId，方便问题排查
 */
class LogIdInterceptor : Interceptor {

    companion object {
        private const val TAG = "LogIdInterceptor"

        // 支持所有接口
        private fun needTrace(url: String): Boolean {
            // Returns true for every URL, so every request passing through this interceptor is
            // logged.
            return true
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()

        // 记录请求开始时间
        val startTime = System.currentTimeMillis()

        // If proceed throws, nothing is logged and the exception propagates to the caller.
        val response = chain.proceed(request)

        // 记录请求结束时间
        val endTime = System.currentTimeMillis()

        // 支持的接口才开启logId打印
        if (needTrace(url)) {
            // The header is null when absent, and the log line then reads logId=null.
            val logId = response.header("X-Tt-Logid")
            OLogger.i(
                TAG,
                "url=$url logId=$logId isSuccessful=${response.isSuccessful}" +
                        " code=${response.code} duration=${endTime - startTime}ms"
            )
        }

        return response
    }

}
