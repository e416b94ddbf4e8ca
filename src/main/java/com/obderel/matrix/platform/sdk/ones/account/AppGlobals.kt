package com.obderel.matrix.platform.sdk.ones.account

import android.app.ActivityThread
import android.content.Context

/**
 * Application context for the account SDK, taken from the running process, so no caller has to set it.
 */
object AppGlobals {
    val applicationContext: Context
        get() = ActivityThread.currentApplication().applicationContext
}
