/*
 * Runs a recording session as a started foreground service and persists its state so the app can
 * find it again later. Callers use the static startAction* helpers, which send intents to
 * onStartCommand; it hands each one to a handler. Start and resume hold a wake lock, show an
 * ongoing notification and tick once a second until the allowed collecting time has passed. Stop
 * and drop run on a ThreadManager worker and then post back to mHandler. sRealTimeCollectRecord is
 * a static record shared by the static helpers, the service and the worker threads; every state
 * change is written back to SharedPreferences through syncRecordToFile.
 */
package com.obderel.feedback.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obderel.feedback.R;
import com.obderel.feedback.ThreadManager;
import com.obderel.feedback.activity.BaseActivity;
import com.obderel.feedback.activity.FeedbackActivity;
import com.obderel.feedback.activity.RealTimeCollectingActivity;
import com.obderel.feedback.bean.ProblemType;
import com.obderel.feedback.collect.LogCollectWrapper;
import com.obderel.feedback.contract.RealTimeCollectStateChangedContract;
import com.obderel.feedback.util.DateFormatUtil;
import com.obderel.feedback.util.NotificationUtil;
import com.obderel.feedback.util.OLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class RealTimeCollectingService extends Service {
    private static final String TAG = RealTimeCollectingService.class.getSimpleName();

    /**
     * Every stop creates a new time-stamped subdirectory under this root on shared external
     * storage (see getLogPath).
     */
    private static final String DATA_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/obderel/feedback/realtime/";
    /**
     * Pattern for the subdirectory name: millisecond precision plus a numeric zone offset, with no
     * characters that are awkward in path names.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd_HH-mm-ss.SSSZ";
    private static final String COLLECTING_STATE_SP_NAME = "realtime_state";
    private static final String PERFETTO_TRACE_FILE_SUFFIX = "_perfetto_trace";

    /**
     * 实时录制任务的保留时间，在此期间用户可以手动继续录制
     */
    private static final long MAX_RESERVE_TIME = 2 * 60 * 60 * 1000;
    /**
     * 通知的ID
     */
    private static final int NOTIFICATION_ID = 0x01;

    /** 启动录制动作 */
    private static final String ACTION_START_COLLECT = "com.obderel.feedback.RealTimeCollectingService.action.START_COLLECT";

    /** 继续录制动作 */
    private static final String ACTION_RESUME_COLLECT = "com.obderel.feedback.RealTimeCollectingService.action.RESUME_COLLECT";

    /** 停止录制动作 */
    private static final String ACTION_STOP_COLLECT = "com.obderel.feedback.RealTimeCollectingService.action.STOP_COLLECT";

    /** 丢弃录制数据 */
    private static final String ACTION_DROP_COLLECT = "com.obderel.feedback.RealTimeCollectingService.action.DROP_COLLECT";

    /** 无intent action */
    public static final int EXTRA_ACTION_UNKNOWN = 0;

    /** 用户主动点击丢弃按钮 */
    public static final int EXTRA_ACTION_DROP = 1;

    /** 用户主动点击停止按钮 */
    public static final int EXTRA_ACTION_STOP = 2;

    /** 附加动作的参数 */
    public static final String EXTRA_PARAM_EXTRA_ACTION
            = "com.obderel.feedback.RealTimeCollectingService.extra.EXTRA_ACTION";

    /**
     * Serializable ProblemType extra read by handleStartCollect.
     */
    private static final String EXTRA_PARAM_PROBLEM_TYPE
            = "com.obderel.feedback.RealTimeCollectingService.extra.PROBLEM_TYPE";

    /**
     * Wall-clock start time in milliseconds; if it is missing, handleStartCollect uses the time
     * the intent is handled.
     */
    private static final String EXTRA_PARAM_START_COLLECT_TIME
            = "com.obderel.feedback.RealTimeCollectingService.extra.START_COLLECT_TIME";

    /**
     * Length of the allowed collecting window in milliseconds; if it is missing it is 0, so the
     * first tick times out at once.
     */
    private static final String EXTRA_PARAM_MAX_COLLECT_TIME
            = "com.obderel.feedback.RealTimeCollectingService.extra.MAX_COLLECT_TIME";

    /**
     * 录制状态记录当前类实例
     */
    public static RealTimeCollectRecord sRealTimeCollectRecord = null;
    /**
     * Cached preferences file. syncRecordToFile writes through it, so getRealTimeCollectRecord
     * must have run once before any sync.
     */
    private static SharedPreferences sCollectingStateSp = null;

    /**
     * Created in onCreate. acquireWakeLock and releaseWakeLock guard it with isHeld checks, so it
     * is held at most once.
     */
    private PowerManager.WakeLock mWakeLock;
    private Notification mNotification;
    /**
     * mTimeTicker reschedules itself on this handler. Clearing all callbacks before each post
     * keeps a single tick chain running.
     */
    private Handler mTimeTickerHandler;
    private Runnable mTimeTicker;

    /**
     * Main-thread handler. Worker threads post their results here so the onCollect* callbacks run
     * on the service thread.
     */
    private Handler mHandler;

    public RealTimeCollectingService() {
    }

    /**
     * Loads the record from preferences on first use, under the class lock so only one thread
     * performs the load. Later calls return the same cached instance.
     */
    public static RealTimeCollectRecord getRealTimeCollectRecord(Context context) {
        synchronized (RealTimeCollectingService.class) {
            if (sRealTimeCollectRecord == null) {
                SharedPreferences sp = getCollectingStateSp(context);
                sRealTimeCollectRecord = RealTimeCollectRecord.readFromSharedPreferences(sp);
            }
        }
        return sRealTimeCollectRecord;
    }

    private static SharedPreferences getCollectingStateSp(Context context) {
        if (sCollectingStateSp == null) {
            sCollectingStateSp = context.getSharedPreferences(COLLECTING_STATE_SP_NAME, Context.MODE_PRIVATE);
        }
        return sCollectingStateSp;
    }

    /**
     * 重新跳转至正在实时录制的软件，如果实时圈踪数据超时已经过期，则不再跳转
     * @param extraAction 额外指定的动作参数
     * @return 是否已跳转
     */
    public static boolean tryResumeRealTimeCollecting(Context context, int extraAction) {
        if (sRealTimeCollectRecord == null) {
            sRealTimeCollectRecord = getRealTimeCollectRecord(context);
        }

        // State 1 is the only state treated as an active recording, here, in
        // checkIfRealTimeCollecting and in the ticker.
        if (sRealTimeCollectRecord.getState() != 1){
            return false;
        }

        long collectedTimeSpan = System.currentTimeMillis() - sRealTimeCollectRecord.getCollectStartTime();
        // The reserve period counts from the end of the allowed window, not from the start.
        // Example: a 10-minute window started 135 minutes ago gives 135 - 10 = 125 minutes, which
        // is at least the 120-minute MAX_RESERVE_TIME, so the record is cleared.
        if (collectedTimeSpan - sRealTimeCollectRecord.getMaxCollectTime() >= MAX_RESERVE_TIME) {
            // 录制时间溢出，清除状态
            sRealTimeCollectRecord.reset();
            syncRecordToFile();
            return false;
        }

        ProblemType problemType = sRealTimeCollectRecord.getCollectProblemType();
        long startTime = sRealTimeCollectRecord.getCollectStartTime();
        // Only the activity is reopened here; the service learns about the resume when
        // startActionResumeCollect sends its intent.
        RealTimeCollectingActivity.startActionResumeCollect(
                context, problemType, startTime, extraAction);
        return true;
    }

    /**
     * May load the record from preferences, so it still reports true after the process restarts if
     * a recording was left in state 1.
     */
    public static boolean checkIfRealTimeCollecting(Context context) {
        if (sRealTimeCollectRecord == null) {
            sRealTimeCollectRecord = getRealTimeCollectRecord(context);
        }
        return sRealTimeCollectRecord.getState() == 1;
    }

    /**
     * Returns true as soon as the intent is sent; the service reports success or failure later
     * through local broadcasts.
     */
    public static boolean startActionStartCollect(
            Context context, ProblemType problemType, long startTime, long maxTime) {
        Intent intent = new Intent(context, RealTimeCollectingService.class);
        intent.setAction(ACTION_START_COLLECT);
        intent.putExtra(EXTRA_PARAM_PROBLEM_TYPE, problemType);
        intent.putExtra(EXTRA_PARAM_START_COLLECT_TIME, startTime);
        intent.putExtra(EXTRA_PARAM_MAX_COLLECT_TIME, maxTime);
        // These helpers call startService, not startForegroundService; the service enters the
        // foreground itself when it handles the start or resume intent.
        context.startService(intent);

        return true;
    }

    /**
     * 继续录制
     * @param context 上下文
     * @return 继续录制动作是否执行
     */
    public static boolean startActionResumeCollect(Context context) {
        Intent intent = new Intent(context, RealTimeCollectingService.class);
        intent.setAction(ACTION_RESUME_COLLECT);
        context.startService(intent);
        return true;
    }

    /**
     * 停止录制
     */
    public static boolean startActionStopCollect(Context context) {
        Intent intent = new Intent(context, RealTimeCollectingService.class);
        intent.setAction(ACTION_STOP_COLLECT);
        context.startService(intent);

        return true;
    }

    /**
     * 丢弃本次录制
     */
    public static boolean startActionDropCollect(Context context) {
        Intent intent = new Intent(context, RealTimeCollectingService.class);
        intent.setAction(ACTION_DROP_COLLECT);
        context.startService(intent);

        return true;
    }

    /**
     * Sets up objects reused across commands; onCreate runs once per service instance, before any
     * onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);
        // ON_AFTER_RELEASE only changes behaviour when the screen is turned on at release time;
        // the partial lock keeps the CPU running while the screen is off.
        mWakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);

        mTimeTickerHandler = new Handler();
        // Checks once a second whether the allowed window has run out. It compares wall-clock
        // times, because the start time is stored as currentTimeMillis.
        mTimeTicker = new Runnable() {
            @Override
            public void run() {
                if (sRealTimeCollectRecord == null) {
                    sRealTimeCollectRecord = getRealTimeCollectRecord(RealTimeCollectingService.this);
                }

                // Once the record leaves state 1 the chain ends without rescheduling.
                if (sRealTimeCollectRecord.getState() != 1) {
                    return;
                }

                long collectingTime = System.currentTimeMillis()
                        - sRealTimeCollectRecord.getCollectStartTime();
                if (collectingTime < sRealTimeCollectRecord.getMaxCollectTime()) {
                    long now = SystemClock.uptimeMillis();
                    // Rounds up to the next whole second of uptime. Example: now = 12345 gives
                    // 12345 - 345 + 1000 = 13000, so ticks stay aligned to second boundaries
                    // instead of drifting.
                    long next = now - (now % 1000) + 1000;
                    mTimeTickerHandler.postAtTime(this, next);
                } else {
                    // Timing out leaves the record in state 1, so tryResumeRealTimeCollecting can
                    // still offer a resume within the reserve period.
                    onCollectTimeout();
                }
            }
        };

        // Handler() with no argument binds to the looper of the calling thread, which is the main
        // thread in onCreate.
        mHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or action is ignored; with START_NOT_STICKY the system does not restart
        // the service after it is killed, so the persisted record is what lets a later launch
        // detect the session.
        if (intent != null && intent.getAction() != null) {
            OLogger.i(TAG, "onStartCommand: " + intent);
            final String action = intent.getAction();
            if (ACTION_START_COLLECT.equals(action)) {
                handleStartCollect(intent);
            } else if (ACTION_RESUME_COLLECT.equals(action)) {
                handleResumeCollect();
            } else if (ACTION_STOP_COLLECT.equals(action)) {
                handleStopCollect();
            } else if (ACTION_DROP_COLLECT.equals(action)) {
                handleDropCollect();
            }
        }

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        releaseWakeLock();
        // Stops any pending tick so the Runnable does not run against a destroyed service.
        mTimeTickerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        OLogger.d(TAG, "onDestroy");
    }

    /**
     * Marks the record as collecting and persists it before starting the slow collector on a
     * worker thread. Even if startRealCollect later fails, the stored state already reads 1 until
     * onCollectFailed resets it.
     */
    private void handleStartCollect(Intent intent) {
        final ProblemType problemType = (ProblemType) intent
                .getSerializableExtra(EXTRA_PARAM_PROBLEM_TYPE);
        final long startCollectTime = intent
                .getLongExtra(EXTRA_PARAM_START_COLLECT_TIME, System.currentTimeMillis());
        final long maxCollectTime = intent.getLongExtra(EXTRA_PARAM_MAX_COLLECT_TIME, 0);

        sRealTimeCollectRecord = getRealTimeCollectRecord(this);
        sRealTimeCollectRecord.setState(1);
        sRealTimeCollectRecord.setCollectProblemType(problemType);
        sRealTimeCollectRecord.setCollectStartTime(startCollectTime);
        sRealTimeCollectRecord.setMaxCollectTime(maxCollectTime);
        syncRecordToFile();

        // Taken before the worker starts, so the CPU stays awake for the whole collection.
        acquireWakeLock();

        ThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                if(!LogCollectWrapper.startRealCollect(problemType, getApplicationContext())) {
                    OLogger.e(TAG, "startRealCollect failed.");
                    // A failure is posted back to the main thread; onCollectFailed resets the
                    // record and stops the service.
                    mHandler.post(() -> {
                        onCollectFailed();
                    });
                } else {
                    OLogger.d(TAG, "startRealCollect success.");
                }
            }
        });

        // The notification is created only if none is showing, so a repeated start or resume does
        // not call startForeground again.
        if (mNotification == null) {
            mNotification = createCollectingNotification();
            startForeground(NOTIFICATION_ID, mNotification);
        }

        mTimeTickerHandler.removeCallbacksAndMessages(null);
        mTimeTickerHandler.post(mTimeTicker);
    }

    /**
     * Uses the record as stored; this path does not change or sync it. It only restores the wake
     * lock, the foreground notification and the ticker that onCollectTimeout dropped.
     */
    private void handleResumeCollect() {
        acquireWakeLock();

        if (mNotification == null) {
            mNotification = createCollectingNotification();
            startForeground(NOTIFICATION_ID, mNotification);
        }

        mTimeTickerHandler.removeCallbacksAndMessages(null);
        mTimeTickerHandler.post(mTimeTicker);
    }

    /**
     * 停止录制并保存录制的trace文件
     */
    private void handleStopCollect() {
        // The whole stop runs on a worker thread because creating directories and finishing the
        // collector do I/O. Every exit posts exactly one callback to mHandler.
        ThreadManager.getInstance().start(() -> {
            // getLogPath may throw if the directory cannot be created. It runs before the record
            // is read, and in that case the stop is reported as a failure.
            String realTimeLog;
            try {
                realTimeLog = getLogPath();
            } catch (RuntimeException e) {
                OLogger.e(TAG, "stopRealCollect failed for log path.");
                mHandler.post(RealTimeCollectingService.this::onCollectFailed);
                return;
            }
            sRealTimeCollectRecord = getRealTimeCollectRecord(getApplicationContext());
            // State 0 means nothing was started or it was already finished, so there is nothing to
            // save.
            if(sRealTimeCollectRecord.getState() == 0) {
                mHandler.post(RealTimeCollectingService.this::onCollectFailed);
                OLogger.e(TAG, "stopRealCollect failed for stopped.");
                return;
            }
            // 同步录制状态
            sRealTimeCollectRecord.setState(2);
            // State 2 is written before the collector is stopped; onCollectStopped later writes
            // state 0 whatever the result.
            syncRecordToFile();

            ProblemType problemType = sRealTimeCollectRecord.getCollectProblemType();
            // The collector writes its output into the time-stamped directory made by getLogPath;
            // that path is then sent with the success broadcast.
            boolean result = LogCollectWrapper.handleStopCollect(problemType, realTimeLog,getApplicationContext());
            if (result) {
                mHandler.post(() -> {
                    onCollectSuccess(realTimeLog);
                });
                OLogger.d(TAG, "stopRealCollect success.");
            } else {
                mHandler.post(RealTimeCollectingService.this::onCollectFailed);
                OLogger.e(TAG, "stopRealCollect failed.");
            }
        });
    }

    /**
     * 丢弃本次录制的trace文件
     */
    private void handleDropCollect() {
        // Unlike stop, drop does not check the current state and always ends with the dropped
        // broadcast.
        ThreadManager.getInstance().start(() -> {
                    sRealTimeCollectRecord = getRealTimeCollectRecord(getApplicationContext());
                    ProblemType problemType = sRealTimeCollectRecord.getCollectProblemType();

                    // 同步录制状态
                    sRealTimeCollectRecord.setState(3);
                    syncRecordToFile();
                    // The problem type is read before the state change, because onCollectStopped
                    // later resets it to UNKNOWN.
                    LogCollectWrapper.handleDropCollect(problemType, getApplicationContext());
                    mHandler.post(RealTimeCollectingService.this::onCollectDropped);
                    OLogger.d(TAG, "dropRealCollect success.");
                });
    }

    /**
     * The success, failure and drop callbacks share one sequence: clean up, then broadcast, then
     * stopSelf, so receivers see the final state 0 already persisted.
     */
    private void onCollectSuccess(String realTimeLog) {
        onCollectStopped();
        broadcastCollectChanges(RealTimeCollectStateChangedContract.ACTION_REALTIME_COLLECT_SUCCESS, realTimeLog);
        stopSelf();
    }

    private void onCollectFailed() {
        onCollectStopped();
        broadcastCollectChanges(RealTimeCollectStateChangedContract.ACTION_REALTIME_COLLECT_FAILED, null);
        stopSelf();
    }

    private void onCollectDropped() {
        onCollectStopped();
        broadcastCollectChanges(RealTimeCollectStateChangedContract.ACTION_REALTIME_COLLECT_DROPPED, null);
        stopSelf();
    }

    /**
     * Cancelling NOTIFICATION_ID also clears the timeout notification, which uses the same ID. The
     * record is reset to state 0 with type UNKNOWN, which ends any resume offer.
     */
    private void onCollectStopped() {
        releaseWakeLock();
        cancelNotification();
        mTimeTickerHandler.removeCallbacksAndMessages(null);
        sRealTimeCollectRecord = getRealTimeCollectRecord(this);
        sRealTimeCollectRecord.setState(0);
        sRealTimeCollectRecord.setCollectProblemType(ProblemType.UNKNOWN);
        syncRecordToFile();
    }

    /**
     * Only leaves the foreground; the service keeps running and the record stays in state 1.
     */
    private void onCollectTimeout() {
        // 保留录制状态，等待用户进入应用后判断是否继续录制或丢弃
        // 释放唤醒锁，停止计时器，移除前台通知
        releaseWakeLock();
        mTimeTickerHandler.removeCallbacksAndMessages(null);
        // Setting mNotification to null makes a later start or resume create the notification and
        // call startForeground again.
        stopForeground(true);
        mNotification = null;

        // If the recording screen is already open, no timeout notification is posted.
        if (!BaseActivity.isForeground(this, RealTimeCollectingActivity.class.getName())) {
            sendTimeoutNotification();
        }
    }

    private void broadcastCollectChanges(String action, String realTimeLog) {
        Intent intent = new Intent(action);
        // The log path extra is null for failed and dropped results.
        intent.putExtra(RealTimeCollectStateChangedContract.EXTRA_PARAM_LOG_PATH, realTimeLog);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendTimeoutNotification() {
        Notification notification = createTimeoutNotification();
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Reuses NOTIFICATION_ID, so it replaces any notification left under that ID.
        mNM.notify(NOTIFICATION_ID, notification);
    }

    private void cancelNotification() {
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(NOTIFICATION_ID);
    }

    /**
     * Builds the ongoing notification with three activity PendingIntents that all target
     * FeedbackActivity; the two actions add EXTRA_PARAM_EXTRA_ACTION set to drop or stop.
     */
    private Notification createCollectingNotification() {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, FeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // 点击通知进入应用
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 添加"丢弃圈踪"action
        Intent dropIntent = new Intent(intent);
        dropIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dropIntent.putExtra(EXTRA_PARAM_EXTRA_ACTION, EXTRA_ACTION_DROP);
        // Separate request codes (0, 1, 2) are needed because PendingIntent matching ignores
        // extras; with a shared code, FLAG_UPDATE_CURRENT would merge the three into one.
        PendingIntent dropPendingIntent = PendingIntent.getActivity(this, 1, dropIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Action dropAction = new Notification.Action.Builder(
                R.drawable.bug_notify_small, getText(R.string.collect_drop), dropPendingIntent).build();

        // 添加"保存圈踪"action
        Intent finishIntent = new Intent(intent);
        finishIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finishIntent.putExtra(EXTRA_PARAM_EXTRA_ACTION, EXTRA_ACTION_STOP);
        PendingIntent finishPendingIntent = PendingIntent.getActivity(this, 2, finishIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Action finishAction = new Notification.Action.Builder(
                R.drawable.bug_notify_small, getText(R.string.collect_finish), finishPendingIntent).build();

        NotificationChannel notificationChannel = NotificationUtil.getNotificationChannel(this);
        // A 0 title resource is passed, so only the collecting text resource is given.
        return NotificationUtil.createNotification(this,
                notificationChannel,
                0,
                R.string.collecting_text,
                pendingIntent,
                false,
                dropAction, finishAction);
    }

    /**
     * Uses request code 0 for the same FeedbackActivity intent as the collecting notification, so
     * FLAG_UPDATE_CURRENT updates that PendingIntent instead of adding a new one.
     */
    private Notification createTimeoutNotification() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, FeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationChannel notificationChannel = NotificationUtil.getNotificationChannel(this);
        return NotificationUtil.createNotification(this,
                notificationChannel,
                R.string.collect_timeout_notification_title,
                R.string.collect_timeout_notification_msg,
                pendingIntent,
                true);
    }

    /**
     * Precondition: sCollectingStateSp has been set by getRealTimeCollectRecord.
     */
    private static void syncRecordToFile() {
        RealTimeCollectRecord.writeToSharedPreferences(sRealTimeCollectRecord, sCollectingStateSp);
    }


    private void acquireWakeLock() {
        // Wake locks are reference counted by default, so the isHeld guard keeps one acquire
        // paired with one release.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

    }

    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Returns a directory path, not a file path, ending in "/". Throws RuntimeException when the
     * root is missing and cannot be created, which handleStopCollect reports as a failed stop.
     */
    private static String getLogPath() {
        String dirPath = DATA_ROOT_PATH;
        File dir = new File(dirPath);

        if (!dir.exists() && !dir.mkdirs()) {
            OLogger.e(TAG, "mkdirs failed. dirPath = " + dirPath);
            throw new RuntimeException();
        }

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getDefault());
        String formatTime;
        try {
            formatTime = sdf.format(date);
        } catch (StringIndexOutOfBoundsException e) {
            // 格式化失败时用新的时间重试一次
            Date tmpDate = new Date(System.currentTimeMillis());
            formatTime = sdf.format(tmpDate);
        }
        // Each call gives a new directory name, so stops made at different milliseconds do not
        // write to the same place.
        String filePath = dirPath + formatTime + "/";

        return filePath;
    }

    /**
     * Joins DateFormatUtil's current date string with the trace suffix.
     */
    private static String getLogFileName() {
        return DateFormatUtil.getDateFormat() + PERFETTO_TRACE_FILE_SUFFIX;
    }
}
