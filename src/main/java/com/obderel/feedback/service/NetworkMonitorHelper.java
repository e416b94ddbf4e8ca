/*
 * Defers uploading of stored complaint reports until the device is on an unmetered network.
 * startMonitorWifi enqueues a single unique WorkManager job with that constraint, and
 * stopMonitorWifi cancels it by the same tag. When the constraint is met, WorkManager runs
 * WifiTaskWorker, which checks connectivity and calls uploadStoredReports on the singleton. That
 * method gathers failed reports still under their retry limit plus reports waiting for Wi-Fi and
 * passes them to ReportUploadService, or schedules a delayed exit when there is nothing to send.
 */
package com.obderel.feedback.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obderel.feedback.FeedbackApplication;
import com.obderel.feedback.bean.ComplainReport;
import com.obderel.feedback.bean.State;
import com.obderel.feedback.util.NetworkUtil;
import com.obderel.feedback.util.OLogger;
import com.obderel.feedback.util.TextUtil;
import com.obderel.feedback.util.Util;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitorHelper {
    private static final String TAG = "NetworkMonitorHelper";

    // Singleton pattern using holder
    private static class NetworkMonitorHelperHolder {
        private static final NetworkMonitorHelper INSTANCE = new NetworkMonitorHelper();
    }

    private NetworkMonitorHelper() {}

    /**
     * The instance is created on first call through the holder class's static initialization,
     * which the JVM runs once and thread-safely.
     */
    public static NetworkMonitorHelper getInstance() {
        return NetworkMonitorHelperHolder.INSTANCE;
    }

    /**
     * Start monitoring Wi-Fi connection
     */
    public static void startMonitorWifi(Context context, String from) {
        // TAG serves as both the unique work name and the tag, which ties start and stop together.
        // With REPLACE, calling this while a job is pending cancels it and enqueues a fresh one,
        // so at most one such job exists. Exceptions are logged and swallowed, so callers get no
        // signal of failure.
        try {
            OLogger.i(TAG, "startMonitorWifi, from: " + from);
            // Create network constraints, only execute Work when connected to an unmetered network
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.UNMETERED  )
                    .build();

            // Create Work request and apply constraints
            OneTimeWorkRequest workRequest =
                    new OneTimeWorkRequest.Builder(WifiTaskWorker.class)
                            .setConstraints(constraints)
                            .addTag(TAG)
                            .build();

            // Submit work request and set uniqueness
            WorkManager.getInstance(context).enqueueUniqueWork(
                    TAG,
                    ExistingWorkPolicy.REPLACE,
                    workRequest);

        }catch (Exception e){
            OLogger.e(TAG, "startMonitorWifi, e: " + e);
        }
    }

    /**
     * Stop monitoring Wi-Fi connection
     */
    public static void stopMonitorWifi(Context context) {
        // Cancelling by tag removes the job from startMonitorWifi whether it is still waiting for
        // the network or already running.
        try {
            OLogger.i(TAG, "stopMonitorWifi");
            // Cancel monitoring task
            WorkManager.getInstance(context).cancelAllWorkByTag(TAG);

        }catch (Exception e){
            OLogger.e(TAG, "stopMonitorWifi, e: " + e);
        }
    }

    private void uploadStoredReports() {
        List<ComplainReport> reports = new ArrayList<>();
        List<ComplainReport> getSendFailedReports = FeedbackApplication.getInstance().getFeedbackDAO().getComplainReportByState(State.SEND_FAILED);
        OLogger.d(TAG, "Upload_stored_reports_actively getSendFailedReports.size is: " + getSendFailedReports.size());
        if (!getSendFailedReports.isEmpty()) {
            for (ComplainReport item : getSendFailedReports) {
                long complainReportId = item.getId();
                // Each report's retry count is read from the network config preferences under the
                // key prefix joined with the report id; for example, id 42 reads the prefix
                // followed by "42". The count defaults to 0 when never written. Only reports whose
                // count is still below MAX_REPORT_REUPLOAD_TIMES are queued; the others stay
                // stored but are skipped.
                if (NetworkUtil.getNetworkConfigSP(FeedbackApplication.getInstance()).getInt(TextUtil.REPORT_REUPLOAD_TIMES + complainReportId, 0) <
                        TextUtil.MAX_REPORT_REUPLOAD_TIMES) {
                    OLogger.i(TAG,"Upload_stored_reports_actively report: " + complainReportId + " upload times is: " +
                            NetworkUtil.getNetworkConfigSP(FeedbackApplication.getInstance()).getInt(TextUtil.REPORT_REUPLOAD_TIMES + complainReportId, 0));
                    reports.add(item);
                } else
                    OLogger.i(TAG,"Upload_stored_reports_actively report: " + complainReportId + " upload times over max times");
            }
        }
        List<ComplainReport> waitingForWIFI = FeedbackApplication.getInstance().getFeedbackDAO().getComplainReportByState(State.WAITING_FOR_WIFI);
        // Reports waiting for Wi-Fi are added without any retry-count check, so each of them is
        // offered for upload.
        reports.addAll(waitingForWIFI);
        if (reports.isEmpty()) {
            // The service will exit after some time if no work is needed
            OLogger.i(TAG, "Upload_stored_reports_actively no report needs uploading!");
            Util.checkIfExitDelay(300);
        } else {
            OLogger.i(TAG, "Upload_stored_reports_actively there are " + reports.size() + " reports needs uploading!");
            // All selected reports go over in one call. This method itself changes no report state
            // and no retry count.
            ReportUploadService.startActionUploadReportsByReports(FeedbackApplication.getInstance(), reports);
        }
    }

    // Inner class for Worker
    public static class WifiTaskWorker extends Worker {

        public WifiTaskWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            OLogger.d(TAG, "Wi-Fi connected, start work");
            // The unmetered constraint only gates scheduling. This extra check skips the upload
            // when NetworkUtil reports no usable network at run time.
            if (NetworkUtil.isNetworkAvailable(FeedbackApplication.getInstance())) {
                OLogger.i(TAG, "Upload_stored_reports_actively network is true！");

                // The nested worker class can reach the private uploadStoredReports through the
                // singleton.
                NetworkMonitorHelper.getInstance().uploadStoredReports();
            } else {
                OLogger.i(TAG, "Upload_stored_reports_actively network is fake!");
            }

            OLogger.d(TAG, "Wi-Fi connected, work done");
            // Success is returned in both branches, so WorkManager never retries this job. After a
            // skipped upload, the job must be enqueued again by startMonitorWifi to run.
            return Result.success();
        }
    }
}
