package com.obderel.matrix.sdk.push.cross_process

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.obderel.matrix.push.common.CommonSupport
import com.obderel.matrix.push.common.cross_process.interfaze.ICrossProcessCallback
import com.obderel.matrix.push.common.log.Logger
import com.obderel.matrix.sdk.push.IPushClient
import com.obderel.matrix.sdk.push.model.Message
import com.obderel.matrix.sdk.push.model.RevokeMsg
import org.json.JSONObject

abstract class MessageReceiver : BroadcastReceiver(),IPushClient {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            val msgType: Int = intent.getIntExtra("msg_type", 1)
            val msgId: String? = intent.getStringExtra("msg_id")
            onEvent(context, msgType, msgId)
            when (msgType) {
                1 -> {
                    val passThoughData: String? = intent.getStringExtra("pass_though_data")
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
                        intent.getStringExtra("revoke_id")
                    val revokeMsgData: String? =
                        intent.getStringExtra("revoke_data")
                    try {
                        onRevokeMsg(RevokeMsg(msgId!!, revokeMsgRevokeId!!, revokeMsgData))
                    } catch (e: Throwable) {
                        Logger.e("onRevokeMsg error: $e")
                    }
                }
            }
        }
    }

    private fun onEvent(context: Context?, msgType: Int?, msgId: String?) {
        try {
            val applicationContext: Context? = context?.applicationContext
            val params = JSONObject()
            params.put("msg_type", msgType)
            params.put("msg_id", msgId)
            params.put("package_name", applicationContext?.packageName)
            val args = ArrayList<Any>()
            args.add("push_sdk_receive")
            args.add(params.toString())
            CommonSupport.getCrossProcessService(applicationContext!!)
                .invoke("com.obderel.matrix", "sdk_event", args,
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
