/*
 * A single stateless function object turns the flag into system property writes through
 * Util.setProperty, logging each value first.
 */
package com.obderel.feedback.activity

import com.obderel.feedback.util.OLogger
import com.obderel.feedback.util.Util

/**
 * setLogPersistEnableLiveData 变化时，开启或关闭 logd 日志持久化
 */
internal object LogPersistObserver : (Boolean) -> Unit {
    override fun invoke(logPersistEnable: Boolean) {
        OLogger.d(FeedbackActivity.TAG, "setLogPersistEnableLiveData: $logPersistEnable")
        // Enabling writes three properties, with both logpersistd entries set to logcatd.
        if (logPersistEnable) {
            Util.setProperty("logd.logpersistd.enable", "true")
            Util.setProperty("logd.logpersistd", "logcatd")
            Util.setProperty("persist.logd.logpersistd", "logcatd")
        } else {
            Util.setProperty("logd.logpersistd.enable", "false")
            Util.setProperty("persist.logd.logpersistd", "")
        }
    }
}
