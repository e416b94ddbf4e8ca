/*
 * Holds the settings and collect endpoints for the monitoring service, with one pair for the
 * domestic region and one for overseas.
 */
package com.obderel.matrix.platform.sdk.ones.internal.monitor

object SdkMonitorConstants {
    // 国内全量上报地址
    const   val SDK_MONITOR_CONFIG_URL_CN = "https://mon.snssdk.com/monitor/appmonitor/v2/settings"
    const val SDK_MONITOR_REPORT_URL_CN = "https://mon.snssdk.com/monitor/collect/"

    // 海外全量上报地址
    const val SDK_MONITOR_CONFIG_URL_OVERSEA = "https://mon.isnssdk.com/monitor/appmonitor/v2/settings"
    const val SDK_MONITOR_REPORT_URL_OVERSEA = "https://mon.isnssdk.com/monitor/collect/"
}
