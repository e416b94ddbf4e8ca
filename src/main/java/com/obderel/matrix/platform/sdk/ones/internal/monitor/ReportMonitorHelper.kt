/*
 * Builds JSON payloads for send-command and bind events with keys from EventConstants, then passes
 * them to SdkMonitorManager.sdkMonitorEvent. Start and bind events carry only a category object.
 * Result events also carry a metric object with timings derived from extraData.
 * monitorStartSendCmd lets a JSONException reach its caller; every other method catches any
 * exception and only logs it, so a failed report is silently dropped.
 */
package com.obderel.matrix.platform.sdk.ones.internal.monitor

import android.util.Log
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import com.obderel.matrix.proto.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * sdk上报组件的上报方法大全
 */
object ReportMonitorHelper {
    const val TAG: String = "ReportMonitorHelper"

    /**
     * 发送指令开始
     * @param cmd 指令
     * @param way 发送指令的方式
     * @param packageName 发送指令的包名
     */
    @Throws(JSONException::class)
    fun monitorStartSendCmd(cmd: Int, way: Int, packageName: String) {
        // There is no try block here, so an exception from put propagates, as the @Throws
        // declares.
        val category = JSONObject()
        category.put(EventConstants.EVENT_KEY_STATUS, EventConstants.STATUS_START)
        category.put(EventConstants.EVENT_KEY_CMD, cmd)
        category.put(EventConstants.EVENT_KEY_WAY, way)
        category.put(EventConstants.EVENT_KEY_PACKAGE_NAME, packageName)
        SdkMonitorManager.sdkMonitorEvent(EventConstants.EVENT_SEND_CMD_START, category)
    }

    /**
     * 发送指令的异常监控
     * @param cmd 指令
     * @param code 错误码
     * @param msg 错误信息
     */
    fun monitorSendCmdException(cmd: Int, code: Int, msg: String) {
        try {
            val category = JSONObject()
            category.put(EventConstants.EVENT_KEY_STATUS, EventConstants.STATUS_RECEIVER_RESULT)
            category.put(EventConstants.EVENT_KEY_CMD, cmd)
            category.put(EventConstants.EVENT_KEY_ERROR_CODE, code)
            category.put(EventConstants.EVENT_KEY_ERROR_MESSAGE, msg)
            SdkMonitorManager.sdkMonitorEvent(EventConstants.EVENT_SEND_CMD_RESULT, category)
        } catch (e: java.lang.Exception) {
            MLog.d(TAG, "report exception " + Log.getStackTraceString(e))
        }
    }

    /**
     * 上报某条指令的结果，无论成功或者失败
     * @param cmd：指令
     * @param way: 发送指令的途径
     * @param packageName: 包名
     * @param response: 协议请求后的结果
     * @param extraData: 额外的包装的数据
     */
    fun monitorSendCmdResult(cmd: Int, way: Int, packageName: String?, response: Response, extraData: JSONObject?) {
        try {
            val category = JSONObject()
            category.put(EventConstants.EVENT_KEY_STATUS, EventConstants.STATUS_RECEIVER_RESULT)
            category.put(EventConstants.EVENT_KEY_CMD, cmd)
            category.put(EventConstants.EVENT_KEY_WAY, way)
            category.put(EventConstants.EVENT_KEY_PACKAGE_NAME, packageName)
            // The !! throws when the response has no status code. The catch below then swallows
            // it, and no result event is sent at all.
            category.put(EventConstants.EVENT_KEY_ERROR_CODE, response.statusCode!!)
            category.put(EventConstants.EVENT_KEY_ERROR_MESSAGE, response.errorMsg)

            val metric = JSONObject()
            if (extraData != null) {
                // 计算回调的耗时
                val startCallBackTime = extraData.optString(EventConstants.EVENT_KEY_START_CALLBACK_TIME)
                var callbackTime = 0L
                if (startCallBackTime.isNotEmpty()) {
                    // For example, a start_callback_time of 1000 with a current time of 1500 gives
                    // a callback_use_time of 500.
                    callbackTime = System.currentTimeMillis() - startCallBackTime.toLong()
                }
                // 获取拉起intent的耗时
                var startIntentUseTime = extraData.optString(EventConstants.EVENT_KEY_START_INTENT_USE_TIME)
                // 计算业务测拉起start的耗时
                var startTime = extraData.optString(EventConstants.EVENT_KEY_START_TIME)
                var costTime = 0L
                if (startTime.isNotEmpty()) {
                    costTime = System.currentTimeMillis() - startTime.toLong()
                }
                // 获取业务侧的耗时
                var processTime = extraData.optString(EventConstants.EVENT_KEY_PROCESS_TIME)

                metric.put(EventConstants.EVENT_KEY_COST_TIME, costTime)
                // The intent and process durations stay as the strings received, while the cost
                // and callback durations are computed longs.
                metric.put(EventConstants.EVENT_KEY_START_INTENT_USE_TIME, startIntentUseTime)
                metric.put(EventConstants.EVENT_KEY_PROCESS_TIME, processTime)
                metric.put(EventConstants.EVENT_KEY_CALLBACK_USE_TIME, callbackTime)
            }
            // When extraData is null, the metric object is empty. The fourth argument is always a
            // new empty JSONObject.
            SdkMonitorManager.sdkMonitorEvent(EventConstants.EVENT_SEND_CMD_RESULT, category, metric, JSONObject())
        } catch (e: java.lang.Exception) {
            MLog.d(TAG, "report exception " + Log.getStackTraceString(e))
        }
    }

    /**
     * 通过binder连接，绑定成功或者失败的结果的上报
     * @param bindResult 是否绑定成功，绑定成功为1，绑定失败则为0
     */
    fun monitorBinderResult(bindResult: Boolean?) {
        try {
            val category = JSONObject()
            // A null bindResult is reported the same as false, as 0.
            category.put(EventConstants.EVENT_KEY_RESULT, if (bindResult == true) EventConstants.EVENT_VALUE_TRUE else EventConstants.EVENT_VALUE_FALSE)
            SdkMonitorManager.sdkMonitorEvent(EventConstants.EVENT_BIND_RESULT, category)
        } catch (e: Exception) {
            MLog.d(TAG, "report exception " + Log.getStackTraceString(e))
        }
    }
}
