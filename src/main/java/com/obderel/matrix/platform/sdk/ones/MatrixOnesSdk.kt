/*
 * Process-wide entry point for the SDK. init runs once: it stores the application context and host
 * bridge, starts SDK monitoring, reports a successful init, initializes CmdManager and installs a
 * logging RxJava error handler. sendCmd and sendCmdSync hand requests straight to CmdManager.
 * Internal code calls checkInit, which throws until both context and bridge are set.
 */
package com.obderel.matrix.platform.sdk.ones

import android.content.Context
import android.util.Log
import com.obderel.matrix.platform.sdk.ones.internal.monitor.SdkMonitorManager
import com.obderel.matrix.platform.sdk.ones.internal.tunnel.CmdManager
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import com.obderel.matrix.proto.Request
import com.obderel.matrix.proto.Response
import io.reactivex.plugins.RxJavaPlugins
import org.json.JSONException

object MatrixOnesSdk {
    private const val TAG = "MatrixOnesSdk"
    internal var context: Context? = null
        private set
    internal var bridge: IMatrixBridge? = null
        private set

    @Volatile
    private var isInit = false

    @Synchronized
    @Throws(JSONException::class)
    fun init(ctx: Context, iBridge: IMatrixBridge) {
        // Because init is @Synchronized and checks isInit first, concurrent or repeated calls
        // leave the first call's context and bridge in place.
        if (isInit) {
            return
        }
        isInit = true
        // Keeps the application context, which lives as long as the process, rather than whatever
        // context the caller passed.
        context = ctx.applicationContext
        bridge = iBridge
        MLog.d(TAG, "ones sdk init start, sdk version: [1.0.30-SNAPSHOT]")
        SdkMonitorManager.initSDKMonitor(ctx)
        SdkMonitorManager.reportSdkInitSuccess()
        CmdManager.init()
        try {
            // Routes RxJava errors that have no subscriber to the SDK log instead of the default
            // handler; a failure to install it is logged and init still completes.
            RxJavaPlugins.setErrorHandler { throwable ->
                MLog.e(TAG, "Rxjava error ${Log.getStackTraceString(throwable)}")
            }
        } catch (e: Exception) {
            MLog.e(TAG, "Rxjava set error handler ${Log.getStackTraceString(e)}")
        }
        MLog.d(TAG, "ones sdk init end")
    }

    fun enableLog(enable: Boolean) {
        MLog.isEnabled = enable
    }

    fun sendCmd(cmd: Int, request: Request, sendCMDResultCallback: SendCMDResultCallback?) {
        CmdManager.sendCmd(cmd, request, sendCMDResultCallback)
    }

    @Throws(JSONException::class)
    fun sendCmdSync(cmd: Int, request: Request): Response? {
        return CmdManager.sendCmdSync(cmd, request)
    }

    /**
     * Throws if [init] has not been called yet.
     */
    @Synchronized
    internal fun checkInit() {
        // Checks the stored values rather than isInit.
        if (context == null || bridge == null) {
            throw RuntimeException("please call init first ")
        }
    }
}
