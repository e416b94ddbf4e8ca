/*
 * Holds a process-wide set of service class names marking which services have work running,
 * guarded by locking the set itself. ReportUploadService adds itself on each queue step and
 * removes itself once its queue is empty.
 */
package com.obderel.feedback.service

import android.app.Service
import com.obderel.feedback.util.OLogger

object RunningWork {
    const val TAG = "RunningWork"
    private val runningWorks = mutableSetOf<String>()

    /**
     * Idempotent: a name already present is neither re-added nor logged again.
     */
    fun start(clazz: Class<out Service>) {
        synchronized(runningWorks) {
            if (!runningWorks.contains(clazz.name)) {
                OLogger.i(TAG, "start " + clazz.name)
                runningWorks.add(clazz.name)
            }
        }
    }

    fun stop(clazz: Class<out Service>) {
        synchronized(runningWorks) {
            runningWorks.remove(clazz.name)
            OLogger.i(TAG, "stop " + clazz.name + " " + runningWorks.size)
        }
    }

    fun isRunning(clazz: Class<out Service>):Boolean =synchronized(runningWorks) {
        runningWorks.contains(clazz.name)
    }
}
