/*
 * Deprecated bound service that registers a single cross-process method whose handler delivers
 * incoming messages to onReceiveMsg. Registration runs inside CrossProcessService.onBind, so the
 * method exists before the binder can receive calls.
 */
package com.obderel.matrix.sdk.push.cross_process

import com.obderel.matrix.push.common.CommonSupport
import com.obderel.matrix.push.common.cross_process.ICrossProcessCallbackInterface
import com.obderel.matrix.push.common.cross_process.interfaze.ICrossProcessMethod
import com.obderel.matrix.push.common.log.Logger
import com.obderel.matrix.sdk.push.IPushClient
import com.obderel.matrix.sdk.push.model.Message

@Deprecated("待移除")
abstract class MessageServiceV2  : CrossProcessService(),IPushClient {
    override fun registerCrossProcessMethod() {
        CommonSupport.getCrossProcessService(this)
            .registerCrossProcessMethod(object : ICrossProcessMethod {

                override val methodName: String
                    get() = ".action.MESSAGE_EVENT"

                // args是包含两个String参数的List，第一个为msg_id，第二个为pass_through_data
                override fun onMethodInvoke(originPkgName: String, args: List<Any>?, callback: ICrossProcessCallbackInterface?) {
                    // Lists shorter than two are logged and ignored, and extra entries are unused.
                    // A non-String entry fails the cast and is logged. The callback is not
                    // answered on any path.
                    if (args != null && args.size >= 2) {
                        try {
                            val msgId = args[0] as String
                            val msgData = args[1] as String
                            onReceiveMsg(Message(msgId,msgData))
                        } catch (e: Throwable) {
                            Logger.e("message service v2 error: $e")
                        }
                    } else {
                        Logger.e("message service v2 args is null or size < 2")
                    }
                }
            })
    }
}
