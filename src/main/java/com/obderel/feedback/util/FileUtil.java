/*
 * File helpers for the feedback upload flow: existence checks, deletion and ZIP packing handed to
 * com.obderel.evvanix.util.FileUtil, a two-file merge into one archive, a move by rename, and size
 * logging. mergeFileToZip copies both files into a timestamped folder under tempDirPath. It zips
 * that folder through compressFileToZIP, which deletes the folder once the archive exists, and
 * then renames the archive onto dst.
 */
package com.obderel.feedback.util;

import android.os.Environment;

import com.obderel.feedback.bean.ComplainReport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * 文件工具类
 */

public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();
    /**
     * Staging root on external storage for mergeFileToZip; each merge makes its own timestamped
     * subfolder and a zip beside it.
     */
    private static final String tempDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/obderel/feedback/temp/";

    public static boolean isFileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * A null list is ignored; each path goes to removeFile, and the result is discarded.
     */
    public static void removeFiles(List<String> files) {
        if (files == null) {
            return;
        }
        for (String file : files) {
            removeFile(file);
        }
    }

    public static boolean removeFile(String filePath) {
        return com.obderel.evvanix.util.FileUtil.removeFile(filePath);
    }

    public static String compressFileToZIP(String src) {
        File srcFile = new File(src);
        // The archive sits beside the source with .zip appended, so /a/logs becomes /a/logs.zip.
        String dst = srcFile.getParent() + File.separator + srcFile.getName() + ".zip";
        return compressFileToZIP(src, dst);
    }

    public static String compressFileToZIP(String src, String dst) {
        com.obderel.evvanix.util.FileUtil.compressFolderToZIP(src, dst);
        // Success is judged by the archive existing afterwards; only then is the source deleted,
        // and null is returned otherwise.
        if (isFileExists(dst)) {
            removeFile(src);//删除源文件
            return dst;
        } else {
            return null;
        }
    }

    /**
     * 仅支持合并 2 个文件
     *
     * @param src1
     * @param src2
     * @param dst
     * @return
     */
    public static boolean mergeFileToZip(String src1, String src2, String dst) {
        File src1File = new File(src1);
        File src2File = new File(src2);
        if (!src1File.exists() || !src2File.exists() || !src1File.isFile() || !src2File.isFile() || TextUtil.isEmpty(dst)) {
            OLogger.e(TAG, "illegal params:" + "src1= " + src1 + ", src2= " + src2 + ", dst= " + dst);
            return false;
        }
        // 临时目录及临时压缩文件路径
        String tempPath = tempDirPath + DateFormatUtil.getDateFormat() + File.separator;
        // The two getDateFormat calls are separate, so the folder name and the zip name can differ
        // by a few milliseconds; the code below uses each path on its own.
        String tempFile = tempDirPath + DateFormatUtil.getDateFormat() + "_temp.zip";

        File tempDir = new File(tempPath);
        File tempZip = new File(tempFile);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        try {
            // Files.copy without REPLACE_EXISTING throws if the target name already exists; the
            // IOException skips the zip step, so nothing new is renamed onto dst.
            Files.copy(src1File.toPath(), new File(tempPath + src1File.getName()).toPath());
            Files.copy(src2File.toPath(), new File(tempPath + src2File.getName()).toPath());
            compressFileToZIP(tempPath, tempFile);
        } catch (IOException e) {
            OLogger.e(TAG, e.toString());
        }

        // Both sources are deleted only after the temp zip was renamed to dst, except a source that
        // is dst itself. The result depends on dst, so a failed rename still returns false.
        if (tempZip.exists()) {
            if (tempZip.renameTo(new File(dst))) {
                if (!src1.equals(dst)) {
                    FileUtil.removeFile(src1);
                }
                if (!src2.equals(dst)) {
                    FileUtil.removeFile(src2);
                }
            } else {
                FileUtil.removeFile(tempFile);
            }
        }
        // The return value only reports whether a file exists at dst, so a dst that existed before
        // the call also counts as success.
        return isFileExists(dst);
    }

    public static boolean moveFile(String file, String dir) {
        if (TextUtil.isEmpty(file) || TextUtil.isEmpty(dir) || !isFileExists(file)) {
            OLogger.e(TAG, "illegal params:" + "file= " + file + ", dir= " + dir);
            return false;
        }
        if (!isFileExists(dir)) {
            new File(dir).mkdirs();
        }
        File srcFile = new File(file);
        // dir is joined to the name without a separator, so it must end with one: /x/y/ plus a.log
        // gives /x/y/a.log.
        File newFile = new File(dir + srcFile.getName());
        OLogger.d(TAG, "move file " + srcFile.getPath() + " to " + newFile.getPath());
        if (!srcFile.renameTo(newFile)) {
            OLogger.d(TAG, "move failed. ");
        }
        // As with merging, the result is whether the target exists, not whether renameTo
        // succeeded.
        return newFile.exists();
    }

    public static void dumpUploadFilesInfo(ComplainReport report, String fileType, List<String> paths) {
        String reportId = report.getReportId();
        String problemName = report.getProblemType() + "_" + report.getProblemApp();
        OLogger.d(TAG, "dumpUploadFilesInfo start, reportId = " + reportId + ", problemName = " + problemName + ", fileType = " + fileType);
        for (String path : paths) {
            long fileSizeInBytes = com.obderel.evvanix.util.FileUtil.getFileSize(new File(path));
            // Bytes to mebibytes: 5,242,880 bytes is logged as 5.0.
            double fileSizeInMb = (fileSizeInBytes / (1024.0 * 1024.0));
            OLogger.d(TAG, "dumpUploadFilesInfo, path = " + path + ", fileSize = " + fileSizeInMb + "Mb");
        }
        OLogger.d(TAG, "dumpUploadFilesInfo end");
    }
}
