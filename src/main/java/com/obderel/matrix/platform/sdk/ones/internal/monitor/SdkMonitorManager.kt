/*
 * Sets up an SDK monitoring client and sends events through it. initSDKMonitor picks config and
 * report URLs from the host's oversea flag, builds a header from bridge values and starts the
 * monitor. sdkMonitorEvent runs that setup on demand, adds the SDK version code and name to each
 * event's category and sends the event. Setup is skipped until MatrixOnesSdk.bridge returns a
 * non-empty device id. A volatile isInit flag, rechecked under the object's lock, keeps concurrent
 * first events from running setup at the same time.
 */
package com.obderel.matrix.platform.sdk.ones.internal.monitor

import android.content.Context
import android.util.Log
import com.bytedance.framwork.core.sdkmonitor.SDKMonitor
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils
import com.obderel.matrix.platform.sdk.ones.MatrixOnesSdk
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import org.json.JSONException
import org.json.JSONObject

object SdkMonitorManager {

    private const val TAG = "SdkMonitorManager"


    private const val VALUE_IS_OVERSEA = "1"
    private const val VALUE_IS_NOT_OVERSEA = "0"

    @Volatile
    private var isInit = false

    private var sdkName = "ones_sdk"


    private const val KEY_OVERSEA = "oversea"



    private const val KEY_HOST_ID = "host_aid"


    private const val KEY_CHANNEL = "channel"

    private const val KEY_APP_VERSION = "app_version"


    private const val KEY_DEVICE_ID = "device_id"

    private const val KEY_SDK_NAME = "sdk_name"

    private const val KEY_SDK_VERSION = "sdk_version"

    private const val KEY_SDK_VERSION_CODE = "sdk_version_code"

    /**
     * Gives the aid that keys the URL setup, initMonitor and the getInstance lookup in
     * sdkMonitorEvent.
     */
    private fun getSdkAid() =
        if (isOverSea()) "568500" else "568500"

    @Synchronized
    @Throws(JSONException::class)
    fun initSDKMonitor(context: Context) {

        SDKMonitorUtils.setConfigUrl(getSdkAid(), listOf(getConfigUrl()))
        SDKMonitorUtils.setDefaultReportUrl(getSdkAid(), listOf(getReportUrl()))

        MLog.d(
            TAG,
            "sdk aid ${getSdkAid()} , config url ${getConfigUrl()} \n , reporturl ${getReportUrl()}"
        )

        val header = JSONObject()
        val deviceId = MatrixOnesSdk.bridge?.did()
        MLog.d(TAG, "device_id = $deviceId")
        // Returns before initMonitor, leaving isInit false so the next sdkMonitorEvent tries setup
        // again; the URLs set above stay registered.
        if (deviceId.isNullOrEmpty()) {
            isInit = false
            return
        }
        header.put(KEY_DEVICE_ID, deviceId)
        header.put(KEY_SDK_VERSION, getSdkVersionName())

        MLog.d(TAG,"sdk version = ${getSdkVersionName()}")

        // If the bridge is null these values are null, and JSONObject.put with a null value
        // removes the key instead of storing it.
        header.put(KEY_HOST_ID, MatrixOnesSdk.bridge?.appId())
        header.put(
            KEY_APP_VERSION,
            MatrixOnesSdk.bridge?.appVersionCode()
        )
        header.put(KEY_CHANNEL, getChannel())

        SDKMonitorUtils.initMonitor(context, getSdkAid(), header,
            object : SDKMonitor.IGetExtendParams {

                override fun getSessionId(): String? {
                    return null
                }


                // Rebuilt from the bridge on each call, using an empty host id and "0" when the
                // bridge is null.
                override fun getCommonParams(): MutableMap<String, String?>? {
                    val oversea =
                        if (isOverSea()) VALUE_IS_OVERSEA else VALUE_IS_NOT_OVERSEA

                   val hostId =  MatrixOnesSdk.bridge?.appId() ?: ""

                    return mutableMapOf(KEY_HOST_ID to hostId, KEY_OVERSEA to oversea)
                }

            }
        )
        isInit = true
    }

    fun sdkMonitorEvent(eventName: String, category: JSONObject) {
        sdkMonitorEvent(eventName, category, JSONObject(), JSONObject())
    }


    fun sdkMonitorEvent(
        eventName: String,
        category: JSONObject,
        metric: JSONObject,
        logExtr: JSONObject
    ) {
        try {
            if (!isInit) {
                val deviceId = MatrixOnesSdk.bridge?.did()
                MLog.d(TAG, "on event device_id = $deviceId")
                // With no device id the event is dropped, not queued.
                if (deviceId.isNullOrEmpty()) {
                    isInit = false
                    return
                }
                // The second check stops a thread that waited here from repeating setup another
                // thread just finished; a null context skips setup, but the event is still sent.
                synchronized(this) {
                    if (!isInit) {
                        MatrixOnesSdk.context?.let {
                            initSDKMonitor(it)
                        }
                    }
                }
            }
            // Writes into the caller's own category object.
            category.put(KEY_SDK_VERSION_CODE, getSdkVersionCode())
            category.put(KEY_SDK_NAME, sdkName)
            MLog.d(
                TAG,
                "event $eventName, category: $category, metric $metric, logExtr $logExtr"
            )
            SDKMonitorUtils.getInstance(getSdkAid())
                .monitorEvent(eventName, category, metric, logExtr)
        } catch (e: Exception) {
            // Any failure, including a JSONException from setup, is only logged, so the event is
            // lost and the caller sees no error.
            MLog.d(TAG,"event report exception ${Log.getStackTraceString(e)}")
        }
    }


    fun reportSdkInitSuccess() {
        try {
            // Runs on a new thread after a one-second sleep so the caller is not blocked.
            val thread = Thread {
                Thread.sleep(1000L)
                sdkMonitorEvent(
                    "matrix_sdk_init_success",
                    JSONObject(),
                    JSONObject(),
                    JSONObject()
                )
            }
            thread.start()
        } catch (e: Exception) {

        }

    }

    private fun getReportUrl(): String {
        return if (isOverSea()) SdkMonitorConstants.SDK_MONITOR_REPORT_URL_OVERSEA else SdkMonitorConstants.SDK_MONITOR_REPORT_URL_CN
    }

    private fun getConfigUrl(): String {
        return if (isOverSea()) SdkMonitorConstants.SDK_MONITOR_CONFIG_URL_OVERSEA else SdkMonitorConstants.SDK_MONITOR_CONFIG_URL_CN
    }

    private fun getSdkVersionCode(): Int {
        return 1003011
    }

    private fun getSdkVersionName(): String {
        return "1.0.30-SNAPSHOT"
    }

    private fun getChannel(): String {
        return "release"
    }


    /**
     * A null bridge counts as not oversea, which selects the CN URLs.
     */
    internal fun isOverSea(): Boolean {
        return MatrixOnesSdk.bridge?.isOverSea() ?: false
    }
}
