/*
 * Static facade that passes logger setup to Logger and passes push registration calls to one
 * lazily created PushImpl.
 */
package com.obderel.matrix.sdk.push

import android.content.Context
import com.obderel.matrix.push.common.log.ILogger
import com.obderel.matrix.push.common.log.Logger

object PushApi {

    /**
     * Built on the first register or unregister call, then shared by both.
     */
    private val pushService : PushImpl by lazy {
        PushImpl()
    }

    @JvmStatic
    fun setLogger(enableAndroidLog: Boolean = true, logger: ILogger) {
        Logger.init(enableAndroidLog, logger)
    }

    @JvmStatic
    fun registerPush(context: Context, pushConfiguration: PushConfiguration, registerCallback: IRegisterCallback) {
        pushService.registerPush(context, pushConfiguration, registerCallback)
    }

    @JvmStatic
    fun unRegisterPush(context: Context) {
        pushService.unRegisterPush(context)
    }
}
