/*
 * Receives websocket messages that another app pushes through a ContentProvider query. The sender
 * packs the message fields into the queryArgs Bundle and queries the ws_msg path under an
 * authority made of a fixed prefix plus this app's package name. query accepts only one fixed
 * calling package, unpacks the Bundle, forwards the fields to
 * MatrixWsHelper.onWsMsgReceivedByProvider and returns a one-row cursor as an acknowledgement.
 * Every other provider operation answers null or 0.
 */
package com.obderel.matrix.platform.sdk.ones.ws

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.util.Log
import com.obderel.matrix.platform.sdk.ones.MatrixOnesSdk
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog

/**
 * 接收Ws服务消息的Provider
 * 如果使用Provider的方式 则需要由发送端指定接收服务的包名
 */
class WsMsgProvider : ContentProvider() {
    companion object {
        private const val AUTHORITY_PRE = "com.obderel.matrix.platform.sdk.ones.provider"
        private const val WS_MSG = "ws_msg"
        private const val WS_MSG_KEY_CHANNEL_ID = "channel_id"
        private const val WS_MSG_KEY_SEQ_ID = "seq_id"
        private const val WS_MSG_KEY_LOG_ID = "log_id"
        private const val WS_MSG_KEY_SERVICE = "service"
        private const val WS_MSG_KEY_METHOD = "method"
        private const val WS_MSG_KEY_HEADERS = "ws_headers"
        private const val WS_MSG_KEY_PAYLOAD_ENCODING = "payload_encoding"
        private const val WS_MSG_KEY_PAYLOAD_TYPE = "payload_type"
        private const val WS_MSG_KEY_PAYLOAD = "payload"

        private const val TAG = "WsMsgProvider"
        private const val DOT = "."
    }

    /**
     * Filled once in onCreate with a single route whose match code is 1.
     */
    var mMatcher = UriMatcher(UriMatcher.NO_MATCH)

    override fun onCreate(): Boolean {
        logProxy("onCreate() called")
        // For package "a.b" the authority becomes the prefix followed by ".a.b". An incoming URI
        // must carry exactly this authority and the ws_msg path to match code 1.
        mMatcher.addURI("$AUTHORITY_PRE$DOT${context?.packageName}", WS_MSG, 1)
        return true
    }

    /**
     * Only this Bundle overload of query does any work; the selection-based overload below always
     * returns null.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        queryArgs: Bundle?,
        cancellationSignal: CancellationSignal?
    ): Cursor? {
        logProxy("query() called with:  queryArgs = $queryArgs, uri = $uri, projection = $projection, cancellationSignal = $cancellationSignal, callingPackage = $callingPackage")
        // 强制未指定包名的调用无效 同时只接收com.obderel.matrix的请求
        if(callingPackage.isNullOrEmpty() || callingPackage != "com.obderel.matrix"){
            return null
        }
        var cursor: Cursor? = null
        when (mMatcher.match(uri)) {
            1 -> {
                // Missing keys default to 0. The !! unwraps below only require queryArgs itself to
                // be non-null.
                val channelId = queryArgs?.getInt(WS_MSG_KEY_CHANNEL_ID, 0)
                val seqId = queryArgs?.getLong(WS_MSG_KEY_SEQ_ID, 0)
                val logId = queryArgs?.getLong(WS_MSG_KEY_LOG_ID, 0)
                val service = queryArgs?.getInt(WS_MSG_KEY_SERVICE, 0)
                val method = queryArgs?.getInt(WS_MSG_KEY_METHOD, 0)
                val headers = queryArgs?.run {
                    if (getSerializable(WS_MSG_KEY_HEADERS) != null) {
                        // The serialized headers are cast unchecked to HashMap<String, String>.
                        getSerializable(WS_MSG_KEY_HEADERS) as HashMap<String, String>
                    } else null
                }
                val payloadType = queryArgs?.getString(WS_MSG_KEY_PAYLOAD_TYPE)
                val payloadEncoding = queryArgs?.getString(WS_MSG_KEY_PAYLOAD_ENCODING)
                val payload = queryArgs?.getByteArray(WS_MSG_KEY_PAYLOAD)

                MatrixWsHelper.onWsMsgReceivedByProvider(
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
                // The acknowledgement is a single column "received" holding "true". A URI that
                // does not match returns null.
                cursor = MatrixCursor(arrayOf("received")).apply { addRow(arrayOf("true")) }
            }
        }
        return cursor
    }

    /**
     * Logs through MLog only once MatrixOnesSdk.bridge is set and falls back to android Log
     * otherwise, since a provider can be created before the SDK has been set up.
     */
    private fun logProxy(msg: String) {
        if (MatrixOnesSdk.bridge != null) MLog.d(TAG, msg)
        else Log.d(TAG, msg)
    }

    /**
     * Legacy overload; it only logs and returns null.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        logProxy("query() called with: uri = $uri, projection = $projection, selection = $selection, selectionArgs = $selectionArgs, sortOrder = $sortOrder")
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
