/*
 * Thin wrapper around the app-store auto-update utility singleton: checkUpdate starts a check for
 * the calling activity's own package, and abortUpdate ends it.
 */
package com.obderel.matrix.platform.sdk.ones.appupdate

import android.app.Activity
import com.obderel.appstore.autoupdate.ObderelAutoUpdateUtils

/**
 * Obric应用商店的自动更新
 * */
object MatrixAppUpdateManager {
    fun checkUpdate(activity: Activity) {
        ObderelAutoUpdateUtils.getInstance().onStartCheckUpdate(activity, activity.packageName)
    }

    fun abortUpdate() {
        ObderelAutoUpdateUtils.getInstance().onDestoryCheckUpdate()
    }
}
