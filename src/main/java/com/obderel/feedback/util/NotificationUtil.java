/*
 * Builds Notification objects for the feedback flow without posting them. Each factory takes the
 * application context from FeedbackApplication, points a PendingIntent at an activity, registers
 * the channel through getNotificationChannel and passes the title, text and intent to
 * createNotification. The resource-id overload resolves the strings and delegates to the
 * CharSequence overload, which assembles the builder. createShowFailedReportNotification also
 * reads and updates report notice state through the DAO and may return null.
 */
package com.obderel.feedback.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.obderel.feedback.FeedbackApplication;
import com.obderel.feedback.R;
import com.obderel.feedback.activity.FeedbackActivity;
import com.obderel.feedback.activity.ReportListActivity;
import com.obderel.feedback.activity.ReportViewerActivity;
import com.obderel.feedback.bean.ComplainReport;
import com.obderel.feedback.bean.State;

import java.util.List;

public class NotificationUtil {
    private static final String TAG = "NotificationUtil";
    public static final int NOTIFICATIONID = 1;

    public static Notification createCollectingNotification() {
        Context appContext = FeedbackApplication.getInstance().getApplicationContext();
        // Opens FeedbackActivity and is not auto-cancelled, so tapping it leaves it in place.
        Intent nfIntent = new Intent(appContext, FeedbackActivity.class);
        // Request code 0 here does not collide with the report-list intent, which also uses 0,
        // because PendingIntent matching compares the target component too.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationChannel channel = getNotificationChannel(appContext);

        return createNotification(appContext, channel,
                0, R.string.collecting_text,
                pendingIntent, false,
                new Notification.Action[]{});
    }

    public static Notification createGenerateReportNotification(long reportId) {
        Context appContext = FeedbackApplication.getInstance().getApplicationContext();
        // The report factories below build this same viewer intent and differ only in the message
        // shown.
        Intent mIntent = new Intent(appContext, ReportViewerActivity.class);
        mIntent.setAction(ReportViewerActivity.ACTION_VIEW_REPORT);
        mIntent.putExtra(ReportViewerActivity.EXTRA_PARAM_REPORT_ID, reportId);
        // The reportId is used as the request code so each report gets its own PendingIntent.
        // Extras are ignored when matching, and FLAG_UPDATE_CURRENT would replace them.
        PendingIntent mPendingIntent = PendingIntent.getActivity(appContext, (int) reportId, mIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationChannel channel = getNotificationChannel(appContext);
        return createNotification(appContext, channel,
                0, R.string.generate_report_tip_text,
                mPendingIntent, false,
                new Notification.Action[]{});
    }

    public static Notification createManageLogsNotification(long reportId) {
        return createManageLogsNotification(reportId, R.string.manage_logs_tip_text);
    }

    /**
     * The same notification with another message.
     */
    public static Notification createManageLogsNotification(long reportId, int msgResId) {
        Context appContext = FeedbackApplication.getInstance().getApplicationContext();
        Intent mIntent = new Intent(appContext, ReportViewerActivity.class);
        mIntent.setAction(ReportViewerActivity.ACTION_VIEW_REPORT);
        mIntent.putExtra(ReportViewerActivity.EXTRA_PARAM_REPORT_ID, reportId);
        // Because it shares the request code with the other report notifications, each rebuild for
        // the same report updates one PendingIntent; the cast keeps only the low 32 bits of the
        // id.
        PendingIntent mPendingIntent = PendingIntent.getActivity(appContext, (int) reportId, mIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationChannel channel = getNotificationChannel(appContext);
        return createNotification(appContext, channel,
                0, msgResId,
                mPendingIntent, false,
                new Notification.Action[]{});
    }

    public static Notification createUploadReportNotification(long reportId) {
        Context appContext = FeedbackApplication.getInstance().getApplicationContext();
        Intent mIntent = new Intent(appContext, ReportViewerActivity.class);
        mIntent.setAction(ReportViewerActivity.ACTION_VIEW_REPORT);
        mIntent.putExtra(ReportViewerActivity.EXTRA_PARAM_REPORT_ID, reportId);
        PendingIntent mPendingIntent = PendingIntent.getActivity(appContext, (int) reportId, mIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationChannel channel = getNotificationChannel(appContext);
        return createNotification(appContext, channel,
                0, R.string.upload_report_tip_text,
                mPendingIntent, false,
                new Notification.Action[]{});
    }

    public static Notification createCollectFailedReportNotification(long reportId) {
        Context appContext = FeedbackApplication.getInstance().getApplicationContext();
        Intent mIntent = new Intent(appContext, ReportViewerActivity.class);
        mIntent.setAction(ReportViewerActivity.ACTION_VIEW_REPORT);
        mIntent.putExtra(ReportViewerActivity.EXTRA_PARAM_REPORT_ID, reportId);
        PendingIntent mPendingIntent = PendingIntent.getActivity(appContext, (int) reportId, mIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationChannel channel = getNotificationChannel(appContext);
        return createNotification(appContext, channel,
                0, R.string.manage_logs_fail_tip_text,
                mPendingIntent, false,
                new Notification.Action[]{});
    }

    public static Notification createUploadResultReportNotification(String content, long reportId) {
        Context appContext = FeedbackApplication.getInstance().getApplicationContext();
        Intent mIntent = new Intent(appContext, ReportViewerActivity.class);
        mIntent.setAction(ReportViewerActivity.ACTION_VIEW_REPORT);
        mIntent.putExtra(ReportViewerActivity.EXTRA_PARAM_REPORT_ID, reportId);
        PendingIntent mPendingIntent = PendingIntent.getActivity(appContext, (int) reportId, mIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationChannel channel = getNotificationChannel(appContext);
        // Unlike the resource-id factories, the caller supplies the body text directly, and the
        // app name is passed as the title.
        String appName = appContext.getString(R.string.app_name);
        return createNotification(appContext, channel,
                appName, content,
                mPendingIntent, false,
                new Notification.Action[]{});
    }

    public static Notification createShowFailedReportNotification(String from) {
        OLogger.d(TAG, "createShowFailedReportNotification from = " + from);
        List<ComplainReport> getAllReports = FeedbackApplication.getInstance().getFeedbackDAO().getAllComplainReports();
        boolean isNeed = false;
        // Stops at the first report that failed in collection or sending and whose notice state is
        // not 1.
        for (ComplainReport report : getAllReports) {
            boolean isFailed = report.getState() == State.COLLECT_FAILED || report.getState() == State.SEND_FAILED;
            boolean hasNoticed = report.getNoticeState() == 1;
            if (isFailed && !hasNoticed) {
                isNeed = true;
                break;
            }
        }
        if (isNeed) {
            // The DAO is asked to mark all reports noticed before the notification is returned,
            // whether or not the caller ends up posting it.
            FeedbackApplication.getInstance().getFeedbackDAO().markAllReportAsNoticed();
            Context appContext = FeedbackApplication.getInstance().getApplicationContext();
            // Auto-cancel is true only for this notification, so tapping it also dismisses it.
            Intent mIntent = ReportListActivity.getIntent(appContext, true);
            PendingIntent mPendingIntent = PendingIntent.getActivity(appContext, 0, mIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationChannel channel = getNotificationChannel(appContext);
            return createNotification(appContext, channel,
                    0, R.string.report_fail_tip_text,
                    mPendingIntent, true,
                    new Notification.Action[]{});
        } else {
            OLogger.d(TAG, "createShowFailedReportNotification return null");
            // Callers must handle null when no unnoticed failure is found.
            return null;
        }
    }

    /**
     * 通过Notification.Builder来创建通知，标题资源为0时使用应用名称
     */
    public static Notification createNotification(
            Context pContext, NotificationChannel pNotificationChannel,
            int pTitleResId, int pMessageResId,
            PendingIntent pIntent, boolean pAutoCancel,
            Notification.Action... pActions) {
        // A title id of 0 selects app_name; every caller of this overload here passes 0.
        CharSequence lTitle = pContext.getText(pTitleResId == 0 ? R.string.app_name : pTitleResId);
        CharSequence lMessage = pContext.getText(pMessageResId);

        return createNotification(
                pContext, pNotificationChannel,
                lTitle, lMessage,
                pIntent, pAutoCancel,
                pActions);
    }

    /**
     * 通过Notification.Builder来创建通知
     */
    public static Notification createNotification(
            Context pContext, NotificationChannel pNotificationChannel,
            CharSequence pTitle, CharSequence pMessage,
            PendingIntent pIntent, boolean pAutoCancel,
            Notification.Action... pActions) {
        // DEFAULT_ALL requests all defaults (sound, vibration, lights). On Android 8 and later
        // the channel's settings govern instead.
        Notification.Builder lBuilder = new Notification.Builder(pContext, pNotificationChannel.getId())
                .setSmallIcon(R.drawable.bug_notify_small)
                .setLargeIcon(BitmapFactory.decodeResource(pContext.getResources(), R.drawable.bug_notify_normal))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(pTitle)
                .setContentText(pMessage)
                .setContentIntent(pIntent)
                .setAutoCancel(pAutoCancel)
                .setDefaults(Notification.DEFAULT_ALL)
                .setShowWhen(true);
        // A null varargs array is skipped; the factories pass empty arrays, so no actions are
        // added.
        if (pActions != null) {
            for (Notification.Action lAction : pActions) {
                lBuilder.addAction(lAction);
            }
        }

        return lBuilder.build();
    }

    public static NotificationChannel getNotificationChannel(Context context) {
        // The package name serves as both the channel id and the visible name, so every
        // notification here shares one channel.
        String chanelOneId = context.getPackageName();
        String chanelOneName = context.getPackageName();
        // IMPORTANCE_HIGH allows heads-up display for notifications on this channel.
        NotificationChannel notificationChannel = new NotificationChannel(chanelOneId, chanelOneName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setShowBadge(true);
        // VISIBILITY_PUBLIC shows the full content on the lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs on every factory call; creating a channel whose id already exists does not add a
        // second one.
        manager.createNotificationChannel(notificationChannel);
        return notificationChannel;
    }
}
