/*
 * Collects Android diagnostic data into the folder returned by LogCollect.getAppLogCollectPath:
 * logcat buffers, /proc/mounts, DropBox entries, per-app log zips served by a content provider,
 * dumpsys output, stabd records, bugreports, Bluetooth, audio and fingerprint logs, and
 * screenshots. Most entry points are Context extensions that return a Boolean success flag. Shell
 * work goes through runProcess, which blocks until the command exits and treats exit code 0 as
 * success. Folder copies are handed to FileUtil. Modem, Wi-Fi, Bluetooth and audio logging are
 * switched through LogAction, setprop, a broadcast or AudioManager parameters. Functions that
 * collect several items stop at the first failure and report false.
 */
package com.obderel.evvanix.raw

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.DropBoxManager
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.LogcatUtil
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

private const val DEFAULT_LOGCAT_FILE_NAME_PREFIX = "logcat_"
private const val DEFAULT_DROPBOX_DIR = "dropbox"
private const val PACKAGE_LOG_DIR = "applications_log"
private const val MODEM_REALTIME_DIR = "diag_logs"
private const val DEFAULT_MOUNT_FILE_NAME = "mount.txt"
private const val DEFAULT_AUDIO_LOG_DIR = "audio"

private const val DUMPSYS_DIR = "dumpsys"
private const val STABD_DIR = "stabd"
private const val SOURCE_STABD_PATH = "/data/syslog/stabd"
/**
 * Passed to FileUtil.copyFoldertoFolder in copyStabd, together with STABD_EXCLUDED_FILE_PREFIX.
 */
private const val STABD_MAX_SIZE_IN_MB = 300
private const val STABD_EXCLUDED_FILE_PREFIX = "reportEventPerfetto"
private const val SOURCE_AUDIO_LOG_PATH = "/data/misc/audioserver"
private const val SOURCE_FINGER_IVV_PATH = "/data/vendor/misc/qti_fp/ivv"

private const val BUGREPORT_PREFIX = "bugreport-"
/**
 * A getter, so SysOptServiceUtil.sysLogDefaultPath is read again on every use rather than captured
 * once.
 */
private val BUGREPORT_ABSOLUTE_PATH get() = SysOptServiceUtil.sysLogDefaultPath
private const val ACTION_BLUETOOTH_DEBUG_STATE_CHANGED = "com.obderel.bluetooth.action.BLUETOOTH_DEBUG_STATE_CHANGED"
private const val EXTRA_DEBUG_PACKAGE = "com.obderel.bluetooth.extra.DEBUG_PACKAGE"
private const val EXTRA_DEBUG_STATE = "com.obderel.bluetooth.extra.DEBUG_STATE"
const val AUDIO_DUMP_KEY = "ut_enable_audio_dump"
const val AUDIO_DUMP_CLEAR = "audio_dump_file_upload_done"

// 1. 雪崩日志的抓取

/**
 * 抓取Logcat
 * @param fileNamePrefix 日志文件名前缀
 * @return true - 日志抓取成功（并不直接表示文件落盘），false - 日志抓取失败
 */
fun Context.dumpLogcat(fileNamePrefix: String = DEFAULT_LOGCAT_FILE_NAME_PREFIX): Boolean {
    OLog.d("LogCollect", "dumpLogcat start")
    // Each buffer gets its own file named prefix + buffer + ".txt". With the default prefix the
    // first one is "logcat_main.txt".
    val bufferList = listOf("main", "system", "radio", "events", "crash", "kernel", "security")
    var res = true
    for (it in bufferList) {
        // The first buffer that fails ends the loop, so any buffers after it are not dumped.
        if (!dumpLogcat(fileNamePrefix + it + ".txt", it)) {
            res = false
            break
        }
    }

    OLog.d("LogCollect", "dumpLogcat done, res: $res")
    return res
}

/**
 * 抓取Logcat
 * @param fileName Logcat文件名
 * @return true - 日志抓取成功（并不直接表示文件落盘），false - 日志抓取失败
 */
fun Context.dumpLogcat(fileName: String, buffer: String): Boolean {
    OLog.d("LogCollect", "dumpLogcat - buffer: $buffer")
    // The folder is created first so that the file logcat writes with -f has an existing parent.
    val logDir = File(LogCollect.getAppLogCollectPath(this))

    if (!logDir.exists()) {
        logDir.mkdirs()
    }
    // fileName is appended with no separator added, unlike the subfolder paths built with
    // File.separatorChar elsewhere in this file.
    val path = LogCollect.getAppLogCollectPath(this) + fileName

    // -d prints what is already in the buffer and exits instead of streaming. -v time adds a
    // timestamp to each line.
    return runProcess("logcat", "-b", buffer, "-v", "time", "-d", "-f", path)
}

/**
 * 执行命令并获取返回值，返回0表示成功
 */
private fun runProcess(vararg cmd: String?): Boolean {
    // Exceptions from exec propagate to the caller. Only setWifiRealTimeLogStatus wraps this call
    // in runCatching. waitFor blocks the calling thread until the command ends.
    val p = Runtime.getRuntime().exec(cmd)
    p.waitFor()
    // stdout and stderr are read only after the process has exited, and both are logged together
    // with the exit code.
    val logMsg = """
       exitValue:${p.exitValue()}
       normal output:${p.inputStream.bufferedReader().readText()}
       error output:${p.errorStream.bufferedReader().readText()} 
    """.trimIndent()
    OLog.d("LogCollect", logMsg)
    return p.exitValue() == 0
}


/**
 * 存一下挂载列表
 * @param fileName mount文件名
 * @return true - 文件复制成功，false - 文件复制失败
 */
fun Context.copyMountFile(fileName: String = DEFAULT_MOUNT_FILE_NAME): Boolean {
    OLog.d("LogCollect", "copyMountFile")
    return FileUtil.copyFile(
        "/proc/mounts",
        LogCollect.getAppLogCollectPath(this) + fileName
    )
}

/**
 * 拷贝Dropbox中记录
 * @param dirName Dropbox日志文件夹名字
 * @return true - 记录拷贝成功，false - 记录拷贝失败
 */
fun Context.copyDropbox(dirName: String = DEFAULT_DROPBOX_DIR): Boolean {
    OLog.d("LogCollect", "copyDropbox")
    val dropboxDir = File(LogCollect.getAppLogCollectPath(this) + dirName)

    if (!dropboxDir.exists()) {
        dropboxDir.mkdirs()
    }

    // If the DropBoxManager is null, entry starts as null, the loop is skipped, and the function
    // still returns true.
    val dropBoxManager = getSystemService(DropBoxManager::class.java)
    // A null tag matches every tag. Time 0 asks for the earliest entry, and each later call asks
    // for the first entry after the previous entry's timeMillis.
    var entry = dropBoxManager?.getNextEntry(null, 0)
    while (entry != null) {
        val fileName = "${entry.tag}@${entry.timeMillis}.txt"
        OLog.d("LogCollect", "write dropbox log: $fileName")
        var input: InputStream? = null
        var output: FileOutputStream? = null
        try {
            input = entry.inputStream
            output = FileOutputStream(File(dropboxDir, fileName))
            val buf = ByteArray(1024)
            var len: Int
            // Copies in 1 KB chunks until read returns 0 or -1, flushing after every chunk.
            while (input!!.read(buf).also { len = it } > 0) {
                output.write(buf, 0, len)
                output.flush()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                input?.close()
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        entry.close()
        // timeMillis of the entry just closed is the cursor for the next lookup.
        entry = dropBoxManager?.getNextEntry(null, entry.timeMillis)
    }
    // Reached whatever happened to the individual entries, so this function only ever reports
    // success.
    return true
}

/**
 * 支持拷贝多个应用日志
 * @param packageNames 应用包名列表
 * @return true - 应用日志拷贝成功，false - 应用日志拷贝失败
 */
fun Context.copyPackageLog(packageNames: Iterable<String>): Boolean {
    var result = true
    for (it in packageNames) {
        // Stops at the first package that fails, so packages after it in the iteration order are
        // not copied.
        if (!copyPackageLog(it)) {
            result = false
            break
        }
    }
    return result
}


// 完整的默认路径（包含包名）
private fun getDefaultLogDirs(packageName: String): List<String> {
    // Three root folders × four suffixes give 12 paths, grouped by root, for example
    // "/data/data/<pkg>/files/logs".
    val packageRootDirs = arrayOf(
        "/storage/emulated/0/Android/data/",
        "/data/user_de/0/",
        "/data/data/"
    )
    // 不带包名的路径
    val logDirsSuffix = arrayOf(
        "files/logs",
        "files/ALOG",
        "files/ologs",
        "files/olog_cache"
    )
    val logDirs = ArrayList<String>()
    for (packageRootDir in packageRootDirs) {
        for (suffix in logDirsSuffix) {
            logDirs.add(packageRootDir + packageName + File.separatorChar + suffix)
        }
    }
    return logDirs
}

// 获取指定应用的日志路径列表
private fun getLogDirs(packageName: String): List<String> {

    // The two special-cased packages get their databases and shared_prefs folders first, then the
    // 12 default paths, for 14 in total.
    return when (packageName) {
        "com.android.gallery3d" -> {
            mutableListOf(
                "/data/data/com.android.gallery3d/databases",
                "/data/data/com.android.gallery3d/shared_prefs"
            ).apply { addAll(getDefaultLogDirs(packageName)) }
        }

        "com.obderel.mediametadataservice" -> {
            mutableListOf(
                "/data/data/com.obderel.mediametadataservice/databases",
                "/data/data/com.obderel.mediametadataservice/shared_prefs"
            ).apply { addAll(getDefaultLogDirs(packageName)) }
        }

        else -> {
            getDefaultLogDirs(packageName)
        }
    }
}

/**
 * 支持拷贝单个应用日志
 * @param packageName 应用包名
 * @return true - 应用日志拷贝成功，false - 应用日志拷贝失败
 */

fun Context.copyPackageLog(packageName: String): Boolean {
    OLog.d("LogCollect", "copyPackageLog[$packageName] start")
    val logDirs = getLogDirs(packageName)

    // Any exception, such as a provider error or an I/O failure, is logged and turns into false.
    return runCatching {
        val fileName = "$packageName.zip"
        val contentUri = Uri.parse("content://$packageName.logcompressionprovider")
        savePackageLog(this, fileName, contentUri, logDirs)
    }.onFailure {
        OLog.e("LogCollect", "copyPackageLog[$packageName] failed!", it)
    }.getOrDefault(false)
}

@Throws(IOException::class)
private fun savePackageLog(
    context: Context,
    fileName: String,
    contentUri: Uri,
    logDirs: List<String>
): Boolean {
    OLog.d("LogCollect", "savePackageLog fileName:$fileName logDirs:$logDirs")

    val contentResolver = context.contentResolver
    // The folder list goes to the provider as selectionArgs with a null selection, so the provider
    // decides how to use them.
    val selectionArgs = logDirs.toTypedArray()

    val cursor = contentResolver.query(contentUri, null, null, selectionArgs, null)
    // A null cursor, for example when the app has no such provider, counts as success.
    if (cursor == null) {
        OLog.i("LogCollect", "savePackageLog cursor == null, maybe provider not exist.")
        return true
    }

    cursor.use {
        // Only the first row is read, and an empty cursor is a failure.
        if (!it.moveToFirst()) {
            OLog.e("LogCollect", "savePackageLog cursor is empty!")
            return false
        }

        // The provider must return a zip_file_uri column that holds a URI string. That URI is then
        // opened as a stream.
        val columnIndex = it.getColumnIndex("zip_file_uri")

        if (columnIndex < 0) {
            OLog.e("LogCollect", "savePackageLog columnIndex < 0!")
            return false
        }
        val zipFileUri = Uri.parse(it.getString(columnIndex))
        // If openInputStream returns null, nothing is saved, yet the delete request still runs and
        // the function returns true.
        contentResolver.openInputStream(zipFileUri)?.use { uStream ->
            val appLogCollectPathFile =
                File(LogCollect.getAppLogCollectPath(context) + File.separatorChar + PACKAGE_LOG_DIR)
            if (!appLogCollectPathFile.exists()) {
                appLogCollectPathFile.mkdirs()
            }
            val outputFile = File(appLogCollectPathFile, fileName)
            val outFile = FileOutputStream(outputFile)
            outFile.use {
                val buffer = ByteArray(1024)
                var bytesRead: Int
                while (uStream.read(buffer).also { b -> bytesRead = b } != -1) {
                    outFile.write(buffer, 0, bytesRead)
                }
            }
            OLog.d("LogCollect", "savePackageLog zip file has been saved to: ${outputFile.absolutePath}")
        }

        // Asks the provider to remove its zip by passing "delete_zip" as the where clause. Any
        // failure here is ignored.
        runCatching {
            contentResolver.delete(contentUri, "delete_zip", null)
        }
    }
    return true
}

/**
 * 获取 dumpsys 实时状态
 * @param serviceName 包含了指定需要拷贝服务的列表
 * @return true - 成功
 *          false - 失败
 */
fun Context.getDumpsysByServices(serviceName: List<String>): Boolean {
    OLog.d("LogCollect", "getDumpsysByServices")
    // Output goes to the dumpsys subfolder. Collecting the services is left to LogAction.
    return LogAction.getDumpsysByServices(
        serviceName,
        LogCollect.getAppLogCollectPath(this) + File.separatorChar + DUMPSYS_DIR
    )
}

/**
 * 拷贝重启时 stabd 数据
 * @return true - Stabd记录拷贝成功，false - Stabd记录拷贝失败
 */
fun Context.copyStabd(): Boolean {
    // Copies /data/syslog/stabd into the stabd subfolder, passing the excluded file prefix and the
    // size cap in MB.
    return FileUtil.copyFoldertoFolder(
        SOURCE_STABD_PATH,
        LogCollect.getAppLogCollectPath(this) + File.separatorChar + STABD_DIR,
        STABD_EXCLUDED_FILE_PREFIX,
        STABD_MAX_SIZE_IN_MB
    )
}

// 2.1 MODEM log控制

/**
 * 打开 modem_slp、s、log
 * @param file 写入路径
 * @param n 文件个数
 * @param s 文件大小限制
 * @param min 超时限制
 * @return true - 开启成功，false - 开启失败
 */
fun Context.startModemRealTimeLog(file: String, n: Int, s: Int, min: Int): Boolean {
    // The arguments go to LogAction unchanged.
    return LogAction.startModemLog(file, n, s, min)
}

/**
 * 关闭 modem_slp、s、log
 * @param realTimeLog 准备导出
 * @return true - 拷贝成功，false - 拷贝失败
 */
fun Context.stopAndCopyModemRealTimeLog(realTimeLog: String): Boolean {
    // If stopping fails, nothing is copied and false is returned. If it succeeds but diaglogs_path
    // is missing, result stays true even though nothing was copied.
    var result = LogAction.stopModemLog()
    if (result) {
        OLog.d("LogCollect", "stopAndCopyModelRealTimeLog - stopModemLog successfully")
        val callingFile = File(SysOptServiceUtil.diaglogs_path)
        if (callingFile.exists()) {
            OLog.d("LogCollect", "stopAndCopyModelRealTimeLog - ModemIssue callingFile exits")
            val targetPath = File(realTimeLog + File.separatorChar + MODEM_REALTIME_DIR)
            if (!targetPath.exists()) {
                targetPath.mkdirs()
            }
            // diagadblogs_path is created because the adb logs are copied there, not into the
            // target folder.
            val diagAdbLogsDir = File(SysOptServiceUtil.diagadblogs_path)
            if (!diagAdbLogsDir.exists()) {
                diagAdbLogsDir.mkdirs()
            }
            // Each later copy is chained with &&, so it is skipped once one has failed. The two
            // removals below only run when every copy before them has succeeded.
            result = FileUtil.copyFoldertoFolder(SysOptServiceUtil.adblogs_path, SysOptServiceUtil.diagadblogs_path)
            result = result && FileUtil.copyFoldertoFolder(
                SysOptServiceUtil.diaglogs_path, targetPath.absolutePath
            )
            OLog.d("FieldTestOnly", "adb logs saved")
            if (result) FileUtil.removeDir(SysOptServiceUtil.diaglogs_path)
            result = result && FileUtil.copyFoldertoFolder(
                SysOptServiceUtil.vendor_diaglogs_path, targetPath.absolutePath
            )
            if (result) FileUtil.removeAllFilesInDir(SysOptServiceUtil.vendor_diaglogs_path)
        } else {
            OLog.d("LogCollect", "stopAndCopyModelRealTimeLog - ModemIssue callingFile is null")
        }
    } else {
        OLog.d("LogCollect", "stopAndCopyModelRealTimeLog - ModemIssue stop modem log failed")
    }
    return result
}


/**
 * Stops modem logging without checking the result and deletes the diag logs without copying them.
 */
fun Context.dropModemRealTimeLog() {
    LogAction.stopModemLog()
    FileUtil.removeDir(SysOptServiceUtil.diaglogs_path)
}

/**
 * 动态控制wifi 实时日志
 * @return true - 动态控制log开启成功，false - 动态控制log开启失败
 */
fun Context.setWifiRealTimeLogStatus(enable: Boolean): Boolean {
    return runCatching {
        // setprop ctl.start or ctl.stop asks init to start or stop the vendor.cnss_diag service.
        // Success means only that setprop exited with 0.
        val prop = if (enable) "ctl.start" else "ctl.stop"
        runProcess("setprop", prop, "vendor.cnss_diag")
    }
        .onFailure { OLog.e("LogCollect", "startWifiRealTime failed!", it) }
        .getOrDefault(false)
}

// 3.1 生成bugreport
/**
 * 执行生成bugreport，并将bugreport移到指定路径
 * @return true - 生成bugreport成功，false - 生成bugreport失败
 */
fun Context.startAndMoveBugreport(): Boolean {
    // The return false statements inside the lambda return from startAndMoveBugreport itself. Only
    // thrown exceptions reach onFailure.
    return runCatching {
        if (!LogAction.startBugreport()) {
            OLog.e("LogCollect", "startAndCopyBugreport - startBugreport failed!")
            return false
        }
        val bugreportDir = File(BUGREPORT_ABSOLUTE_PATH)
        if (!bugreportDir.exists()) {
            OLog.e("LogCollect", "startAndCopyBugreport - bugreportDir not exists!")
            return false
        }
        // listFiles returns null when the path is not a directory or cannot be read. isNullOrEmpty
        // treats that the same as an empty folder.
        val files = bugreportDir.listFiles()
        if (files.isNullOrEmpty()) {
            OLog.e("LogCollect", "startAndCopyBugreport - bugreportDir is empty!")
            return false
        }

        // Only regular files whose names start with "bugreport-" are moved. A failed copy returns
        // false at once, so files already moved stay moved and the rest stay in place.
        files.forEach {
            if (it.exists() && it.isFile && it.name.startsWith(BUGREPORT_PREFIX)) {
                FileUtil.copyFileToDir(it.absolutePath, LogCollect.getAppLogCollectPath(this))
                    .also { result ->
                        if (!result) {
                            OLog.e("LogCollect", "startAndCopyBugreport - copy bugreport failed!")
                            return false
                        }
                    }
                // Deleting the source after a successful copy turns the copy into a move. A folder
                // with no matching files still returns true.
                it.delete()
                OLog.i("LogCollect", "startAndCopyBugreport - copy ${it.name} successfully!")
            }
        }
        true
    }.onFailure {
        OLog.e("LogCollect", "startAndCopyBugreport failed!", it)
    }.getOrDefault(false)
}

/**
 * 拷贝Bluetooth日志
 * @return true - 拷贝成功，false - 拷贝失败
 */
fun Context.copyBlueTooth(): Boolean {
    OLog.i("LogCollect", "copyBlueTooth")
    // "BlueTooth" is appended directly to the collect path, with no separator added.
    val targetDirPath = LogCollect.getAppLogCollectPath(this) + "BlueTooth"
    // Because of &&, the bt config file is copied only if the folder copy succeeds.
    return FileUtil.copyFoldertoFolder(SysOptServiceUtil.BLUETOOTH_LOG, targetDirPath)
            && FileUtil.copyFileToDir(SysOptServiceUtil.bt_config_path, targetDirPath)
}

/**
 * 开启/关闭 Bluetooth debug 日志
 * @param enable: true - 开启 bluetooth debug 日志
 *                false - 关闭 bluetooth debug 日志
 */
fun Context.setBlueToothLog(enable: Boolean) {
    OLog.i("LogCollect", "setBlueToothLog enable:$enable")
    // The broadcast carries this app's package name and state 1 or 0. Its delivery is not
    // confirmed, and the function returns nothing.
    val logcatIntent = Intent()
    logcatIntent.setAction(ACTION_BLUETOOTH_DEBUG_STATE_CHANGED)
    logcatIntent.putExtra(EXTRA_DEBUG_PACKAGE, packageName)
    logcatIntent.putExtra(EXTRA_DEBUG_STATE, if (enable) 1 else 0)
    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach apps that are in the stopped
    // state.
    logcatIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
    logcatIntent.addFlags(
        0x01000000 // Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND (hidden API)
    )
    OLog.d("LogCollect", "logcatIntent is: $logcatIntent")
    sendBroadcast(logcatIntent)
}

/**
 * 拷贝Audio Log
 * @param dirName Audio Log 存放文件夹名字
 * @return true - 拷贝成功，false - 拷贝失败
 */
fun Context.copyAudioLog(dirName: String = DEFAULT_AUDIO_LOG_DIR): Boolean {
    OLog.i("LogCollect", "copyAudioLog")
    return FileUtil.copyFoldertoFolder(
        SOURCE_AUDIO_LOG_PATH,
        LogCollect.getAppLogCollectPath(this) + dirName
    )
}

/**
 * 设置Audio Parameter
 */
fun Context.setAudioParameter(key: String, value: Int) {
    // The cast with as throws if getSystemService returns null.
    val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    OLog.d("LogCollect", "setAudioParameter: $key=$value")
    // The parameter goes out as one "key=value;" string, for example "ut_enable_audio_dump=1;".
    audioManager.setParameters("$key=$value;")
}

/**
 * Copies the QSEE logs FingerPrintLog captured in cacheDir/FingerPrint into the collect folder.
 */
fun Context.copyFingerPrintQseeLog(): Boolean {
    OLog.i("LogCollect", "copyFingerPrintQseeLog")
    // The source is this app's own cache folder, cacheDir/FingerPrint.
    return FileUtil.copyFoldertoFolder(
        cacheDir.absolutePath + "/FingerPrint",
        LogCollect.getAppLogCollectPath(this) + "FingerPrint"
    )
}

/**
 * Copies the fingerprint ivv log folder into the collect folder.
 */
fun Context.copyFingerIvvLog(): Boolean {
    OLog.i("LogCollect", "copyFingerIvvLog")
    return FileUtil.copyFoldertoFolder(
        SOURCE_FINGER_IVV_PATH,
        LogCollect.getAppLogCollectPath(this) + "ivv"
    )
}

/**
 * Copies the real-time logcat files into the collect folder.
 */
fun Context.copyLogcatRealTimeLog(): Boolean = LogcatUtil.copyRealtimeLogcatFiles(this)

/**
 * Takes a screenshot into the collect folder.
 * @return true - exit code 0
 */
fun Context.screencap(fileName: String): Boolean {
    OLog.i("LogCollect", "screencap $fileName")
    // The result of mkdirs is ignored. It returns false when the folder already exists, which is
    // harmless here.
    File(LogCollect.getAppLogCollectPath(this)).mkdirs()
    // screencap -p writes the image as PNG. The result depends only on the exit code.
    return runProcess("screencap", "-p", LogCollect.getAppLogCollectPath(this) + fileName)
}
