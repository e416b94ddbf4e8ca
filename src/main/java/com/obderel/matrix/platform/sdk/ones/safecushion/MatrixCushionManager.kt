/*
 * Keeps one process-wide instance, created by the first init call; later init calls are ignored,
 * and getInstance throws IllegalStateException until init has run. The instance holds the given
 * context and config for its whole lifetime. It keeps CushionListener registrations in a
 * copy-on-write list, so add and remove can run while another thread iterates. start forwards to
 * SafeCushionCrashCounter.increaseSupposeCrashCount.
 */
package com.obderel.matrix.platform.sdk.ones.safecushion

import android.content.Context
import com.google.gson.Gson
import com.obderel.matrix.platform.sdk.ones.account.log.OLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 本地垫子📎
 *
 */
class MatrixCushionManager private constructor(val context: Context, val config: MatrixCushionConfig) {

    private var settingsObject: String? = null

    private val listeners = CopyOnWriteArrayList<CushionListener>()

    val gson = Gson()

    private val lock = ReentrantLock()

    companion object {
        const val TAG = "MatrixCushionManager"

        private var instance: MatrixCushionManager? = null

        private val instanceLock = Any()

        fun init(context: Context, config: MatrixCushionConfig) {
            synchronized(instanceLock) {
                // The check sits inside the lock, so racing init calls create only one instance
                // and the first config wins.
                if (instance == null) {
                    instance = MatrixCushionManager(context, config)
                }
            }
        }

        fun getInstance(): MatrixCushionManager {
            return instance ?: throw IllegalStateException("MatrixCushionManager还没初始化，请先调用init方法进行初始化~~~")
        }

    }

    fun start() {
        SafeCushionCrashCounter.increaseSupposeCrashCount()
    }

    /**
     * 添加崩溃回调
     */
    fun addCushionListener(listener: CushionListener) {
        OLog.i(TAG, "addCushionListener $listener")
        // Uses the listener's equals, so adding an equal listener twice keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        lock.withLock {
        }
    }

    fun removeCushionListener(listener: CushionListener) {
        try {
            // Removing a listener that is not registered just returns false and does not throw.
            listeners.remove(listener)
        } catch (e: Exception) {
            OLog.e(TAG, "removeCushionListener error", e)
        }
    }
}
