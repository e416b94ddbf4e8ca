/*
 * Loads the WCDB SQLite library and then the native FTS5 extension library, once per process. It
 * exposes native tokenization and a native synonym dictionary. The dictionary is read from a file
 * descriptor opened here from either an APK asset or a content URI. The object's init block calls
 * init() on first access, so the libraries are loaded before any external function on this object
 * can run.
 */
package com.obderel.search.storage.sqlite.fts5

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.obderel.search.common.log.RuntimeLogger
import com.tencent.wcdb.database.SQLiteGlobal
import java.io.FileDescriptor
import java.io.FileNotFoundException

internal object SQLiteFts5Extension {
    const val TAG = "SQLiteFts5Extension"

    @Volatile
    private var isInitDone = false

    /**
     * 顺序有要求，native init 要在 loadLib 后做
     */
    @Synchronized
    fun init() {
        if (!isInitDone) {
            SQLiteGlobal.loadLib()
            System.loadLibrary("SQLiteFts5Extension")
            isInitDone = true
        }
    }

    external fun getOTokenizerResult(type: Int, input: String): List<Triple<String, Int, Int>>

    /**
     * 设置一个异构实现的近义词词典
     */
    fun setSynonymAsset(context: Context, uri: Uri) {
        runCatching {
            val scheme = uri.scheme?.lowercase()
            if (scheme == ContentResolver.SCHEME_FILE && uri.host?.lowercase() == "android_asset") {
                var path = uri.path.orEmpty()
                // path 是 "/xxx/xxx"
                if (path.startsWith("/")) {
                    path = path.substring(1)
                }
                context.assets.openFd(path).use { fd ->
                    nativeSetSynonymFd(fd.fileDescriptor, fd.startOffset, fd.length)
                }
            } else {
                // Any other URI goes through ContentResolver, and a null descriptor is turned into
                // FileNotFoundException so it is logged like every other failure.
                context.contentResolver
                    .openAssetFileDescriptor(uri, "r")
                    ?.use { fd ->
                        nativeSetSynonymFd(fd.fileDescriptor, fd.startOffset, fd.length)
                    }
                    ?: throw FileNotFoundException("$uri not found")
            }
        }.onFailure {
            // Failures are only logged, not rethrown, so callers cannot tell whether a dictionary
            // was loaded.
            RuntimeLogger.error(TAG, "setSynonymAsset error! ${it.message}")
        }
    }

    private external fun nativeSetSynonymFd(fd: FileDescriptor, start: Long, length: Long)
    private external fun nativeGetSynonyms(word: String): List<String>

    fun getSynonyms(word: String): List<String> {
        // Blank input, such as "" or "  ", returns early and never reaches native code.
        if (word.isBlank()) {
            return emptyList()
        }
        return nativeGetSynonyms(word)
    }

    init {
        init()
    }
}
