/*
 * Keeps small marker files whose names carry their data: one folder under the app files directory
 * for crash and safe-mode markers, and a second folder for counters. A file is found by name
 * prefix, and it is updated by renaming it, so each prefix normally maps to one file. Readers
 * split the name on "-" and accept it only when the part count matches. Crash details are stored
 * as JSON text in the crashInfo file. renameCrashInfoFile moves that file to the files directory
 * root as tempCrashInfo, and getCrashInfo falls back to it when crashInfo is missing or nearly
 * empty.
 */
package com.bd.ad.v.game.center.safemode.utils

import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import com.obderel.matrix.platform.sdk.ones.safecushion.MatrixCushionManager
import com.obderel.matrix.platform.sdk.ones.safecushion.util.FileUtils
import java.io.File
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

object SafeCushionFileUtils {

    private const val TAG = "SafeCushionFileUtils"

    /**
     * Returns the crash-info folder and creates it when needed. If something that is not a
     * directory already has that name, deleteDir is called on it before mkdir.
     */
    fun getExistCrashInfoDir(): File {
        val crashInfoDir =
            File(MatrixCushionManager.getInstance().context.filesDir, "safeCushionCrashInfo")
        if (!crashInfoDir.isDirectory) {
            FileUtils.deleteDir(crashInfoDir)
        }
        if (!crashInfoDir.exists()) {
            crashInfoDir.mkdir()
        }
        return crashInfoDir
    }

    /**
     * Does not create the folder. Returns the first entry whose name starts with the prefix, in
     * whatever order listFiles gives, e.g. prefix "safeModeFlag" matches
     * "safeModeFlag-repair-init-1234". Returns null when the folder is missing or empty, when
     * nothing matches, or on any exception, which is logged.
     */
    fun getSafeCushionFile(fileNamePrefix: String): File? {
        try {
            val crashInfoDir = File(
                MatrixCushionManager.getInstance().context.filesDir,
                "safeCushionCrashInfo"
            )
            if (crashInfoDir.exists() && crashInfoDir.isDirectory) {
                val crashFiles = crashInfoDir.listFiles()
                if (!crashFiles.isNullOrEmpty()) {
                    crashFiles.forEach {
                        if (it.name.startsWith(fileNamePrefix)) {
                            MLog.i(TAG, "getSafeModeFile: ${it.name}")
                            return it
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MLog.e(TAG, "getSafeCushion: error", e)
        }
        return null
    }

    /**
     * Renames the current prefix match to updateFileName inside the crash-info folder, or creates
     * an empty file with that name when there is no match. Repeated calls therefore move one
     * marker instead of adding new ones. Errors are logged and not rethrown.
     */
    fun createOrUpdateSafeCushionFile(fileNamePrefix: String, updateFileName: String) {
        try {
            MLog.i(
                TAG,
                "createOrUpdateSafeCushionFile fileNamePrefix:$fileNamePrefix,updateFileName:$updateFileName"
            )
            val currentSafeModeFile = getSafeCushionFile(fileNamePrefix)
            // getExistCrashInfoDir makes sure the parent folder exists before createNewFile runs.
            val updateFile = File(getExistCrashInfoDir(), updateFileName)
            if (currentSafeModeFile != null) {
                createOrUpdateFile(currentSafeModeFile, updateFile)
            } else {
                updateFile.createNewFile()
            }
        } catch (e: Exception) {
            MLog.e(TAG, "createOrUpdateSafeCushionFile: error", e)
        }
    }

    /**
     * Moves currentFile to updateFile. If renameTo fails, the current file goes through deleteDir
     * and an empty updateFile is created in its place, so any content is not carried over in that
     * branch. createNewFile can throw the declared IOException.
     */
    @Throws(IOException::class)
    fun createOrUpdateFile(currentFile: File, updateFile: File) {
        if (!currentFile.renameTo(updateFile)) {
            FileUtils.deleteDir(currentFile)
            updateFile.createNewFile()
        }
    }

    /**
     * Returns one "-" separated field of the matching file's name, e.g. prefix "safeModeFlag",
     * length 4, index 1 on "safeModeFlag-repair-init-1234" gives "repair". An index past the parts
     * throws, which is caught here and turns into null.
     */
    fun getSafeCushionSpiltFileName(
        fileNamePrefix: String,
        length: Int,
        spiltIndex: Int
    ): String? {
        val safeModeFile = getSafeCushionFile(fileNamePrefix)
        try {
            return getSpiltFileName(safeModeFile, length, spiltIndex)
        } catch (e: Exception) {
            MLog.e(TAG, "getSafeCushionSpiltFileName: $e")
            return null
        }
    }

    /**
     * 是否修复未完成：safeModeFlag文件不存在，或为repair模式且状态不是finish
     */
    fun isRepairNotFinish(): Boolean {
        val file = getSafeCushionFile("safeModeFlag")
        if (file == null || !file.exists()) {
            return true
        }
        val name = file.name
        val fileNames = name.split("-")
        // A name that does not split into exactly four parts counts as finished. For example,
        // "safeModeFlag-repair-running-1234" gives true, while "safeModeFlag-upgrade-init-1234"
        // gives false.
        if (fileNames.size == 4) {
            val mode = fileNames[1]
            val state = fileNames[2]
            if (mode == "repair") {
                if (state != "finish") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the field only when the file exists and its name splits into exactly `length` parts.
     * A prefix that itself contains "-" changes the part count.
     */
    fun getSpiltFileName(file: File?, length: Int, spiltIndex: Int): String? {
        if (file != null && file.exists()) {
            val name = file.name
            val fileNames = name.split("-")
            if (fileNames.size == length) {
                val spiltFileName = fileNames[spiltIndex]
                MLog.i(TAG, "getSpiltFileName: $spiltFileName")
                return spiltFileName
            }
        }
        return null
    }

    /**
     * Overwrites an existing crashInfo-prefixed file and creates none, so nothing is saved when no
     * such file is in the crash-info folder. A null crashMsg or threadName leaves that key out,
     * because JSONObject.put with null removes the key. The timestamp is stored as a string.
     */
    fun saveCrashInfo(crashType: String, crashMsg: String?, threadName: String?, crashCount: Int) {
        try {
            // 保存到专门的文件
            val jsonObject = JSONObject().apply {
                put("crash_type", crashType)
                put("crash_msg", crashMsg)
                put("crash_count", crashCount)
                put("thread", threadName)
                put("timestamp", System.currentTimeMillis().toString())
            }
            getSafeCushionFile("crashInfo")?.writeText(jsonObject.toString())
        } catch (e: Exception) {
            MLog.e(TAG, "saveCrashInfo:error", e)
        }
    }

    /**
     * 获取上次用户crash信息日志
     */
    @Throws(JSONException::class)
    fun getCrashInfo(): JSONObject? {
        // Stays null when no crashInfo or temp file is read and no supposeCrash file exists.
        var jsonObject: JSONObject? = null
        try {
            var crashInfoFile = getSafeCushionFile("crashInfo")
            // crashInfo文件不存在或过小时，改用更大的临时crash文件
            if (crashInfoFile == null || crashInfoFile.length() < 4) {
                val tempCrashInfoFile = getTempCrashInfoFile()
                if (tempCrashInfoFile != null &&
                    tempCrashInfoFile.length() > (crashInfoFile?.length() ?: 0L)
                ) {
                    crashInfoFile = tempCrashInfoFile
                }
            }
            crashInfoFile?.let {
                val crashInfo = it.readText()
                // An empty file gives an empty object. Invalid JSON throws and is handled in the
                // catch below.
                val crashInfoJson =
                    if (crashInfo.isEmpty()) JSONObject() else JSONObject(crashInfo)
                jsonObject = crashInfoJson
                // Records which file was read, so callers can tell crashInfo and tempCrashInfo
                // apart.
                crashInfoJson.put("crash_info_file_name", it.name)
            }
        } catch (e: Exception) {
            MLog.e(TAG, "getCrashInfo:error", e)
            // An object that was already parsed is kept. Otherwise the exception message is
            // returned under the same key.
            if (jsonObject == null) {
                val errorJson = JSONObject()
                jsonObject = errorJson
                errorJson.put("crash_info_file_name", "getCrashInfo exception:${e.message}")
            }
        }
        // Runs separately, so the supposeCrash file name is attached even when reading crash info
        // failed. It is added to the existing object, or to a new one.
        try {
            getSafeCushionFile("supposeCrash")?.let {
                val supposeCrashJson = jsonObject ?: JSONObject()
                jsonObject = supposeCrashJson
                supposeCrashJson.put("suppose_crash_file_name", it.name)
            }
        } catch (e: Exception) {
            MLog.e(TAG, "getSupposeCrashInfo:error", e)
        }
        return jsonObject
    }

    /**
     * Does the same as getExistCrashInfoDir, but for the folder that getNormalFileCount uses.
     */
    fun getExistNormalInfoDir(): File {
        val normalInfoDir =
            File(MatrixCushionManager.getInstance().context.filesDir, "safeCushionNormalInfo")
        if (!normalInfoDir.isDirectory) {
            FileUtils.deleteDir(normalInfoDir)
        }
        if (!normalInfoDir.exists()) {
            normalInfoDir.mkdir()
        }
        return normalInfoDir
    }

    /**
     * Scans the same way as getSafeCushionFile, but over the normal-info folder.
     */
    fun getNormalFile(fileNamePrefix: String): File? {
        try {
            val normalInfoDir = File(
                MatrixCushionManager.getInstance().context.filesDir,
                "safeCushionNormalInfo"
            )
            if (normalInfoDir.exists() && normalInfoDir.isDirectory) {
                val normalFiles = normalInfoDir.listFiles()
                if (!normalFiles.isNullOrEmpty()) {
                    normalFiles.forEach {
                        if (it.name.startsWith(fileNamePrefix)) {
                            MLog.i(TAG, "getNormalFile: ${it.name}")
                            return it
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MLog.e(TAG, "getNormalFile: error", e)
        }
        return null
    }

    /**
     * Keeps a counter in the name "prefix-count-time". Each call returns the stored count and
     * renames the file with count+1, so calls return 0, 1, 2 and so on. The first call creates
     * "prefix-1-time" and returns 0. A non-numeric middle field throws NumberFormatException to
     * the caller. A name without three parts gives count 0 and is renamed to "prefix-1-time".
     */
    @Throws(IOException::class)
    fun getNormalFileCount(fileNamePrefix: String): Int {
        var normalFile = getNormalFile(fileNamePrefix)
        if (normalFile == null || !normalFile.exists()) {
            normalFile = File(
                getExistNormalInfoDir(),
                "$fileNamePrefix-1-${System.currentTimeMillis()}"
            )
            normalFile.createNewFile()
            return 0
        }
        val spiltFileName = getSpiltFileName(normalFile, 3, 1)
        var count = 0
        spiltFileName?.let {
            count = it.toInt()
        }
        createOrUpdateFile(
            normalFile,
            File(
                getExistNormalInfoDir(),
                "$fileNamePrefix-${count + 1}-${System.currentTimeMillis()}"
            )
        )
        return count
    }

    /**
     * Moves the crashInfo file to the files directory root as "tempCrashInfo-" plus everything
     * after the first "-", e.g. "crashInfo-1234" becomes "tempCrashInfo-1234". A name with no "-"
     * is appended whole. Any earlier temp file is deleted first so it does not shadow this one in
     * getTempCrashInfoFile. The rename result is only logged.
     */
    fun renameCrashInfoFile() {
        try {
            getSafeCushionFile("crashInfo")?.let {
                if (it.exists()) {
                    val currentTempCrashInfoFile = getTempCrashInfoFile()
                    if (currentTempCrashInfoFile != null) {
                        MLog.i(
                            TAG, "renameCrashInfoFile delete ${currentTempCrashInfoFile.name}" +
                                ",success:${FileUtils.deleteDir(currentTempCrashInfoFile)}"
                        )
                    }
                    val name = it.name
                    val tempCrashInfoFileName =
                        "tempCrashInfo-${name.substringAfter("-")}"
                    val tempCrashInfoFile = File(
                        MatrixCushionManager.getInstance().context.filesDir,
                        tempCrashInfoFileName
                    )
                    MLog.i(
                        TAG,
                        "renameCrashInfoFile success:${it.renameTo(tempCrashInfoFile)}"
                    )
                }
            }
        } catch (e: Exception) {
            MLog.e(TAG, "renameCrashInfoFile:error", e)
        }
    }

    /**
     * Scans the files directory root, not the crash-info folder, and returns the first name
     * starting with "tempCrashInfo". There is no try/catch here, so exceptions reach the caller.
     */
    fun getTempCrashInfoFile(): File? {
        val file = MatrixCushionManager.getInstance().context.filesDir
        if (file.exists() && file.isDirectory) {
            val files = file.listFiles()
            files.forEach {
                if (it.name.startsWith("tempCrashInfo")) {
                    return it
                }
            }
        }
        return null
    }
}
