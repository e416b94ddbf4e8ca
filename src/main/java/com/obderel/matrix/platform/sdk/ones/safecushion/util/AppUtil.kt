/*
 * Finds the name of the current process and classifies it as the main process, the ":safecushion"
 * process, or a background process. Every check goes through getCurProcessName. That method caches
 * the first non-empty name in a shared field, trying Application.getProcessName first and then
 * scanning ActivityManager for this process's pid. Background status comes from the importance
 * value of the matching running-process entry.
 */
package com.obderel.matrix.platform.sdk.ones.safecushion.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog

object AppUtil {
    /**
     * Once this holds a non-empty name it is returned for the rest of the process's life and never
     * refreshed.
     */
    private var sCurProcessName: String? = null


    fun isMainProcess(context: Context): Boolean {
        val processName = getCurProcessName(context)
        // Any name with a colon is a sub-process, so this fails even before the package
        // comparison.
        if (processName != null && processName.contains(":")) {
            return false
        }
        return processName !=null && processName == context.packageName
    }

    /**
     * 判断是否为主进程或安全模式进程
     */

    fun isMainOrSafeProcess(context: Context): Boolean{
        val processName = getCurProcessName(context)
        if(processName == null){
            return false
        }
        // For package "a.b", only "a.b" and "a.b:safecushion" match; other sub-processes such as
        // "a.b:push" do not.
        return processName == context.packageName  || processName == "${context.packageName}:safecushion"
    }


    fun isSafeModeProcess(context: Context): Boolean{
        val processName = getCurProcessName(context)
        if(processName == null){
            return false
        }
        return processName ==  "${context.packageName}:safecushion"
    }



    /**
     * 判断当前进程是否是在后台进程
     */
    @Suppress("DEPRECATION")
    fun isProcessInBackground(context: Context): Boolean {
        // Each lookup failure in this method counts as background, so the answer leans toward true
        // when information is missing.
        val processName = getCurProcessName(context) ?: return true

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return true

        val processes = activityManager.runningAppProcesses ?: return true

        for (processInfo in processes) {
            if (processInfo.processName == processName) {
                return isProcessConsideredBackground(processInfo.importance)
            }
        }

        // A process name that is absent from the running list is also reported as background.
        return true
    }

    /**
     * 根据 importance 判断进程是否算作后台
     */
    private fun isProcessConsideredBackground(importance: Int): Boolean {
        // Example: IMPORTANCE_FOREGROUND_SERVICE counts as not background on API 35 and above, but
        // as background on earlier versions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // API 35+: 前台服务也不算后台
            importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE &&
                    importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
        } else {
            // API < 35: 仅前台和可见不算后台
            importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        }
    }

    // 获取当前进程名
    fun getCurProcessName(context: Context): String? {
        if (!sCurProcessName.isNullOrEmpty()) {
            return sCurProcessName
        }
        // This is tried first; a null or empty result falls through to the pid scan below.
        sCurProcessName = Application.getProcessName()
        if (!sCurProcessName.isNullOrEmpty()) {
            return sCurProcessName
        }

        try {
            val pid = android.os.Process.myPid()
            val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
            val runningAppProcesses: List<ActivityManager.RunningAppProcessInfo> =
                mActivityManager.runningAppProcesses
            // Entries are matched by pid rather than by name, because the name is what is being
            // looked up; the first match is cached.
            for (appProcess in runningAppProcesses) {
                if (appProcess.pid == pid) {
                    MLog.i("Process","processName = ${appProcess.processName}")
                    sCurProcessName = appProcess.processName
                    return sCurProcessName
                }
            }
        } catch (e: Exception) {
            // A failure here, including an exception thrown while the list is read, only prints
            // and returns null.
            e.printStackTrace()
        }
        // Null is not cached, so the next call tries both lookups again.
        return null
    }
}
