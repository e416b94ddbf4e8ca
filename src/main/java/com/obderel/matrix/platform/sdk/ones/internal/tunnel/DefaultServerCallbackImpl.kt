/*
 * Receives command results from the server through a Binder stub. For each callback in
 * MatrixBinderManager.notificationSet it decodes the bytes into a Response and passes it on with
 * the command id. A failure for one callback is logged and does not stop the others.
 */
package com.obderel.matrix.platform.sdk.ones.internal.tunnel

import android.util.Log
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import com.obderel.matrix.platform.server.IServerCallback
import com.obderel.matrix.proto.Response

/**
 * matrix 服务端返回的信息
 */
internal class DefaultServerCallbackImpl : IServerCallback.Stub() {

    companion object {
        private const val TAG = "DefaultServerCallbackImpl"
    }

    override fun onResult(cmd: Int, bytes: ByteArray?) {
        MLog.d(
            TAG,
            "onResult(cmd: $cmd, bytes: $bytes)."
        )
        // 处理通知命令
        MatrixBinderManager.notificationSet.forEach {cmdCallback ->
            try {
                MLog.d(TAG, "notification start")
                // Null bytes throw inside each callback's try, so every callback logs the error
                // and none of them is called.
                val responseBytes = bytes ?: error("result bytes is null")
                // 解析为Response对象
                val response: Response = Response.ADAPTER.decode(responseBytes)
                cmdCallback.onResult(cmd, response)
            } catch (e: Exception) {
                MLog.d(TAG, "on notification exception ${Log.getStackTraceString(e)}")
            }
        }

    }
}
