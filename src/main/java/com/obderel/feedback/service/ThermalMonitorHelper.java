/*
 * Holds complaint and append reports back while the device runs hot and resumes them once it
 * cools. startMonitorThermal enqueues a delayed background worker and registers a single
 * PowerManager thermal status listener. On each status change, the listener asks
 * isNormalTemperature, which rejects a thermal status of moderate or higher and then a skin
 * temperature of 38.0 or more. When both checks pass, resumeStoredReports moves reports waiting
 * for thermal back to waiting for send, restarts the upload services and calls stopMonitorThermal,
 * which cancels the worker and unregisters the listener. The listener field is shared state
 * changed only inside the synchronized start and stop methods.
 */
package com.obderel.feedback.service;

import android.content.Context;
import android.os.IThermalService;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.os.Temperature;

import androidx.work.BackoffPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.obderel.feedback.FeedbackApplication;
import com.obderel.feedback.bean.AppendReport;
import com.obderel.feedback.bean.ComplainReport;
import com.obderel.feedback.bean.State;
import com.obderel.feedback.util.OLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ThermalMonitorHelper {
    private static final String TAG = "ThermalMonitorHelper";
    private static final float ABNORMAL_TEMPERATURE = 38.0f;
    /**
     * Runs each thermal callback directly on the thread that delivers it, without handing it off
     * to another thread.
     */
    private final Executor mExecutor = Runnable::run;
    /**
     * At most one listener is registered at a time; null means none is registered.
     */
    private PowerManager.OnThermalStatusChangedListener mListener;
    /**
     * The initial backoff delay, in minutes, for the worker request.
     */
    private static final int WORKER_TASK_INTERVAL = 12;
    private ThermalMonitorHelper() {
    }

    private static class Holder {
        private static final ThermalMonitorHelper INSTANCE = new ThermalMonitorHelper();
    }

    public static ThermalMonitorHelper getInstance() {
        return Holder.INSTANCE;
    }

    public static int getCurrentThermalStatus(Context context) {
        try {
            // Get PowerManager
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                int status = powerManager.getCurrentThermalStatus();
                OLogger.d(TAG, "getCurrentThermalStatus, thermal status: " + status);
                return status;

            } else {
                // If PowerManager is not available
                OLogger.e(TAG, "getCurrentThermalStatus, PowerManager is null");
            }
        } catch (Throwable t) {
            OLogger.e(TAG, "getCurrentThermalStatus error: " + t);
        }

        // A missing PowerManager or any throwable falls back to THERMAL_STATUS_NONE, which
        // isNormalTemperature treats as not hot. An unreadable status therefore never holds
        // reports back by itself.
        return PowerManager.THERMAL_STATUS_NONE;
    }

    public static boolean isNormalTemperature(Context context, String from) {
        int status = getCurrentThermalStatus(context);
        OLogger.i(TAG, "isNormalTemperature, thermal status: " + status + ", from: " + from);
        // The status is checked first, so the temperature is read only when the status is below
        // moderate. For example, status light with a skin reading of 37.5 passes, while a reading
        // of 38.0 or any moderate status fails.
        if (status >= PowerManager.THERMAL_STATUS_MODERATE) {
            return false;
        }
        // A failed read returns -1.0, which is below the threshold, so only the thermal status can
        // then mark the device as hot.
        float temperature = getCurrentTemperature();
        OLogger.i(TAG, "isNormalTemperature, temperature: " + temperature);
        if (temperature >= ABNORMAL_TEMPERATURE) {
            return false;
        }
        return true;
    }

    /**
     * Resume stored reports after temperature drop below threshold
     */
    public void resumeStoredReports(Context context) {
        try {
            OLogger.i(TAG, "resumeStoredReports");
            // Resume complain reports
            List<ComplainReport> waitingThermalMain = FeedbackApplication.getInstance().getFeedbackDAO().getComplainReportByState(State.WAITING_FOR_THERMAL);
            // The list is copied, and the same set is handed to ReportUploadService after each
            // entry has been saved as waiting for send.
            List<ComplainReport> reports = new ArrayList<>(waitingThermalMain);
            OLogger.i(TAG, "resumeStoredReports, waitingThermalMain size: " + waitingThermalMain.size());
            if (!reports.isEmpty()) {
                for (ComplainReport item : reports) {
                    item.setState(State.WAITING_FOR_SEND);
                    FeedbackApplication.getInstance().getFeedbackDAO().updateReport(item);
                }
                // Restart report upload service
                ReportUploadService.startActionUploadReportsByReports(FeedbackApplication.getInstance(), reports);
            }

            // Resume append reports
            List<AppendReport> waitingThermalAppend = FeedbackApplication.getInstance().getFeedbackDAO().getAppendReportByState(State.WAITING_FOR_THERMAL);
            OLogger.i(TAG, "resumeStoredReports, waitingThermalAppend size: " + waitingThermalAppend.size());
            if (!waitingThermalAppend.isEmpty()) {
                for (AppendReport item : waitingThermalAppend) {
                    item.setState(State.WAITING_FOR_SEND);
                    FeedbackApplication.getInstance().getFeedbackDAO().updateAppendReport(item);
                }
                // Unlike complaint reports, append reports are not passed in; the service is only
                // told that the thermal state changed.
                AppendReportUploadService.startResumeByThermalStatusChanged(FeedbackApplication.getInstance());
            }
            
            // Stop monitoring thermal status
            stopMonitorThermal(context);
        } catch (Throwable t) {
            OLogger.e(TAG, "resumeStoredReports error: " + t);
        }
    }

    private void startWorker(Context context) {
        // Cancelling by tag first leaves only the new request queued. The request first runs after
        // six minutes; if it asks for a retry, WorkManager waits 12 minutes and doubles the wait
        // on each further retry.
        stopWorker(context);
        OLogger.i(TAG, "start ThermalAwareWorker");
        // Create work request
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ThermalAwareWorker.class)
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL,WORKER_TASK_INTERVAL, TimeUnit.MINUTES)
                        .setInitialDelay(6, TimeUnit.MINUTES)
                        .addTag(TAG)
                        .build();

        // Submit worker
        WorkManager.getInstance(context)
                .enqueue(workRequest);
    }

    public synchronized void startMonitorThermal(Context context, String from) {
        // The worker is enqueued before the listener setup, so it stays queued even when
        // PowerManager is missing or registration throws.
        startWorker(context);
        try {
            OLogger.i(TAG, "startMonitorThermal, from: " + from);
            // Get the PowerManager
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                OLogger.e(TAG, "startMonitorThermal, PowerManager is null");
                return;
            }

            // Removing the old listener before replacing the field keeps a repeated start from
            // leaving an earlier listener registered with no reference to remove it later.
            if (mListener != null) {
                powerManager.removeThermalStatusListener(mListener);
            }
            // Add the monitor
            mListener = (int status) -> {
                OLogger.i(TAG, "Thermal status changed: " + status);
                // If normal temperature, resume reports
                if (isNormalTemperature(context, "ThermalStatusChanged")) {
                    resumeStoredReports(context);
                }
            };

            powerManager.addThermalStatusListener(mExecutor,
                    mListener);
        } catch (Throwable t) {
            OLogger.e(TAG, "startMonitorThermal error: " + t);
        }
    }
    private void stopWorker(Context context) {
        OLogger.i(TAG, "stop ThermalAwareWorker");
        WorkManager.getInstance(context).cancelAllWorkByTag(TAG);
    }
    public synchronized void stopMonitorThermal(Context context) {
        stopWorker(context);
        try {
            OLogger.i(TAG, "stopMonitorThermal");
            // Get the PowerManager
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // With no registered listener there is nothing to remove; the worker has still been
            // cancelled above.
            if (powerManager == null || mListener == null) {
                return;
            }

            // Remove the monitor
            powerManager.removeThermalStatusListener(mListener);
            mListener = null;

        } catch (Throwable t) {
            OLogger.e(TAG, "stopMonitorThermal error: " + t);
        }
    }

    public static float getCurrentTemperature() {
        try {
            // Get the thermal service
            IThermalService thermalService = IThermalService.Stub.asInterface(
                    ServiceManager.getService("thermalservice"));

            // The thermal service is looked up by name through ServiceManager, and only the first
            // skin sensor reading is used. A null service, an empty array or any throwable yields
            // -1.0.
            if (thermalService != null) {
                // Get skin temperature
                Temperature[] temperatures = thermalService.getCurrentTemperaturesWithType(
                        Temperature.TYPE_SKIN);

                if (temperatures != null && temperatures.length > 0) {
                    return temperatures[0].getValue();
                }
            }

        } catch (Throwable t) {
            OLogger.e(TAG, "getCurrentTemperature error: " + t);
        }
        return -1.0f;
    }
}
