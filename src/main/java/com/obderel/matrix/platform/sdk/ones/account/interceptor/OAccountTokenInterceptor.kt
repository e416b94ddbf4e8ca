package com.obderel.matrix.platform.sdk.ones.account.interceptor

import android.text.TextUtils
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.intercept.Interceptor
import com.obderel.matrix.platform.sdk.ones.account.OAccount
import com.obderel.matrix.platform.sdk.ones.account.OAccountManager
import java.net.URI
import java.util.Locale

class OAccountTokenInterceptor : Interceptor {
    @Throws(java.lang.Exception::class)
    override fun intercept(chain: Interceptor.Chain): SsResponse<*> {
        val request = chain.request()
        //determine host to add token or not
        val urlHost = URI(request.url).host.lowercase(Locale.getDefault())
        val headers: MutableList<Header> = ArrayList()
        // Original headers are kept and token headers are appended after them, so a name already
        // present ends up in the list twice.
        headers.addAll(request.headers)
        //add token to header for business server
        var tokenMap: Map<String, String>? = null
        for (host in OAccount.accountBridge().addTokenHost()) {
            // Host match is a case-insensitive test for the configured host itself or a
            // dot-bounded suffix of it, so a subdomain of a configured host also gets the token headers.
            val configured = host.lowercase(Locale.getDefault())
            if (urlHost == configured || urlHost.endsWith(if (configured.startsWith(".")) configured else ".$configured")) {
                tokenMap = OAccountManager.xttTokenMap()
            }
        }
        if (tokenMap != null && !tokenMap.isEmpty()) {
            for ((key, value) in tokenMap.entries) {
                // Entries with an empty key or value are dropped rather than sent as blank
                // headers.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    headers.add(Header(key, value))
                }
            }
        }
        val newReq = request.newBuilder()
                .headers(headers)
                .build()
        return chain.proceed(newReq)
    }
}
