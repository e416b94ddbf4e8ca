/*
 * Decides whether a URL is a PicoLinks link and, if so, wraps it in a StartPicoLinksRequest sent
 * through PicoLinksBroker, turning the response phase into Callback calls. Both public entry
 * points go through invokeStartPicoLinks. The browser path sends synchronously with the caller's
 * referrer. The manual path sends asynchronously with the app's package name as referrer. The
 * Boolean result is true only when a response with StatusCode.OK has been stored by the time the
 * send returns.
 */
package com.obderel.matrix.platform.sdk.ones.picolinks

import android.content.Context
import android.net.Uri
import android.util.Log
import com.obderel.matrix.proto.MATRIX_CMD
import com.obderel.matrix.proto.Request
import com.obderel.matrix.proto.RequestBody
import com.obderel.matrix.proto.Response
import com.obderel.matrix.proto.StartPicoLinksRequest
import com.obderel.matrix.proto.StartPicoLinksResponse
import com.obderel.matrix.proto.StatusCode

object PicoLinksHook {
    private const val TAG = "PicoLinksHook"

    private const val SCHEME_PICO_LINKS = "picolinks"
    private const val SCHEME_HTTP = "http"
    private const val SCHEME_HTTPS = "https"
    private const val PATH_PICO_LINKS = "picolinks"

    //私有参数Key, 跳转URL通过PhaseData返回
    private const val PHASE_DATA_KEY_REDIRECT_URL = "redirectUrl"

    /**
     * Both methods have empty default bodies, so implementers override only the phases they need.
     */
    interface Callback {
        fun onRedirect(url: String) {}
        fun onResult(data: Map<String, String>) {}
    }

    fun init(context: Context) {

    }

    /**
     * Null or empty strings are rejected before parsing; otherwise the check goes to the Uri
     * overload.
     */
    fun isPicoLinksUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val uri = Uri.parse(url)
        return isPicoLinksUrl(uri)
    }

    fun isPicoLinksUrl(url: Uri): Boolean {
        try {
            if (!(url.scheme.equals(SCHEME_HTTP, true)
                        || url.scheme.equals(SCHEME_HTTPS, true)
                        || url.scheme.equals(SCHEME_PICO_LINKS, true))
            ) {
                return false
            } else if (url.pathSegments.size >= 1 && url.pathSegments[0].equals(
                    PATH_PICO_LINKS,
                    true)
            ) {
                return true
            }
        } catch (t: Throwable) {
            return false
        }
        return false
    }

    /**
     * 点击超链接时触发PicoLinks, 如果PicoLinks处理了超链接,则浏览器内核不接管
     * @param referrer 来源URL
     * @param targetUrl 跳转的PicoLinks URL
     * @param callback 回调
     * PS:
     * 1.只有PicoLinks返回OK状态时, shouldOverrideUrlLoading才返回true
     * 2.URL例如 https://www.domain.example/picolinks/abc/def, 在处理的时候通过getPathSegments拿到路径段
     */
    fun shouldOverrideUrlLoading(
        context: Context,
        targetUrl: String?,
        referrer: String?,
        callback: Callback? = null
    ): Boolean {
        val start = System.currentTimeMillis()
        val result = invokeStartPicoLinks(
            StartPicoLinksRequest.SCENE.BROWSER,
            targetUrl, referrer, callback, true
        )
        Log.d(
            TAG, "shouldOverrideUrlLoading=$result" +
                    ", cost=${System.currentTimeMillis() - start}"
        )
        return result
    }

    /**
     * 手动拉起PicoLinks
     * @param url 跳转的PicoLinks URL
     * @param callback 回调
     * PS:
     * 1.异步结果在onResult回调中以MAP返回
     * 2.URL例如 https://www.domain.example/picolinks/abc/def, 在处理的时候通过getPathSegments拿到路径段
     */
    fun startPicoLinks(
        context: Context,
        url: String?,
        callback: Callback? = null
    ): Boolean {
        val start = System.currentTimeMillis()
        // This call is asynchronous, so the result is true only if the broker delivered an OK
        // response before sendCmd returned.
        val result = invokeStartPicoLinks(
            StartPicoLinksRequest.SCENE.NATIVE_APP,
            url, context.packageName, callback, false
        )
        Log.d(TAG, "startPicoLinks=$result" +
                ", cost=${System.currentTimeMillis() - start}")
        return result
    }

    private fun invokeStartPicoLinks(
        scene: StartPicoLinksRequest.SCENE,
        targetUrl: String?,
        referrer: String?,
        callback: Callback?,
        isSync: Boolean
    ): Boolean {

        // url字符串是否PicoLinks
        val picoLinksUrl = isPicoLinksUrl(targetUrl)
        // Non-PicoLinks URLs never reach the broker, and both entry points then return false.
        if (!picoLinksUrl) {
            Log.e(TAG, "$targetUrl is not PicoLinks")
            return false
        }
        val startPicoLinksRequest = StartPicoLinksRequest.Builder()
            .scene(scene)
            .referrer(referrer)
            .targetUrl(targetUrl)
            .build()
        val request = Request.Builder()
            .cmd(MATRIX_CMD.CMD_PRIVATE_START_PICO_LINKS.value)
            .body(
                RequestBody.Builder()
                    .startPicoLinksRequest(startPicoLinksRequest)
                    .build()
            )
            .build()

        // This is assigned inside the broker callback. In sync mode it is set before sendCmd
        // returns, which is what lets the status check at the end see the response.
        var response: Response? = null
        PicoLinksBroker.sendCmd(
            cmd = MATRIX_CMD.CMD_PRIVATE_START_PICO_LINKS,
            request = request,
            isSync = isSync
        ) {
            response = it
            // A response without a startPicoLinksResponse body still counts for the status result
            // but triggers no Callback method.
            it.body?.startPicoLinksResponse?.let { resp ->
                when (resp.phase) {
                    StartPicoLinksResponse.Phase.URL_REDIRECT -> {
                        // The redirect target arrives in phaseData under the redirectUrl key; a
                        // missing or empty value skips onRedirect.
                        val redirectUrl = resp.phaseData[PHASE_DATA_KEY_REDIRECT_URL]
                        if (!redirectUrl.isNullOrEmpty()) {
                            try {
                                // Exceptions from the caller's Callback are caught and logged
                                // here, so the remaining response handling is unaffected.
                                callback?.onRedirect(redirectUrl)
                            } catch (t: Throwable) {
                                Log.w(TAG, t)
                            }
                        }
                    }
                    // The whole phaseData map is passed to onResult unchanged.
                    StartPicoLinksResponse.Phase.ASYNC_CALLBACK -> {
                        try {
                            callback?.onResult(resp.phaseData)
                        } catch (t: Throwable) {
                            Log.w(TAG, t)
                        }
                    }
                    else -> {}
                }
            }
        }

        // Compares the raw int status with StatusCode.OK.value; a null response gives false.
        return response?.statusCode == StatusCode.OK.value
    }

}
