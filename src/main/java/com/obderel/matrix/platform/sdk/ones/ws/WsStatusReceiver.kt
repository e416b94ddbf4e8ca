/*
 * Turns WS_STATUS broadcasts into calls of the listener passed in at construction. onReceive reads
 * channel type, connection state, channel id and connected flag from the extras and passes them in
 * that order. MatrixWsHelper creates one instance and registers it in subscribeWsStatus.
 */
package com.obderel.matrix.platform.sdk.ones.ws

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

open class WsStatusReceiver(private val listener: ((type:Int,status: Int,id: Int ,isConnected: Boolean) -> Unit)) : BroadcastReceiver() {

    companion object{
        private const val TAG = "WsStatusReceiver"
        private const val WS_CHANNEL_TYPE = "ws_status_channel_type"
        private const val WS_CHANNEL_ID = "ws_status_channel_id"
        private const val WS_CONNECTION_STATE = "ws_connection_state"
        private const val WS_IS_CONNECTED = "ws_is_connected"
        const val WS_STATUS_BROADCAST_ACTION = "android.intent.action.WS_STATUS"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "onReceive() called with: context = $context, intent = $intent")
        val channelId = intent?.getIntExtra(WS_CHANNEL_ID, 0)
        val type = intent?.getIntExtra(WS_CHANNEL_TYPE, 0)
        val status = intent?.getIntExtra(WS_CONNECTION_STATE, 0)
        // Missing extras give 0 for the numeric fields and false for the connected flag. The !!
        // unwraps below require the intent to be non-null.
        val isConnected = intent?.getBooleanExtra(WS_IS_CONNECTED, false)
        // The argument order is type, state, id, connected, which matches the listener's declared
        // parameters.
        listener.invoke(type!!, status!!, channelId!!, isConnected!!)
    }
}
