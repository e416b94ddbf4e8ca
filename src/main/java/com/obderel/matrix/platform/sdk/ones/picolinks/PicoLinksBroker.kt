/*
 * Sends a prebuilt Request through CmdManager, either blocking on sendCmdSync or registering a
 * SendCMDResultCallback, and passes any Response to an optional lambda.
 */
package com.obderel.matrix.platform.sdk.ones.picolinks

import android.util.Log
import com.obderel.matrix.platform.sdk.ones.SendCMDResultCallback
import com.obderel.matrix.platform.sdk.ones.internal.tunnel.CmdManager
import com.obderel.matrix.proto.MATRIX_CMD
import com.obderel.matrix.proto.Request
import com.obderel.matrix.proto.Response

object PicoLinksBroker {
    private const val TAG = "PicoLinksBroker"

    fun sendCmd(
        cmd: MATRIX_CMD,
        request: Request,
        isSync: Boolean = false,
        callback: ((Response) -> Unit)? = null
    ) {
        Log.d(TAG, "request=$request, isSync=$isSync")
        // Any Throwable raised while sending is logged and dropped, so to callers a failed send
        // looks like the lambda never being invoked.
        try {
            if (isSync) {
                val response = CmdManager.sendCmdSync(cmd.value, request)
                // A null sync response is skipped without logging, and the callback then never
                // runs.
                if (response != null) {
                    Log.d(TAG, "response=$response")
                    callback?.invoke(response)
                }
            } else {
                CmdManager.sendCmd(
                    cmd.value, request,
                    object : SendCMDResultCallback {
                        override fun onResult(resultCmd: Int, response: Response) {
                            Log.d(TAG, "response=$response")
                            callback?.invoke(response)
                        }
                    })
            }
        } catch (t: Throwable) {
            Log.w(TAG, t)
        }
    }
}
