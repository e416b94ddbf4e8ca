/*
 * Reads and writes three safe-mode markers, each an empty file in the crash-info folder whose name
 * carries its data. Writers go through createOrUpdateSafeCushionFile, so a new name replaces the
 * previous marker with the same prefix. Readers split the name on "-", require an exact part
 * count, and return defaults such as false or null with -1 when the file is missing or malformed.
 * updateSafeModeState changes mode and state but keeps the stored time, while updateSafeModeFlag
 * writes a new time. The check methods interpret the mode and state fields of safeModeFlag.
 */
package com.bd.ad.v.game.center.safemode.utils

import android.util.Log
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import java.io.File

/**
 * 安全模式标记文件的格式
 * 启动安全模式标记:
 * name:startSafeModeFlag-$startSafeModeTime
 * content:空
 *
 * 安全模式状态
 * name:safeModeFlag-$mode-$state-$time
 * content:空
 * mode取值范围[repair,upgrade]
 *
 * 安全模式进程启动标记
 * name:startSafeModeProcess-$mode-$startSafeModeTime
 * content:空
 */
class SafeModeFlagHelper {
    companion object {
        private const val TAG = "SafeModeFlagHelper"
    }

    /**
     * Stores the current time in the name. A later call renames the marker with a newer time.
     */
    fun markStartSafeMode() {
        SafeCushionFileUtils.createOrUpdateSafeCushionFile(
            "startSafeModeFlag",
            "startSafeModeFlag-${System.currentTimeMillis()}"
        )
    }

    /**
     * 上次启动安全模式的信息，第一个值是是否启动过安全模式，第二个值是启动时间
     */
    fun lastStartSafeModeInfo(): Pair<Boolean, Long> {
        // The name must split into exactly two parts. A non-numeric time throws
        // NumberFormatException, which is caught and gives (false, -1).
        SafeCushionFileUtils.getSafeCushionFile("startSafeModeFlag")?.let {
            try {
                if (it.exists()) {
                    val name = it.name
                    val fileNames = name.split("-")
                    if (fileNames.size == 2) {
                        val startTime = fileNames[1].toLong()
                        MLog.i(TAG, "lastStartSafeModeTime: $startTime")
                        return true to startTime
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "lastStartSafeMode: $e")
            }
        }
        return false to -1L
    }

    /**
     * A mode that contains "-" would give more than three parts, and lastStartSafeModeProcessInfo
     * would then return the default.
     */
    fun markStartSafeModeProcess(mode: String) {
        val startSafeModeProcessFileName =
            "startSafeModeProcess-$mode-${System.currentTimeMillis()}"
        SafeCushionFileUtils.createOrUpdateSafeCushionFile(
            "startSafeModeProcess",
            startSafeModeProcessFileName
        )
    }

    /**
     * 获取上次启动安全模式进程的模式mode以及启动时间
     */
    fun lastStartSafeModeProcessInfo(): Pair<String?, Long> {
        // Expects exactly three parts, e.g. "startSafeModeProcess-repair-1234" gives ("repair",
        // 1234).
        SafeCushionFileUtils.getSafeCushionFile("startSafeModeProcess")
            ?.let {
                try {
                    if (it.exists()) {
                        val name = it.name
                        val fileNames = name.split("-")
                        if (fileNames.size == 3) {
                            val mode = fileNames[1]
                            val startTime = fileNames[2].toLong()
                            MLog.d(TAG, "lastStartSafeModeProcessInfo mode:$mode,startTime:$startTime")
                            return mode to startTime
                        }
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "lastStartSafeModeProcessInfo: $e")
                }
            }
        return null to -1L
    }

    /**
     * 获取安全模式标记
     */
    fun lastSafeModeFlagInfo(): Pair<String?, Long> {
        // Returns mode (part 1) and time (part 3) and skips the state. For example,
        // "safeModeFlag-upgrade-finish-1234" gives ("upgrade", 1234).
        SafeCushionFileUtils.getSafeCushionFile("safeModeFlag")
            ?.let {
                try {
                    if (it.exists()) {
                        val name = it.name
                        val fileNames = name.split("-")
                        if (fileNames.size == 4) {
                            val mode = fileNames[1]
                            val startTime = fileNames[3].toLong()
                            MLog.d(TAG, "lastStartSafeModeFlagInfo mode:$mode,startTime:$startTime")
                            return mode to startTime
                        }
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "lastStartSafeModeFlagInfo: $e")
                }
            }
        return null to -1L
    }

    /**
     * Returns part 1 of a four-part safeModeFlag name, or null when the marker is missing or
     * malformed.
     */
    fun getSafeMode(): String? {
        return SafeCushionFileUtils
            .getSafeCushionSpiltFileName(
                "safeModeFlag",
                4,
                1
            )
    }

    /**
     * Always writes a new timestamp, unlike updateSafeModeState.
     */
    fun updateSafeModeFlag(mode: String, state: String) {
        //更新文件-safeModeFlag-$mode-$state-$startSafeModeTime
        val safeModeFlagFileName =
            "safeModeFlag-$mode-$state-${System.currentTimeMillis()}"
        SafeCushionFileUtils.createOrUpdateSafeCushionFile(
            "safeModeFlag",
            safeModeFlagFileName
        )
    }

    /**
     * 更新安全模式执行的状态
     */
    fun updateSafeModeState(mode: String, state: String) {
        // Keeps the time of an existing four-part name, e.g. ("repair", "finish") on
        // "safeModeFlag-repair-init-1234" gives "safeModeFlag-repair-finish-1234". Without a
        // well-formed marker it creates a new one with the current time, and a malformed existing
        // marker is not removed.
        try {
            MLog.i(TAG, "updateSafeModeState mode:$mode,state:$state")
            val safeModeFlagFile = SafeCushionFileUtils.getSafeCushionFile("safeModeFlag")
            val name = safeModeFlagFile?.name
            val fileNames = name?.split("-")
            if (safeModeFlagFile != null && fileNames != null && fileNames.size == 4) {
                val time = fileNames[3]
                val newFileName =
                    "safeModeFlag-$mode-$state-$time"
                SafeCushionFileUtils.createOrUpdateFile(
                    safeModeFlagFile,
                    File(SafeCushionFileUtils.getExistCrashInfoDir(), newFileName)
                )
            } else {
                val updateFile = File(
                    SafeCushionFileUtils.getExistCrashInfoDir(),
                    "safeModeFlag-$mode-$state-${System.currentTimeMillis()}"
                )
                updateFile.createNewFile()
            }
        } catch (e: Exception) {
            MLog.e(TAG, "updateSafeModeState error", e)
        }
    }

    /**
     * 安全模式状态是否是合法范围
     */
    fun safeModeIsLegal(mode: String?): Boolean {
        // Null is accepted, meaning no mode is recorded. Any other value must be exactly "repair"
        // or "upgrade".
        return mode == null || "repair" == mode || "upgrade" == mode
    }

    /**
     * 当前是否是修复模式
     */
    fun currentIsRepairMode(): Boolean {
        // A missing marker counts as repair mode and returns true. A well-formed name returns true
        // only for repair with init. A malformed name returns false.
        try {
            val safeModeFogFile =
                SafeCushionFileUtils.getSafeCushionFile("safeModeFlag")
            if (safeModeFogFile == null || !safeModeFogFile.exists()) {
                return true
            }
            val name = safeModeFogFile.name
            val fileNames = name.split("-")
            if (fileNames.size == 4) {
                val mode = fileNames[1]
                val state = fileNames[2]
                MLog.i(TAG, "lastStartSafeModeFlagInfo mode:$mode,state:$state")
                return ("repair" == mode) && ("init" == state)
            }
        } catch (e: Exception) {
            MLog.e(TAG, "lastStartSafeModeFlagInfo error", e)
        }
        return false
    }

    /**
     * 升级安全模式是否已完成，采用安全模式标记
     */
    fun upgradeFinish(): Boolean {
        // Returns true only for a well-formed name with upgrade and finish. Unlike
        // currentIsRepairMode, a missing marker gives false.
        val safeModeFlogFile =
            SafeCushionFileUtils.getSafeCushionFile("safeModeFlag")
        if (safeModeFlogFile != null && safeModeFlogFile.exists()) {
            try {
                val name = safeModeFlogFile.name
                val fileNames = name.split("-")
                if (fileNames.size == 4) {
                    val mode = fileNames[1]
                    val state = fileNames[2]
                    MLog.i(TAG, "lastStartSafeModeFlagInfo mode:$mode,state:$state")
                    return ("upgrade" == mode) && ("finish" == state)
                }
            } catch (e: Exception) {
                MLog.e(TAG, "lastStartSafeModeFlagInfo error", e)
            }
        }
        return false
    }

    /**
     * 是否是修复模式
     */
    fun isRepairMode(): Boolean {
        // Matches repair in any state, while currentIsRepairMode also requires the init state.
        return "repair" == getSafeMode()
    }

}
