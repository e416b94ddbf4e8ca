/*
 * Gathers diagnostics into a per-app folder on external storage and packs that folder into a zip.
 * moveSysLogToAppFolder copies system logs in, and dumpDeviceInfo writes a properties file of
 * identifiers and build values. compressLogFolderToZip zips the folder elsewhere and then renames
 * the archive to the caller's path, so it only includes what the earlier steps already wrote. The
 * Context extensions define both folder paths, and the LogCollect object exposes the functions as
 * static methods.
 */
package com.obderel.evvanix.raw

import android.content.Context
import android.os.Environment
import android.os.SystemProperties
import com.obderel.evvanix.util.DeviceUtil
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Properties
import os.teatracker.TeaAgent

const val TAG = "LogCollect"
private const val DEVICE_PROPERTY = "/DeviceConfig.properties"

fun compressLogFolderToZip(ctx: Context, dstFile: String): Boolean {
    dumpSubFileInfo(ctx.appLogCollectPath, dstFile)
    // The timestamp follows the default locale and is appended to the serial with no separator,
    // giving <serial>yyyy_MM_dd_HH_mm_ss.zip.
    val formatter = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
    val nowDate = Date()
    val nowTime = formatter.format(nowDate)
    val targetFileName = "${DeviceUtil.getSerial()}$nowTime.zip"
    val dstPath = "${ctx.appLogZipCollectPath}$targetFileName"
    // The archive is written outside the folder being compressed and then moved; the return value
    // reflects only the rename.
    FileUtil.compressFolderToZIP(ctx.appLogCollectPath, dstPath)
    return renameToDestFile(dstPath, dstFile)
}

fun dumpSubFileInfo(source: String, dstFile: String) {
    val file = File(source)
    OLog.d(TAG, "dumpSubFileInfo start, source = $source, dstFile = $dstFile")
    if (file.exists()) {
        // Dividing by a Double keeps the fraction, so 3,670,016 is logged as 3.5 rather than 3.
        val totalSize = FileUtil.getFileSize(file) / (1024 * 1024).toDouble()
        OLog.d(TAG, "dumpSubFileInfo, total size in source = $totalSize Mb")
        // listFiles returns null for a non-directory or unreadable path, and then only the total
        // is logged.
        val files = file.listFiles()
        if (files != null) {
            for (subfile in files) {
                val fileSize = FileUtil.getFileSize(subfile) / (1024 * 1024).toDouble()
                OLog.d(TAG, "dumpSubFileInfo, file name = ${subfile.name}, file size = $fileSize" +
                        "Mb")
            }
        }
    }
    OLog.d(TAG, "dumpSubFileInfo end")
}

fun moveSysLogToAppFolder(ctx: Context, extraSysLog: List<String> = emptyList()) {
    // The default system log folder goes to syslog/evvanix, single files to syslog/ under their
    // own names, and vendor and extra folders to the top of the collection folder.
    FileUtil.copyFoldertoFolder(SysOptServiceUtil.sysLogDefaultPath,
        "${ctx.appLogCollectPath}syslog/evvanix")
    val sysCopyFileList = SysOptServiceUtil.copyFile
    for (srcDir in sysCopyFileList) {
        // fileName is the last path element, so /x/y/z.log lands at syslog/z.log; unlike the
        // folders below, these files get no existence check.
        val srcFile = Paths.get(srcDir)
        val fileName = srcFile.fileName

        FileUtil.copyFile(srcDir,"${ctx.appLogCollectPath}syslog/$fileName")
    }
    val sysCopyVendorFolderList = SysOptServiceUtil.copyVendorFolderWithoutNewDump
    for (srcDir in sysCopyVendorFolderList) {
        if (File(srcDir).exists()) {
            val srcFile = java.nio.file.Paths.get(srcDir)
            val fileName = srcFile.fileName

            FileUtil.copyFoldertoFolder(srcDir,"${ctx.appLogCollectPath}$fileName")
        }
    }
    for (srcDir in extraSysLog) {
        if (File(srcDir).exists()) {
            FileUtil.copyFoldertoFolder(srcDir, "${ctx.appLogCollectPath}${Paths.get(srcDir).fileName}")
        }
    }
}

fun dumpDeviceInfo(context: Context): Boolean {
    // Any exception from directory creation, file I/O or identifier lookups is caught and turned
    // into false.
    return kotlin.runCatching {
        val evvaNixLogPath = context.appLogCollectPath
        File(evvaNixLogPath).run {
            if (!exists()) {
                mkdirs()
            }
        }
        val properties = Properties()
        val proFile = File("$evvaNixLogPath$DEVICE_PROPERTY")
        // An empty file is created on first run so the load can open it; later runs load and
        // update the existing keys.
        if (!proFile.exists()) {
            proFile.createNewFile()
        }
        proFile.toURL().openStream().use { properties.load(it) }

        val oaid = TeaAgent.getOaid()
        val did= TeaAgent.getDeviceId()
        val imei= TeaAgent.getImei()

        // Properties rejects null values, so missing identifiers are stored as a single space.
        properties["deviceid"] = did ?:" "
        properties["oaid"] = oaid ?:" "
        properties["imei"] = imei ?:" "

        properties["version"] = SystemProperties.get("ro.build.display.id")
        properties["build_date"] = SystemProperties.get("ro.build.date")
        properties["build_type"] = SystemProperties.get("ro.build.type")
        properties["serialid"] = DeviceUtil.getSerial()
        properties["os_version"] = DeviceUtil.getAndroidOsVersion()
        properties["brand"] = DeviceUtil.getBrand()
        properties["locale"] = DeviceUtil.getLocale()
        properties["device"] = DeviceUtil.getDeviceName()

        FileOutputStream(proFile).use { properties.store(it, null) }


    }.isSuccess
}

/** Facade the collectors call; delegates to the top-level functions of this file. */
object LogCollect {
    @JvmStatic
    fun getAppLogCollectPath(ctx: Context): String = ctx.appLogCollectPath

    @JvmStatic
    fun getAppLogZipCollectPath(ctx: Context): String = ctx.appLogZipCollectPath

    @JvmStatic
    fun dumpDeviceInfo(ctx: Context): Boolean = com.obderel.evvanix.raw.dumpDeviceInfo(ctx)

    @JvmStatic
    @JvmOverloads
    fun moveSysLogToAppFolder(ctx: Context, extraSysLog: List<String> = emptyList()) =
        com.obderel.evvanix.raw.moveSysLogToAppFolder(ctx, extraSysLog)

    @JvmStatic
    fun compressLogFolderToZip(ctx: Context, dst: String): Boolean =
        com.obderel.evvanix.raw.compressLogFolderToZip(ctx, dst)
}

/**
 * The path ends with a slash so callers append names directly, and it is rebuilt on each access.
 */
val Context.appLogCollectPath: String
    get() = "${Environment.getExternalStorageDirectory()}/${packageName}/evvanix/"

val Context.appLogZipCollectPath: String
    get() = "${Environment.getExternalStorageDirectory()}/${packageName}/logsdkzip/"

private fun renameToDestFile(
    originFilePath: String,
    file: String
):Boolean {
    val originFile = File(originFilePath)
    val destFile = File(file)
    if (!originFile.exists()) {
        OLog.e(TAG, "originFile don't exists ")
        return false
    }
    // renameTo returns false instead of throwing when the move fails, for example across file
    // systems.
    val result = originFile.renameTo(destFile)
    if (!result) {
        OLog.e(TAG, "move log file failed")
        return false
    }
    OLog.d(TAG, "collectLog end, originFile = $originFilePath")
    return true
}
