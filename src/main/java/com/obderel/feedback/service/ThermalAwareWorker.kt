/*
 * WorkManager worker that resumes stored reports only when ThermalMonitorHelper says the
 * temperature is normal. While the device is too warm it asks WorkManager to retry, and once
 * runAttemptCount reaches MAX_RUN_ATTEMPTS it fails instead.
 */
package com.obderel.feedback.service

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class ThermalAwareWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val isTemperatureRight = ThermalMonitorHelper.isNormalTemperature(applicationContext, "ThermalAwareWorker")
        Log.d("ThermalAwareWorker", "doWork, attempt=$runAttemptCount isNormal=$isTemperatureRight")
        if (!isTemperatureRight) {
            // runAttemptCount starts at 0, so with a limit of 100 the worker retries 100 times and
            // fails on the 101st hot run.
            return if (runAttemptCount >= MAX_RUN_ATTEMPTS) {
                Log.d("ThermalAwareWorker", "Max retry reached. Not retrying anymore.")
                Result.failure()
            } else {
                Log.d("ThermalAwareWorker", "Temperature too high. Retrying later...")
                Result.retry()
            }
        }

        runTask()
        Log.d("ThermalAwareWorker", "Task executed successfully at low temperature.")
        return Result.success()
    }

    private fun runTask() {
        ThermalMonitorHelper.getInstance().resumeStoredReports(applicationContext)
    }

    companion object {
        private const val MAX_RUN_ATTEMPTS = 100
    }

}
