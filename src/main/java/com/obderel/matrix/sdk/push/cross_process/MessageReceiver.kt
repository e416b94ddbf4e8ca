/*
 * Broadcast receiver that turns push intents into client callbacks. It reads the message type and
 * id and reports a receive event to the push service. It then handles type 1 as a pass-through
 * message and type 2 as a revocation; other types are only reported.
 */
package com.obderel.matrix.sdk.push.cross_process

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.obderel.matrix.push.common.CommonConstants
import com.obderel.matrix.push.common.CommonSupport
import com.obderel.matrix.push.common.cross_process.interfaze.ICrossProcessCallback
import com.obderel.matrix.push.common.log.Logger
import com.obderel.matrix.sdk.push.IPushClient
import com.obderel.matrix.sdk.push.model.Message
import com.obderel.matrix.sdk.push.model.PushSdkConstants
import com.obderel.matrix.sdk.push.model.RevokeMsg
import org.json.JSONObject

abstract class MessageReceiver : BroadcastReceiver(),IPushClient {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            // A missing type defaults to 1, so an intent with id "7" and pass-through data "x" but
            // no type still reaches onReceiveMsg(Message("7", "x")).
            val msgType: Int = intent.getIntExtra(CommonConstants.MSG_TYPE, 1)
            val msgId: String? = intent.getStringExtra(CommonConstants.MSG_ID)
            onEvent(context, msgType, msgId)
            when (msgType) {
                1 -> {
                    val passThoughData: String? = intent.getStringExtra(CommonConstants.KEY_PASS_THOUGH_DATA)
                    // Empty or absent data is dropped silently. A null id makes the !! throw,
                    // which is caught and logged.
                    if (!TextUtils.isEmpty(passThoughData)) {
                        try {
                            onReceiveMsg(Message(msgId!!, passThoughData!!))
                        } catch (e: Throwable) {
                            Logger.e("onReceiveMsg error: $e")
                        }
                    }
                }
                2 -> {
                    val revokeMsgRevokeId: String? =
                        intent.getStringExtra(CommonConstants.MSG_REVOKE_ID)
                    val revokeMsgData: String? =
                        intent.getStringExtra(CommonConstants.MSG_REVOKE_DATA)
                    try {
                        // The id and revoke id are required through !!, while the revoke data may
                        // be null.
                        onRevokeMsg(RevokeMsg(msgId!!, revokeMsgRevokeId!!, revokeMsgData))
                    } catch (e: Throwable) {
                        Logger.e("onRevokeMsg error: $e")
                    }
                }
            }
        }
    }

    /**
     * Builds a JSON event of type, id and package name, and org.json drops any key whose value is
     * null. A null context fails the !! below, so the event is skipped and logged while dispatch
     * in onReceive still goes ahead.
     */
    private fun onEvent(context: Context?, msgType: Int?, msgId: String?) {
        try {
            val applicationContext: Context? = context?.applicationContext
            val params = JSONObject()
            params.put(CommonConstants.MSG_TYPE, msgType)
            params.put(CommonConstants.MSG_ID, msgId)
            params.put(CommonConstants.PACKAGE_NAME, applicationContext?.packageName)
            val args = ArrayList<Any>()
            args.add(PushSdkConstants.EVENT_NAME_PUSH_SDK_RECEIVE)
            args.add(params.toString())
            CommonSupport.getCrossProcessService(applicationContext!!)
                .invoke(CommonConstants.PUSH_SERVICE_PKG_NAME, CommonConstants.CROSS_PROCESS_METHOD_SDK_EVENT, args,
                    object : ICrossProcessCallback {
                        override fun onCallback(params: List<Any>?) {
                            Logger.d("sdk event: $params")
                        }
                    })
        } catch (e: Throwable) {
            Logger.e("onEvent error: $e")
        }
    }
}
