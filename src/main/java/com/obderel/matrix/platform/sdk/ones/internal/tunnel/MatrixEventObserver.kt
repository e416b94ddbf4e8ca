/*
 * Base class for watching one content URI under a fixed provider authority and passing each change
 * to a subclass. register and unregister add or remove this observer through the given context's
 * ContentResolver. A flag guards both calls, so repeated calls are logged and ignored. onChange
 * passes on only non-null URIs while the observer is registered, and catches any exception from
 * handleContentChange.
 */
package com.obderel.matrix.platform.sdk.ones.internal.tunnel

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog

/**
 * 可侦听 Matrix 的事件
 * @param myPath contentProvider path
 * @param notifyForDescendants true 时，uri为自身 path 的子目录的变化也会得到通知
 */
abstract class MatrixEventObserver(
    private val myPath: String,
    private val notifyForDescendants: Boolean = false,
    handler: Handler? = null
) :
    ContentObserver(handler) {

    companion object {
        private const val BROADCAST_PROVIDER_AUTHORITY =
            "com.obderel.matrix.outward_event_provider"
        private const val TAG = "MatrixEventObserver"
    }

    /**
     * Volatile so that onChange, which runs outside the object lock, sees the value last written
     * by register or unregister.
     */
    @Volatile
    private var registered = false

    /**
     * Built on first use from myPath; notifyForDescendants decides whether changes under sub-paths
     * of it are also delivered.
     */
    private val myUri by lazy {
        Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(BROADCAST_PROVIDER_AUTHORITY)
            .path(myPath).build()
    }

    @Synchronized
    fun register(context: Context) {
        if (registered) {
            MLog.w(TAG, "register, already registered")
            return
        }

        val contentResolver =
            context.contentResolver ?: throw IllegalStateException("contentResolver not found")
        contentResolver.registerContentObserver(myUri, notifyForDescendants, this)

        // The flag is set only after registerContentObserver returns, so if that call throws, the
        // flag stays false.
        registered = true
        MLog.d(TAG, "register, $myUri")
    }

    @Synchronized
    fun unregister(context: Context) {
        if (!registered) {
            MLog.w(TAG, "unregister, not registered")
            return
        }
        val contentResolver =
            context.contentResolver ?: throw IllegalStateException("contentResolver not found")
        contentResolver.unregisterContentObserver(this)

        registered = false
        MLog.d(TAG, "unregister, $myUri")
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)

        // Changes that arrive after unregister, or without a URI, are dropped.
        if (uri == null || !registered) {
            MLog.w(
                TAG,
                "onChange, ignore! uri: [$uri], registered: [$registered]"
            )
            return
        }

        MLog.d(TAG, "onChange, uri: [$uri]")

        // Exceptions from the subclass are logged here, so they do not leave onChange.
        try {
            handleContentChange(uri)
        } catch (e: Exception) {
            MLog.e(TAG, "onChange, error! myUri: $myUri, uri Changed: $uri", e)
        }
    }

    /**
     * ContentResolver 中的数据发生变化时
     * @param uri 发生变化的Uri
     */
    abstract fun handleContentChange(uri: Uri)
}
