/*
 * Provides a quick settings tile that, when tapped, starts a log collection and then opens the
 * feedback screen. onStartListening keeps the tile shown as active. onClick collapses the status
 * bar panel, posts a collecting notification and hands a callback to CollectHelper.startCollect.
 * When collection calls back, startFeedbackOnMain moves the activity launch onto the main looper
 * through the shared handler.
 */
package com.obderel.feedback.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.StatusBarManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.obderel.feedback.R;
import com.obderel.feedback.activity.FeedbackActivity;
import com.obderel.feedback.bean.Const;
import com.obderel.feedback.collect.CollectHelper;
import com.obderel.feedback.util.NotificationUtil;
import com.obderel.feedback.util.OLogger;
import com.obderel.evvanix.collect.UIErrorFreezeLiveLog;

public class CaptureLiveStateService extends TileService {

    private String TAG = CaptureLiveStateService.class.getSimpleName();
    private CollectHelper mCollectHelper = new CollectHelper();
    private UIErrorFreezeLiveLog mUIErrorFreezeLiveLog = new UIErrorFreezeLiveLog();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private NotificationManager mNotificationManager = null;

    @Override
    public void onTileAdded() {
        super.onTileAdded();
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        Tile tile = getQsTile();
        if (tile != null) {
            // The tile is set active every time it becomes visible, so it never shows as inactive
            // while listening.
            tile.setState(Tile.STATE_ACTIVE);
            tile.updateTile();
        }
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
    }

    @Override
    public void onClick() {
        super.onClick();
        //dump sys and jump feedback
        OLogger.d(TAG, "dump sys and jump feedback");
        try {
            // The status bar service is fetched by its string name and cast. Any failure,
            // including a missing permission that raises SecurityException, is only printed, so
            // the click still goes on to collect logs.
            android.app.StatusBarManager statusBarManager = (android.app.StatusBarManager)getSystemService("statusbar");
            if (statusBarManager != null) {
                statusBarManager.collapsePanels();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mNotificationManager = getSystemService(NotificationManager.class);
        if (mNotificationManager != null) {
            // notify with a fixed id replaces an earlier notification with the same id, so
            // repeated taps do not stack notifications.
            mNotificationManager.notify(1000, NotificationUtil.createManageLogsNotification(Long.MAX_VALUE, R.string.collecting_text_not_exit));
        }

        // CollectHelper runs this callback on whatever thread it chooses. The callback therefore
        // does not start the activity itself but defers to startFeedbackOnMain.
        mCollectHelper.startCollect(mUIErrorFreezeLiveLog, this, "", new Runnable() {
            @Override
            public void run() {
                OLogger.i(TAG, "start activity");
                startFeedbackOnMain();
            }
        });

    }

    private void startFeedbackOnMain() {
        mHandler.post(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                Intent intent = new Intent(CaptureLiveStateService.this, FeedbackActivity.class);
                // NEW_TASK is needed to start an activity from a service context. SINGLE_TOP lets
                // a FeedbackActivity already on top receive the intent instead of stacking a new
                // copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // This extra lets FeedbackActivity tell that it was opened from this tile.
                intent.putExtra(Const.KEY_LAUNCH_FROM, Const.VALUE_LAUNCH_FRAOM_CONTROL_CENTER);
                startActivity(intent);
            }
        });
    }
}
