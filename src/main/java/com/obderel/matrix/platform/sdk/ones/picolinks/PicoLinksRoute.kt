/*
 * Turns an Intent carrying a PicoLinks Uri and a callback id into a path string and a Bundle of
 * parameters, then posts the app's Handler onto the main thread. The Handler receives a Context
 * tied to that callback id. Through that Context it can send a result map back as a
 * PICO_LINKS_CALLBACK command via PicoLinksBroker.
 */
package com.obderel.matrix.platform.sdk.ones.picolinks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import com.obderel.matrix.proto.MATRIX_CMD
import com.obderel.matrix.proto.PicoLinksCallback
import com.obderel.matrix.proto.Request
import com.obderel.matrix.proto.RequestBody
import org.json.JSONException
import org.json.JSONObject

object PicoLinksRoute {
    private const val TAG = "PicoLinksRoute"

    private const val PICO_LINKS_URL = "pico_links_url"
    private const val PICO_LINKS_ID = "pico_links_id"

    /**
     * Unrelated to android.content.Context despite the name; it carries the activity, the original
     * Uri and the id that setResult sends back.
     */
    class Context(
        val activity: Activity,
        val url: Uri,
        private val callbackId: Int
    ) {

        /**
         * Sends asynchronously with no response lambda, so the caller gets no confirmation that
         * the result arrived.
         */
        fun setResult(data: Map<String, String>) {
            val picoLinksCallback = PicoLinksCallback.Builder()
                .callbackId(callbackId)
                .callbackData(data)
                .build()
            val request = Request.Builder()
                .cmd(MATRIX_CMD.CMD_PRIVATE_PICO_LINKS_CALLBACK.value)
                .body(
                    RequestBody.Builder()
                        .picoLinksCallback(picoLinksCallback)
                        .build()
                )
                .build()
            try {
                PicoLinksBroker.sendCmd(
                    cmd = MATRIX_CMD.CMD_PRIVATE_PICO_LINKS_CALLBACK,
                    request = request
                )
            } catch (t: Throwable) {
                Log.w(TAG, t)
            }
        }
    }

    interface Handler {
        fun handlePicoLinks(
            context: Context,
            path: String,
            params: Bundle
        )
    }

    @Throws(JSONException::class)
    fun processPicoLinksIntent(activity: Activity, intent: Intent?, handler: Handler): Boolean {
        if (intent == null) {
            Log.w(TAG, "intent is null")
            return false
        }
        val url = intent.getParcelableExtra<Uri>(PICO_LINKS_URL)
        // A missing id defaults to 0, and setResult later sends that 0 unchanged.
        val callbackId = intent.getIntExtra(PICO_LINKS_ID, 0)

        if (url == null) {
            Log.w(TAG, "url is null")
            return false
        }
        if (!PicoLinksHook.isPicoLinksUrl(url)) {
            Log.w(TAG, "is no PicoLinks url")
            return false
        }

        // 从URL得到Path和Params
        val paths = url.pathSegments.toMutableList()
        paths.removeFirstOrNull()
        paths.removeFirstOrNull()
        val path = paths.joinToString("/")
        val params = Bundle()
        // The params query value must be a JSON object; malformed text throws JSONException out of
        // this method. Int, String and Boolean values keep their types, and anything else, such as
        // a Long, Double or nested object, is stored as its string form.
        url.getQueryParameter("params")?.let { queryStr ->
            val jsonObj = JSONObject(queryStr)
            for (key in jsonObj.keys()) {
                when (val value = jsonObj.get(key)) {
                    is Int -> params.putInt(key, value)
                    is String -> params.putString(key, value)
                    is Boolean -> params.putBoolean(key, value)
                    else -> params.putString(key, value.toString())
                }
            }
        }
        // The handler runs later on the main looper, so true is returned before handlePicoLinks
        // executes, and any exception it throws is only logged.
        android.os.Handler(Looper.getMainLooper()).post {
            try {
                Log.d(TAG, "handlePicoLinks, path=$path, params=$params")
                handler.handlePicoLinks(Context(activity, url, callbackId), path, params)
            } catch (t: Throwable) {
                Log.w(TAG, t)
            }
        }

        return true
    }
}
