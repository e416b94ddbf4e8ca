/*
 * Base class for receiving websocket messages by broadcast. onReceive reads the message fields
 * from Intent extras, using the same key names as WsMsgProvider, and passes them to the subclass's
 * onWsMsgReceived. The class can be registered dynamically in code or statically in the manifest.
 */
package com.obderel.matrix.platform.sdk.ones.ws

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * 接收Ws服务消息的广播
 * 支持使用动态注册与静态注册接收广播
 */
abstract class WsMsgReceiver : BroadcastReceiver() {
    companion object {
        private const val WS_MSG_KEY_IM_CMD = "cmd"
        private const val WS_MSG_KEY_CHANNEL_ID = "channel_id"
        private const val WS_MSG_KEY_SEQ_ID = "seq_id"
        private const val WS_MSG_KEY_LOG_ID = "log_id"
        private const val WS_MSG_KEY_SERVICE = "service"
        private const val WS_MSG_KEY_METHOD = "method"
        private const val WS_MSG_KEY_HEADERS = "ws_headers"
        private const val WS_MSG_KEY_PAYLOAD_ENCODING = "payload_encoding"
        private const val WS_MSG_KEY_PAYLOAD_TYPE = "payload_type"
        private const val WS_MSG_KEY_PAYLOAD = "payload"

        private const val TAG = "WsMsgReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "onReceive() called with: context = $context, intent = $intent")
        // Missing numeric extras default to 0, and missing strings, byte arrays and headers come
        // back as null. The !! unwraps below require the intent to be non-null.
        val channelId = intent?.getIntExtra(WS_MSG_KEY_CHANNEL_ID, 0)
        val seqId = intent?.getLongExtra(WS_MSG_KEY_SEQ_ID, 0)
        val logId = intent?.getLongExtra(WS_MSG_KEY_LOG_ID, 0)
        val service = intent?.getIntExtra(WS_MSG_KEY_SERVICE, 0)
        val method = intent?.getIntExtra(WS_MSG_KEY_METHOD, 0)
        // The serialized headers are cast unchecked to HashMap<String, String>.
        val headers = intent?.getSerializableExtra(WS_MSG_KEY_HEADERS) as HashMap<String, String>?
        val payloadType = intent?.getStringExtra(WS_MSG_KEY_PAYLOAD_TYPE)
        val payloadEncoding = intent?.getStringExtra(WS_MSG_KEY_PAYLOAD_ENCODING)
        val payload = intent?.getByteArrayExtra(WS_MSG_KEY_PAYLOAD)

        onWsMsgReceived(
            channelId!!,
            seqId!!,
            logId!!,
            service!!,
            method!!,
            payloadEncoding,
            payloadType,
            payload,
            headers
        )
    }

    /**
     * Called synchronously from onReceive, so long-running work here holds up delivery of the
     * broadcast.
     */
    abstract fun onWsMsgReceived(
        channelId: Int,
        seqId: Long,
        logId: Long,
        service: Int,
        method: Int,
        encoding: String?,
        type: String?,
        payload: ByteArray?,
        headers: HashMap<String, String>?
    )

}
