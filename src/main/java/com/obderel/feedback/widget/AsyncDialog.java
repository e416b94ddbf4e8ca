/*
 * Runs a batch of Runnables on a background thread through an AsyncTask while a non-cancelable
 * loading dialog sits over the hosting Activity, then runs a follow-up Runnable on the main
 * thread. The outer class holds the shared state: one lazily created dialog reused across tasks, a
 * Handler that posts the show request, and a running flag that drops new requests while a task is
 * in flight. The order is fixed: onPreExecute posts the show, doInBackground runs the work and
 * removes any show still pending, then onPostExecute dismisses the dialog and runs the follow-up
 * unless the Activity is finishing or destroyed.
 */
package com.obderel.feedback.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Window;

import com.obderel.feedback.R;
import com.obderel.feedback.util.OLogger;

public class AsyncDialog {

    private static final String TAG = "AsyncDialog";

    private final Activity mContext;
    private final Handler mHandler;
    private Dialog mProgressDialog;
    private boolean mIsRunning;

    public AsyncDialog(Activity context) {
        mContext = context;
        // The Handler is bound to the constructing thread's Looper, so the posted show runs on
        // that thread.
        mHandler = new Handler();
    }

    /**
     * Helper method to show a modal dialog on top of whatever we're showing now.
     */
    public void runAsync(Runnable asyncTask, Runnable postExecuteTask, int dialogStringId) {
        // A call made while an earlier task is between onPreExecute and onPostExecute is dropped,
        // together with its postExecuteTask.
        if (mIsRunning) {
            return;
        }
        // execute hands asyncTask to doInBackground as the single element of its varargs array.
        new ModalDialogAsyncTask(dialogStringId, postExecuteTask).execute(asyncTask);
    }

    public void clearPendingProgressDialog() {
        // Remove pending callbacks (do not show either modal dialog)
        mHandler.removeCallbacks(mShowProgressDialogRunnable);
        // Close the progress dialogs
        mProgressDialog.dismiss();
        // Clearing the field makes the next task's constructor build a fresh dialog.
        mProgressDialog = null;
    }

    private class ModalDialogAsyncTask extends AsyncTask<Runnable, Void, Void> {

        final Runnable mPostExecuteTask;

        public ModalDialogAsyncTask(int dialogStringId, Runnable postExecuteTask) {
            mPostExecuteTask = postExecuteTask;
            // Created once and reused by later tasks until clearPendingProgressDialog drops it.
            if (mProgressDialog == null) {
                mProgressDialog = createProgressDialog();
            }
        }

        private Dialog createProgressDialog() {
            Dialog progressDialog = new Dialog(mContext);
            Window window = progressDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.dialog_loading);
            // Neither back nor an outside tap closes it, so only onPostExecute or
            // clearPendingProgressDialog dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            return progressDialog;
        }

        @Override
        protected void onPreExecute() {
            // Even a zero delay defers the show to a later pass of the message loop instead of
            // showing it inline.
            mHandler.postDelayed(mShowProgressDialogRunnable, 0);
            mIsRunning = true;
        }

        @Override
        protected Void doInBackground(Runnable... params) {
            if (params != null) {
                try {
                    for (int i = 0; i < params.length; ++i) {
                        params[i].run();
                    }
                } finally {
                    // In finally so that a show not yet delivered is removed even when a Runnable
                    // throws, and does not appear after the work ends.
                    mHandler.removeCallbacks(mShowProgressDialogRunnable);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Reset before the Activity check so runAsync accepts new work even when that check
            // returns early; in that case the dialog is not dismissed and postExecuteTask does not
            // run.
            mIsRunning = false;
            // if the activity is now in the background, do nothing. The user will
            // see some UI when they get back in the app.
            if (mContext.isFinishing() || mContext.isDestroyed()) {
                return;
            }

            // A failing dismiss is logged and does not stop the follow-up task below.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    OLogger.e(TAG, "onPostExecute -- mProgressDialog.dismiss() error!", e);
                }
            }
            if (mPostExecuteTask != null) {
                mPostExecuteTask.run();
            }
        }
    }

    /**
     * Shows the shared dialog when the Handler delivers this; a failed show is only logged at
     * debug level.
     */
    private Runnable mShowProgressDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // Show progress dialog
            if (mProgressDialog != null) {
                try {
                    mProgressDialog.show();
                } catch (Exception e) {
                    OLogger.d(TAG, e.getMessage());
                }
            }
        }
    };
}
