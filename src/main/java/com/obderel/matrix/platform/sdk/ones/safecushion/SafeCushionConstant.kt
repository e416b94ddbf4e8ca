/*
 * Gathers shared string and number constants in one object, together with a debug logging helper.
 * LaunchCrashCatcher passes START_UP_CRASH as the crash type when it records a crash.
 */
package com.obderel.matrix.platform.sdk.ones.safecushion

import android.util.Log

object SafeCushionConstant {

    /**
     * This is a compile-time true, so every logd call writes at debug level.
     */
    private const val ENABLE_LOG = true

    /**
     * These are const vals, so the compiler inlines them into callers; callers in other modules
     * keep the old value until they are recompiled.
     */
    const val DIR_NAME = "safeCushionCrashInfo"

    const val NORMAL_DIR_NAME = "safeCushionNormalInfo"

    const val SUPPOSE_CRASH_FILE_NAME_PREFIX = "supposeCrash"

    const val CRASH_INFO_FILE_NAME_PREFIX = "crashInfo"

    const val TEMP_CRASH_INFO_FILE_NAME_PREFIX = "tempCrashInfo"

    const val MMY_NORMAL_START_FILE_NAME_PREFIX = "mmyNormalStart"

    const val NPTH_NORMAL_INIT_FILE_NAME_PREFIX = "npthNormalInit"

    const val SAFE_MODE_FLAG_FILE_NAME_PREFIX = "safeModeFlag"

    // 启动安全模式flag
    const val START_SAFE_MODE_FLAG_FILE_NAME_PREFIX = "startSafeModeFlag"

    const val START_SAFE_MODE_PROCESS_FILE_NAME_PREFIX = "startSafeModeProcess"

    const val KEY_SUPPOSE_CRASH_FILE_NAME = "suppose_crash_file_name"

    const val KEY_CRASH_INFO_FILE_NAME = "crash_info_file_name"

    const val KEY_SAFE_MODE_FAIL_NAME = "safe_mode_file_name"

    const val KEY_CRASH_COUNT = "crash_count"

    const val KEY_CRASH_HASH = "crash_hash"

    const val KEY_CRASH_TYPE = "crash_type"

    const val KEY_CRASH_MSG = "crash_msg"

    const val KEY_THREAD = "thread"

    const val KEY_TIMESTAMP = "timestamp"

    const val SAFE_MODE_REPAIR_THREAD = "SafeModeRepairThread"

    const val SUPPOSE_CRASH_FILE_NAME_LENGTH = 3

    const val MIN_SUPPOSE_CRASH_COUNT = 4

    const val MIN_SAFE_MODE_CRASH_COUNT = 3

    const val MINE_LAUNCH_INTERVAL = 1000 // 1秒

    const val INIT_STATE = "init"

    const val FINISH_STATE = "finish"

    const val REPAIR_MODE = "repair"

    const val UPGRADE_MODE = "upgrade"

    /**
     * LaunchCrashCatcher passes this value to SafeCushionCrashCounter.onCrash for every uncaught
     * exception it sees.
     */
    const val START_UP_CRASH = "StartUp"

    const val LAUNCH_CRASH = "launch"

    /**
     * User-facing message text, kept as it is shown to the user.
     */
    const val NETWORK_UNAVAILABLE_TIPS = "当前网络不可用，请检查网络设置后重试"

    /**
     * tr may be null, in which case Log.d logs the message without a stack trace.
     */
    fun logd(tag: String, msg: String, tr: Throwable?) {
        if (ENABLE_LOG) {
            Log.d(tag, msg, tr)
        }
    }
}
