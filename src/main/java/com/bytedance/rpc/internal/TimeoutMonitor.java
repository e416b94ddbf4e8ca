/*
 * One-shot or reusable timeout watch on an Android Handler: entry posts this Runnable with the
 * timeout as delay, and if it fires before cancel, run sends a message with what set to messageId
 * and arg1 set to id to the handler. cancel removes the pending callback and marks the watch
 * canceled, repeated calls doing nothing. Unless keepAlive is set, the handler reference is
 * dropped after firing, after cancel, or when entry is called with a non-positive timeout.
 */
package com.bytedance.rpc.internal;

import android.os.Handler;
import android.os.Message;

public class TimeoutMonitor implements Runnable {
    private Handler mHandler;
    private int mWhat;
    private int mId;
    private boolean mCanceled;
    private long mTimeout;
    private boolean mKeepAlive;
    private boolean mWatching;

    public TimeoutMonitor(Handler handler, long timeout, int messageId, int id) {
        this(handler, timeout, messageId, id, false);
    }

    public TimeoutMonitor(Handler handler, long timeout, int messageId, int id, boolean alive) {
        mHandler = handler;
        mTimeout = timeout;
        mWhat = messageId;
        mId = id;
        mKeepAlive = alive;
    }

    public void entry() {
        mCanceled = false;
        mWatching = true;
        // A timeout of zero or less means no watch is posted and isWatching turns false at once.
        if (mTimeout > 0) {
            mHandler.postDelayed(this, mTimeout);
        } else {
            mWatching = false;
            if (!mKeepAlive) {
                mHandler = null;
            }
        }
    }

    public void cancel() {
        if (!mCanceled) {
            // Only a positive timeout posted a callback, so only then is there something to
            // remove.
            if (mTimeout > 0 && mHandler != null) {
                mHandler.removeCallbacks(this);
            }
            mCanceled = true;
            mWatching = false;
            if (!mKeepAlive) {
                mHandler = null;
            }
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public boolean isWatching() {
        return mWatching;
    }

    @Override
    public void run() {
        // The handler may already be null after a cancel without keepAlive, in which case no
        // message is sent.
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(mWhat, mId, 0);
            message.sendToTarget();
        }
        if (!mKeepAlive) {
            mHandler = null;
        }
        mWatching = false;
    }
}
