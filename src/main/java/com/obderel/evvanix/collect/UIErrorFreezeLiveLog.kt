/*
 * Gathers dumpsys output for a service set chosen for UI errors, freezes and live cases, plus a
 * screenshot named with the current time. It then calls notifyHangScreen on the system bridge.
 * Unlike the other collectors, it does not dump device info, move system logs or compress
 * anything, and logPath is never used.
 */
package com.obderel.evvanix.collect

import android.app.SysMonitorFwBridge
import android.content.Context
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.getDumpsysByServices
import com.obderel.evvanix.raw.screencap
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.evvanix.util.Util
import com.obderel.olog.OLog

/**
 * User defined log collect for UIError/Freeze/Live: collects dumpsys and a screen capture,
 * then notifies the system hang-screen handling.
 */
class UIErrorFreezeLiveLog : Collector {
    override suspend fun collect(ctx: Context, logPath: String): Boolean {
        OLog.i("LogCollect", "UIErrorFreezeLiveLog - startCollect")
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))
        LogAction.removeSyslog()

        // screencap runs only if dumpsys returned true; the file is named screen_cap_ followed by
        // the formatted time and .png.
        val collectSuccess = ctx.getDumpsysByServices(SysOptServiceUtil.dumpsysServicesForUIErrorFreezeLive) && ctx.screencap("screen_cap_" + Util.getFormatTime() + ".png"
        )
        if (!collectSuccess) {
            OLog.e("LogCollect", "collectDefaultLog failed.")
            return false
        }
        // Passed as-is to notifyHangScreen, which is called only after both steps succeeded.
        val logFlag = 4718624L
        SysMonitorFwBridge.getFactory().stabUtil.notifyHangScreen(0, logFlag, false, false, 0, null)
        return true
    }
}
