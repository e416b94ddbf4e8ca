package com.obderel.matrix.platform.sdk.ones.safecushion.util

import java.io.File

object FileUtils {
    /**
     * Deletes a file or a directory with all it holds; true when nothing is left at [dir].
     */
    @JvmStatic
    fun deleteDir(dir: File?): Boolean {
        if (dir == null || !dir.exists()) {
            return true
        }
        if (dir.isDirectory) {
            dir.listFiles()?.forEach { deleteDir(it) }
        }
        return dir.delete()
    }
}
