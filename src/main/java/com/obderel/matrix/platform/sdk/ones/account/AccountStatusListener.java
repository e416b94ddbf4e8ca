/*
 * Turns the account broadcasts into callbacks. startListen registers one receiver for the login,
 * logout and info-update actions, and accepts them only from senders that hold the account
 * permission. onReceive then calls onLogin, onLogout with the scene extra, or onAccountInfoUpdate,
 * and the default bodies of these only log. Subclasses override the callbacks they need and call
 * stopListen to remove the same receiver.
 */
package com.obderel.matrix.platform.sdk.ones.account;

import static com.obderel.matrix.platform.sdk.ones.account.AccountConst.ACTION_ACCOUNT_INFO_UPDATE;
import static com.obderel.matrix.platform.sdk.ones.account.AccountConst.ACTION_LOGIN;
import static com.obderel.matrix.platform.sdk.ones.account.AccountConst.ACTION_LOGOUT;
import static com.obderel.matrix.platform.sdk.ones.account.AccountConst.EXTRA_LOGOUT_SCENE;
import static com.obderel.matrix.platform.sdk.ones.account.AccountConst.PERMISSION_ACCOUNT_STATE_CHANGED;
import static com.obderel.matrix.platform.sdk.ones.account.AccountConst.PREFIX_TAG;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obderel.matrix.platform.sdk.ones.account.api.IAccountStatusListener;
import com.obderel.matrix.platform.sdk.ones.account.log.OLog;

public  abstract class AccountStatusListener implements IAccountStatusListener {
    private static final String TAG = PREFIX_TAG + "_AccountStatusListener";

    /**
     * Fetched once per instance; registration and removal both go through this same context.
     */
    private final Context mContext = AppGlobals.INSTANCE.getApplicationContext();

    /**
     * Kept in a field so stopListen unregisters the very object that startListen registered.
     */
    private final BroadcastReceiver mAccountStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_LOGIN)) {
                onLogin();
            } else if (intent.getAction().equals(ACTION_LOGOUT)) {
                // A logout broadcast without the scene extra reports scene 0.
                int logoutScene = intent.getIntExtra(EXTRA_LOGOUT_SCENE, 0);
                onLogout(logoutScene);
            } else if (intent.getAction().equals(ACTION_ACCOUNT_INFO_UPDATE)) {
                onAccountInfoUpdate();
            }
        }
    };

    public void startListen() {
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction(ACTION_LOGIN);
        updateFilter.addAction(ACTION_LOGOUT);
        updateFilter.addAction(ACTION_ACCOUNT_INFO_UPDATE);
        // Exported so that broadcasts from another app can arrive; the null handler means
        // onReceive runs on the main thread.
        mContext.registerReceiver(mAccountStateChangedReceiver, updateFilter, PERMISSION_ACCOUNT_STATE_CHANGED, null, Context.RECEIVER_EXPORTED);
    }

    public void stopListen() {
        // Throws IllegalArgumentException if the receiver is not currently registered, so call it
        // only after startListen.
        mContext.unregisterReceiver(mAccountStateChangedReceiver);
    }

    @Override
    public void onLogin() {
        OLog.d(TAG, "onAccountLogin");
    }

    @Override
    public void onLogout(int logoutScene) {
        OLog.d(TAG, "onAccountLogout logoutScene = " + logoutScene);
    }

    @Override
    public void onAccountInfoUpdate() {
        OLog.d(TAG, "onAccountInfoUpdate");
    }
}
