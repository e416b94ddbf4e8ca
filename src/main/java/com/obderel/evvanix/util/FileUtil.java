/*
 * Copies, moves, deletes, measures and zips files and folder trees with java.io and java.nio,
 * logging problems through OLog. copyFile is the base step: copyFileToDir and all three public
 * copyFoldertoFolder forms reach it. Because copyFile drops a file inside an existing destination
 * directory, the folder walkers create each destination folder before copying into it. The
 * two-argument copyFoldertoFolder deletes each source after a successful copy, so it moves, while
 * the others only copy; the four-argument form passes one CopyFolderParams through a private
 * recursion to cap the bytes copied. compressFolderToZIP opens one ZipOutputStream and feeds the
 * tree to the recursive addFileToZip.
 */
package com.obderel.evvanix.util;

import android.text.TextUtils;
import android.util.Pair;

import com.obderel.olog.OLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * addFileToZip is entered at level 0 and adds one per directory step, so a directory reached
     * at level 20 is logged and left out with its whole subtree, while files inside expanded
     * directories are still added.
     */
    private static final int MAX_DIR_NEST_LEVEL = 20;

    /**
     * @desc 拷贝文件，当depath不存在时创建文件
     */
    public static boolean copyFile(String src, String dst) {
        if (src == null || dst == null) {
            OLog.d(TAG, "copyFile srcFile is null or dstFile is null");
            return false;
        }
        File _srcFile = new File(src);
        if (!_srcFile.exists() || _srcFile.isDirectory()) {
            OLog.d(TAG, "copyFile _srcFile doesn't exist || isDirectory");
            return false;
        }

        File _dstFile = new File(dst);
        // When dst is an existing directory the copy goes inside it under the source name, e.g.
        // src /a/x.log with dst /b gives /b/x.log; otherwise dst is taken as the target file path.
        if (_dstFile.exists() && _dstFile.isDirectory()) {
            _dstFile = new File(dst + File.separator + _srcFile.getName());
        }
        // Files.copy without REPLACE_EXISTING throws if the target exists, so an old target is
        // removed first; Files.copy also does not create missing parent folders, and such a
        // failure ends in the catch below with false.
        if (_dstFile.exists()) {
            _dstFile.delete();
        }

        try {
            Files.copy(_srcFile.toPath(), _dstFile.toPath());
        } catch (Exception e) {
            OLog.d(TAG, "copyFile error", e);
            return false;
        }
        return true;
    }

    /**
     * @desc save all data of is to filePath 如果filePath的父文件夹不存在,自动创建
     */
    public static void saveDataToFile(InputStream is, String filePath) {
        if (is == null || filePath == null) {
            OLog.d(TAG, "saveDataToFile is is null or filePath is null");
            return;
        }
        // Past the null check this method closes the passed stream itself, after the loop and
        // again in finally, so the caller must not use it afterwards; a null filePath returns
        // early and leaves is open.
        OutputStream outStream = null;
        try {
            File file = new File(filePath);
            File parentDir = file.getParentFile();
            if ((parentDir != null) && (!parentDir.exists())) {
                parentDir.mkdirs();
            }
            outStream = new FileOutputStream(file);
            byte[] b = new byte[8096];
            // Copies in 8096-byte chunks until read returns -1; e.g. a 20,000-byte stream takes
            // writes of 8096, 8096 and 3808 bytes when each read fills the buffer.
            int i = is.read(b);
            while (i != -1) {
                outStream.write(b, 0, i);
                outStream.flush();
                i = is.read(b);
            }
            is.close();
            outStream.close();
        } catch (FileNotFoundException e) {
            OLog.e(TAG, "copyFile saveDataToFile FileNotFoundException: " + e.getMessage());
        } catch (Exception e) {
            OLog.e(TAG, "copyFile saveDataToFile Exception: " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                OLog.d(TAG, "saveDataToFile close stream error. " + e.getMessage());
            }
        }
    }

    /**
     * 删除文件夹下文件夹，包括删除该文件夹
     */
    public static void removeDir(String path) {
        // Depth-first: files are deleted, subfolders are emptied by recursion, and the folder
        // itself is deleted last because File.delete only removes an empty directory. A missing
        // path or a plain file is left untouched, and delete results are not checked.
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        File[] files = file.listFiles();
        if (files == null) {
            return;
        }

        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                removeDir(f.getPath());
            }
        }
        file.delete();
    }

    /**
     * 删除文件夹下的所有文件和文件夹
     */
    public static void removeAllFilesInDir(String path) {
        // Same walk as removeDir, but the folder at path itself is kept, so it ends up empty.
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        File[] files = file.listFiles();
        if (files == null) {
            return;
        }

        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                removeDir(f.getPath());
            }
        }
    }

    /**
     * 复制文件, 复制成功后删除源文件
     */
    public static boolean copyFoldertoFolder(String sFolder, String dFolder) {
        if (sFolder == null || dFolder == null) {
            OLog.d(TAG, "copyFoldertoFolder sFolder is null or dFolder is null");
            return false;
        }
        File _srcFile = new File(sFolder);
        // A single-file source is copied under copyFile's rules and deleted only after the copy
        // reports success, so a failed copy keeps the original.
        if (_srcFile.isFile()) {
            OLog.d(TAG, "copyFoldertoFolder sFolder is file && file name: " + _srcFile.getName());
            boolean copySuccess = copyFile(sFolder, dFolder);
            if (copySuccess) {
                _srcFile.delete();
            }
            return copySuccess;
        }

        File _dstFile = new File(dFolder);
        // The destination folder has to exist before the loop so copyFile places each file inside
        // it rather than treating dFolder as a file name.
        if (!_dstFile.exists() || _dstFile.isFile()) {
            _dstFile.mkdirs();
        }
        if (_srcFile.exists()) {
            File[] srcFiles = _srcFile.listFiles();
            // 防止目录不存在的时候出现异常
            if (srcFiles == null) {
                OLog.d(TAG, "copyFoldertoFolder _srcFile listFiles are null");
                return false;
            }
            // Each child is moved in turn: files by copyFile then delete, folders by recursion
            // into dFolder/name, e.g. child folder d of /s goes to dFolder/d.
            for (int i = 0; i < srcFiles.length; i++) {
                if (srcFiles[i].isFile()) {
                    boolean copySuccess = copyFile(srcFiles[i].getAbsolutePath(),
                            dFolder);
                    if (copySuccess) {
                        srcFiles[i].delete();
                    }
                } else {
                    boolean subFolderSuccess = copyFoldertoFolder(srcFiles[i].getAbsolutePath(), dFolder
                            + "/" + srcFiles[i].getName());
                    // File.delete removes a directory only when it is empty, so a subfolder, and
                    // at the end the source root, stays in place while any file under it failed to
                    // copy.
                    if (subFolderSuccess) {
                        srcFiles[i].delete();
                    }
                }
            }
            //删除无用文件
            _srcFile.delete();
        }
        // Reached when the source is a listable folder or does not exist at all (a missing sFolder
        // only creates dFolder), so true here does not depend on the per-file copy results.
        return true;
    }

    /**
     * 复制文件, 排除excludedFilePrefix开头的文件
     */
    public static boolean copyFoldertoFolder(String sFolder, String dFolder, String excludedFilePrefix) {
        if (sFolder == null || dFolder == null || excludedFilePrefix == null) {
            OLog.d(TAG, "copyFoldertoFolder sFolder is null or dFolder is null or excludedFilePrefix is null");
            return false;
        }
        File _srcFile = new File(sFolder);
        if (_srcFile.isFile()) {
            OLog.d(TAG, "copyFoldertoFolder sFolder is file && file name: " + _srcFile.getName());
            // The prefix test looks only at the file name, e.g. prefix "tmp" skips "tmp_1.log" but
            // not "a_tmp.log"; a skipped single-file source still counts as success.
            if (_srcFile.getName().startsWith(excludedFilePrefix)) {
                OLog.d(TAG, "copyFoldertoFolder return: sFolder is file && file name starts with: " + excludedFilePrefix);
                return true;
            }
            return copyFile(sFolder, dFolder);
        }

        File _dstFile = new File(dFolder);
        if (!_dstFile.exists() || _dstFile.isFile()) {
            _dstFile.mkdirs();
        }
        if (_srcFile.exists()) {
            File[] srcFiles = _srcFile.listFiles();
            // 防止目录不存在的时候出现异常
            if (srcFiles == null) {
                OLog.d(TAG, "copyFoldertoFolder _srcFile listFiles are null");
                return false;
            }
            for (int i = 0; i < srcFiles.length; i++) {
                // Excluded names are skipped for folders too, so a matching subfolder is never
                // entered; nothing in the source is deleted, and copy results are not checked.
                if (srcFiles[i].getName().startsWith(excludedFilePrefix)) {
                    OLog.d(TAG, "copyFoldertoFolder skip file: " + srcFiles[i].getName());
                    continue;
                }

                if (srcFiles[i].isFile()) {
                    copyFile(srcFiles[i].getAbsolutePath(), dFolder);
                } else {
                    copyFoldertoFolder(srcFiles[i].getAbsolutePath(), dFolder
                            + "/" + srcFiles[i].getName(), excludedFilePrefix);
                }
            }
            //排除,无需删除源文件
        }
        return true;
    }
    /**
     * 复制文件, 排除excludedFilePrefix开头的文件, 合并太大直接返回
     *
     * @param maxSize 合并的文件夹限制大小,单位MB
     */
    public static boolean copyFoldertoFolder(String srcFolder, String destFolder, String excludedFilePrefix, int maxSize) {

        // maxSize is in MB; only the success flag of the private result is returned, and the limit
        // flag is dropped.
        Pair<Boolean, Boolean> res = copyFoldertoFolder(srcFolder, destFolder, excludedFilePrefix, new CopyFolderParams(maxSize));
        return res.first;
    }

    /**
     * Returns (success, limitReached); null arguments or an unlistable folder give (false, false).
     * limitReached turns true as soon as the shared byte budget would be exceeded, and each level
     * above then returns at once without visiting further siblings.
     */
    private static Pair<Boolean, Boolean> copyFoldertoFolder(String srcFolder, String destFolder, String excludedFilePrefix, CopyFolderParams params) {
        if (srcFolder == null || destFolder == null || excludedFilePrefix == null) {
            OLog.d(TAG, "copyFoldertoFolder sFolder is null or dFolder is null or excludedFilePrefix is null");
            return Pair.create(false, false);
        }
        File _srcFile = new File(srcFolder);
        if (_srcFile.isFile()) {
            OLog.d(TAG, "copyFoldertoFolder sFolder is file && file name: " + _srcFile.getName());
            if (_srcFile.getName().startsWith(excludedFilePrefix)) {
                OLog.d(TAG, "copyFoldertoFolder return: sFolder is file && file name starts with: " + excludedFilePrefix);
                return Pair.create(true, false);
            }
            return Pair.create(copyFile(srcFolder, destFolder), false);

        }

        File _dstFile = new File(destFolder);
        if (!_dstFile.exists() || _dstFile.isFile()) {
            _dstFile.mkdirs();
        }
        if (_srcFile.exists()) {
            File[] srcFiles = _srcFile.listFiles();
            // 防止目录不存在的时候出现异常
            if (srcFiles == null) {
                OLog.d(TAG, "copyFoldertoFolder _srcFile listFiles are null");
                return Pair.create(false, false);
            }
            //按创建时间从新到旧排序，优先复制较新的文件
            Arrays.sort(srcFiles, (File lhs, File rhs) -> {
                // If reading attributes fails the two entries compare as equal, so their relative
                // order is not defined.
                try {
                    BasicFileAttributes attr1 = Files.readAttributes(lhs.toPath(), BasicFileAttributes.class);
                    BasicFileAttributes attr2 = Files.readAttributes(rhs.toPath(), BasicFileAttributes.class);
                    // Comparing attr2 to attr1 reverses the natural order, so the newest entries
                    // come first and are the ones kept when the budget runs out.
                    return attr2.creationTime().compareTo(attr1.creationTime());
                } catch (IOException e) {
                }
                return 0;
            });

            //按顺序copy每个srcFiles
            for (File srcFile : srcFiles) {
                // All files of a level are handled before any subfolder, so under a tight cap
                // shallow files take precedence over deeper ones.
                if (srcFile.isFile()) {
                    if (srcFile.getName().startsWith(excludedFilePrefix)) {
                        OLog.d(TAG, "copyFoldertoFolder skip file: " + srcFile.getName());
                        continue;
                    }
                    // The L suffix makes the product a long: 4096 MB gives 4,294,967,296 bytes,
                    // past the int range.
                    long fileSizeInByte = srcFile.length();
                    //MB to byte 1024 * 1024 = 1048576
                    long maxSizeInByte = params.maxSize * 1048576L;

                    // Worked case: maxSize 10 gives a cap of 10,485,760 bytes; with 9,000,000
                    // already counted, a 2,000,000-byte file totals 11,000,000, over the cap, so
                    // that file, every later file and all subfolders are skipped. Bytes are
                    // counted whether or not copyFile succeeds.
                    if (params.currentBytes + fileSizeInByte <= maxSizeInByte) {
                        copyFile(srcFile.getAbsolutePath(), destFolder);
                        params.currentBytes += fileSizeInByte;

                    } else {
                        //超出总限制大小直接返回
                        return Pair.create(false, true);
                    }
                }
            }

            //按顺序copy每个srcFolder
            for (File srcFile : srcFiles) {
                if (srcFile.isDirectory()) {
                    if (srcFile.getName().startsWith(excludedFilePrefix)) {
                        OLog.d(TAG, "copyFoldertoFolder skip file: " + srcFile.getName());
                        continue;
                    }
                    Pair<Boolean, Boolean> res = copyFoldertoFolder(srcFile.getAbsolutePath(),
                            destFolder + "/" + srcFile.getName(),
                            excludedFilePrefix, params);
                    // A nested folder that hit the cap stops the remaining sibling folders here as
                    // well; it is passed upward with the success flag set to true.
                    if (res.second == true) {
                        return Pair.create(true, true);
                    }

                }
            }
            //排除,无需删除源文件
        }

        return Pair.create(true, false);
    }


    /**
     * A single instance is shared by the whole recursion, so currentBytes is the running byte
     * total across all levels.
     */
    private static class CopyFolderParams {
        public CopyFolderParams(int maxSize) {
            this.maxSize = maxSize;
        }
        public long currentBytes = 0;
        public int maxSize;
    }

    /**
     * 把单个文件添加进zip file, 递归调用
     */
    public static void addFileToZip(File srcFile, ZipOutputStream out, int nestLevel, byte[] inBuf, String basePath) throws FileNotFoundException, IOException {
        // Entry names are basePath plus the name, each directory adding its own name and
        // File.separator, e.g. compressing folder logs that holds sub/a.txt gives the entry
        // logs/sub/a.txt. Only files create entries, so an empty folder leaves nothing in the
        // archive.
        if (srcFile.isDirectory()) {
            //check if max nest level is reached
            if (nestLevel >= MAX_DIR_NEST_LEVEL) {  //only consider 20 levels
                OLog.e(TAG, "Max nest level of " + MAX_DIR_NEST_LEVEL + " reached at " + srcFile.getAbsolutePath() + "; aborting branch");
                return;
            }
            File[] files = srcFile.listFiles();
            if (files != null) {
                for (File f : files) {
                    // inBuf is the one buffer handed down through every call, so calls sharing it
                    // must not run at the same time.
                    addFileToZip(f, out, nestLevel + 1, inBuf, basePath + srcFile.getName() + File.separator);
                }
            }
        } else {
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(srcFile), inBuf.length);
                //加入缓存.
                out.setLevel(Deflater.DEFAULT_COMPRESSION);
                try {
                    // putNextEntry throws ZipException for a name already in the archive; the
                    // fallback name is the current time in milliseconds plus the file name, e.g.
                    // <millis>_a.txt, placed at the archive root without basePath.
                    out.putNextEntry(new ZipEntry(basePath + srcFile.getName()));
                } catch (ZipException e) {
                    out.putNextEntry(new ZipEntry(System.currentTimeMillis() + "_" + srcFile.getName()));
                }

                //读取并写入.
                int count;
                // Streams the file in inBuf-sized chunks; the ZipOutputStream stays open for the
                // next entry and is closed by the caller.
                while ((count = in.read(inBuf, 0, inBuf.length)) != -1) {
                    out.write(inBuf, 0, count);
                }

                //关闭释放..
                out.closeEntry();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }
            }
        }
    }

    /**
     * desc: 压缩文件
     */
    public static String compressFolderToZIP(String srcFolderPath, String zippedPath) {
        // One 8192-byte buffer is reused for every file read during the walk.
        byte[] inBuf = new byte[8192];
        //删除已存在的zip文件.
        File targetFile = new File(zippedPath);
        // An old archive at zippedPath is removed first; the FileOutputStream below would truncate
        // it anyway.
        if (targetFile.exists() && targetFile.isFile()) {
            targetFile.delete();
        }
        //创建zip文件的文件夹
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }

        //zip to zippedPath
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zippedPath)));
            // Starts at nest level 0 with an empty basePath, so entries are prefixed with the
            // source folder's own name; a plain file path instead gives a one-entry archive.
            addFileToZip(new File(srcFolderPath), out, 0, inBuf, "");
        } catch (Exception e) {
            e.printStackTrace();
            OLog.v(TAG, "compressFolderToZIP compress error");
            return null;
        } finally {
            if (out != null) {
                try {
                    // Closing writes the zip's central directory; the archive is not readable
                    // until this runs. A failure here returns null.
                    out.close();
                } catch (IOException e) {
                    OLog.v(TAG, "compressFolderToZIP close error");
                    return null;
                }
            }
        }
        return zippedPath;
    }


    /**
     * 判断文件是否是压缩文件
     */
    public static boolean isCompressed(File file) {
        // The extension is the text after the last dot and must match a list entry exactly, case
        // included: "a.tar.gz" gives "gz" (true), "A.ZIP" gives "ZIP" (false), and a name with no
        // dot is compared whole because lastIndexOf returns -1.
        String fileName = file.getName();
        String ext = fileName.substring(
                fileName.lastIndexOf('.') + 1, fileName.length());
        String[] compressedFormat = {"gz", "zip", "rar", "7z", "tgz","png"};
        for (String format : compressedFormat) {
            if (format.equals(ext)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取文件大小
     *
     * @desc 如果是文件，直接返回文件大小，如果是目录，返回目录总大小
     */
    public static long getFileSize(File file) {
        // null gives 0; a missing path is neither a file nor listable, so it also ends as 0
        // through getTotalSizeOfFilesInDir.
        if (file == null) {
            return 0l;
        }

        if (file.isFile()) {
            return file.length();
        }

        return getTotalSizeOfFilesInDir(file);
    }

    /**
     * 获取一个目录下所有文件的大小
     */
    public static long getTotalSizeOfFilesInDir(File file) {
        // Sums only file lengths, recursively; directories add nothing of their own and an
        // unlistable one counts as 0, e.g. a folder with 100- and 250-byte files plus an empty
        // subfolder gives 350.
        if (file.isFile()) {
            return file.length();
        }

        File[] children = file.listFiles();
        long size = 0;
        if (children != null) {
            for (File child : children) {
                size += getTotalSizeOfFilesInDir(child);
            }
        }
        return size;
    }

    public static boolean removeFile(String filePath) {
        if (filePath == null) {
            // A null or missing path counts as already removed and returns true.
            return true;
        }

        File file = new File(filePath);
        boolean flag = true;
        if (!file.exists()) {
            OLog.w(TAG, String.format("File Not Exist : %s", filePath));
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        }

        // 删除文件夹中的所有文件包括子目录
        if (file.isDirectory()) {
            // Adds the separator once so children join cleanly: "/a/b" and "/a/b/" both give
            // "/a/b/x".
            if (!filePath.endsWith(File.separator)) {
                filePath = filePath + File.separator;
            }
            String[] files = file.list();
            for (int i = 0; files != null && i < files.length; i++) {
                // Stops at the first child that cannot be removed and returns false; children
                // handled before it are already gone.
                flag = removeFile(filePath + files[i]);
                if (!flag)
                    return false;
            }

            return file.delete();
        }

        return file.delete();
    }

    public static boolean isFileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static boolean copyFileToDir(String file, String dir) {
        // TextUtils.isEmpty rejects both null and empty strings, and the source file has to exist.
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(dir) || !isFileExists(file)) {
            OLog.e(TAG, "illegal params:file= " + file + ", dir= " + dir);
            return false;
        }
        // Creating dir first makes copyFile place the file inside it, e.g. file /y/a.log and dir
        // /x/out give /x/out/a.log.
        if (!isFileExists(dir)) {
            new File(dir).mkdirs();
        }
        return copyFile(file, dir);
    }
}
