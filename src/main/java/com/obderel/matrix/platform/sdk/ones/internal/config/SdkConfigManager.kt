/*
 * Reads an SdkAllConfig protobuf blob from a settings content provider and caches it in memory. It
 * then keeps the cache fresh with an RxJava interval timer on the io scheduler. The first call to
 * getSdkAllConfig that finds no cached value runs the provider query, and that query starts the
 * timer exactly once. Each tick queries the provider again and then tells CmdManager to reload its
 * send-command settings. Callers therefore always read the in-memory copy, and it lags the
 * provider by at most one polling period.
 */
package com.obderel.matrix.platform.sdk.ones.internal.config

import android.annotation.SuppressLint
import android.database.Cursor
import android.net.Uri
import com.obderel.matrix.platform.sdk.ones.MatrixOnesSdk
import com.obderel.matrix.platform.sdk.ones.internal.tunnel.CmdManager
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import com.obderel.matrix.proto.SdkAllConfig
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object SdkConfigManager {
    private const val TAG = "SdkConfigManager"

    private const val AUTHORITY = "com.obderel.matrix.sdk.settings.provider"
    private const val GET_SETTINGS_CONFIG = "get_settings_config"
    private const val GET_SETTINGS_CONFIG_URI = "content://$AUTHORITY/$GET_SETTINGS_CONFIG"
    private const val ALL_CONFIG_STR = "all_config_str"
    private const val SDK_ALL_CONFIG = "sdk_all_config"

    /**
     * The value is in minutes. It is used whenever the config has no polling interval or one that
     * is zero or negative.
     */
    private const val DEFAULT_POLLING_INTERVAL = 30 // 默认轮询的时间间隔

    private var isStartPolling: Boolean = false // 轮询是否已经开启
    private var pollingConfigDisposable: Disposable? = null // 轮询的Disposable
    /**
     * This starts as null and is replaced only by a successful decode, so a failed refresh keeps
     * the previous config.
     */
    private var sdkAllConfig: SdkAllConfig? = null // SdkAllConfig的成员变量

    /**
     * 获取配置
     */
    fun getSdkAllConfig(): SdkAllConfig? {
        // A cached config is returned without touching the provider. While none has been decoded
        // yet, every call queries the provider again and may return null.
        sdkAllConfig?.let {
            return sdkAllConfig
        }

        updateConfigByProvider()
        return sdkAllConfig
    }

    private fun updateConfigByProvider() {
        MLog.d(TAG, "updateConfigByProvider")
        var cursor: Cursor? = null

        try {
            // If the SDK context is null, the !! throws. The catch below logs the error and leaves
            // the config unchanged.
            val resolver = MatrixOnesSdk.context!!.contentResolver
            MLog.d(TAG, "Uri $GET_SETTINGS_CONFIG_URI")
            cursor = resolver.query(Uri.parse(GET_SETTINGS_CONFIG_URI), null, null, null)
            if (cursor == null) {
                MLog.d(TAG, "get sdk config items is null")
                return
            }
            // Each row overwrites sdkAllConfig, so with several rows the last decodable blob wins.
            while (cursor.moveToNext()) {
                var index = cursor.getColumnIndex(ALL_CONFIG_STR)
                if (index >= 0) {
                    // The string column is only logged; the config comes solely from the blob
                    // column.
                    var allConfigStr = cursor.getString(index)
                    MLog.d(TAG, "get all config str = $allConfigStr")
                }

                index = cursor.getColumnIndex(SDK_ALL_CONFIG)
                if (index >= 0) {
                    val realSdkAllConfigBytes = cursor.getBlob(index)
                    if (realSdkAllConfigBytes != null) {
                        MLog.d(TAG, "SdkAllConfigBytes != null ")
                        // A malformed blob makes decode throw. The catch then keeps the old
                        // sdkAllConfig, but the polling check after it still runs.
                        sdkAllConfig = SdkAllConfig.ADAPTER.decode(realSdkAllConfigBytes)
                        MLog.d(TAG, "sdk all config: $sdkAllConfig")
                    } else {
                        MLog.d(TAG, "SdkAllConfigBytes == null ")
                    }

                }

            }
        } catch (e: Exception) {
            MLog.e(TAG, "get settings config error ", e)
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }

        // Polling starts after the first query even if that query failed. Later calls, including
        // those from the timer itself, skip this block, so only one timer is ever created.
        if (!isStartPolling) {
            isStartPolling = true
            startPolling()
        }
    }

    @SuppressLint("CheckResult")
    private fun startPolling() {
        // 如果轮询已经存在，则需要相应的释放
        pollingConfigDisposable?.dispose()

        // The interval is read once, when polling starts. A pollingInterval that arrives in a
        // later refresh does not reschedule the timer.
        val interval = sdkAllConfig?.sdkSendCmdConfig?.pollingInterval
        val realInterval = if ((interval != null && interval > 0)) interval else DEFAULT_POLLING_INTERVAL
        MLog.d(TAG, "startPolling, realInterval: $realInterval, interval: $interval")

        // Both the initial delay and the period equal the interval. For example, a pollingInterval
        // of 15 refreshes at 15, 30, 45 minutes and so on, while a missing or 0 value refreshes
        // every 30 minutes, with no refresh at time zero.
        pollingConfigDisposable = Observable.interval(
                realInterval.toLong(), realInterval.toLong(), TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // 更新配置
                    updateConfigByProvider()

                    // 重新加载CmdManager中的发送指令的相关配置
                    CmdManager.updateConfig()
                }
    }
}
