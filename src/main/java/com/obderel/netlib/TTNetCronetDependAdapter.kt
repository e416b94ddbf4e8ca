/*
 * Supplies identity values to the Cronet network stack by registering one singleton as both the
 * depend adapter and the app provider adapter. inJect must run first, since it stores the config
 * whose app name and ID the getters return. The device ID comes from MatrixTeaManager; the other
 * identity getters return the text "null", region and opaque-data queries return null, and monitor
 * events are dropped.
 */
package com.obderel.netlib

import com.bytedance.ttnet.cronet.AbsCronetDependAdapter
import com.obderel.matrix.platform.sdk.ones.dataanalysis.MatrixTeaManager
import com.obderel.olog.OLog

import java.util.ArrayList

import org.chromium.CronetAppProviderManager
import org.chromium.CronetDependManager

object TTNetCronetDependAdapter : AbsCronetDependAdapter() {

    private const val TAG = "TTNetCronetDependAdapter"

    /**
     * Read by getAppId and getAppName; calling either before inJect throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ttnetConfig: TTNetConfig

    fun inJect(config: TTNetConfig) {
        try {
            ttnetConfig = config

            CronetDependManager.inst().setAdapter(this)
            CronetAppProviderManager.inst().setAdapter(this)
        } catch (e: Throwable) {
            e.printStackTrace()
            // The stack trace is printed, then the error is rethrown, so a failed registration
            // still reaches the caller.
            throw e
        }
    }

    override fun loggerDebug(): Boolean {
        return false
    }

    override fun getDeviceId(): String {
        OLog.iSensitive(TAG, "getDeviceId, value:${MatrixTeaManager.getInstance().getDeviceId()}")
        // The ID is fetched twice, once for the log and once here; a null ID is returned as an
        // empty string.
        return MatrixTeaManager.getInstance().getDeviceId() ?: ""
    }

    override fun getUserId(): String {
        return "null"
    }

    override fun getAppId(): String {
        OLog.d(TAG, "getAppId, value:${ttnetConfig.appId}")
        return ttnetConfig.appId
    }

    override fun getAppName(): String {
        return ttnetConfig.appName
    }

    override fun getChannel(): String {
        return "null"
    }

    override fun getVersionCode(): String {
        return "null"
    }

    override fun getVersionName(): String {
        return "null"
    }

    override fun getUpdateVersionCode(): String {
        return "null"
    }

    override fun getManifestVersionCode(): String {
        return "null"
    }

    override fun sendAppMonitorEvent(logContent: String, logType: String) {

    }

    override fun getRegion(): String? {
        return null
    }

    override fun getSysRegion(): String? {
        return null
    }

    override fun getCarrierRegion(): String? {
        return null
    }

    override fun getStoreIdc(): String? {
        return null
    }

    override fun getOpaqueData(): ArrayList<ByteArray>? {
        return null
    }
}
