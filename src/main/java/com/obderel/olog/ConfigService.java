/*
 * Bound service that lets other processes send configuration messages to a ConfigHandler through a
 * Messenger. The Messenger is built once in onCreate, and every bind returns the binder of that
 * same Messenger.
 */
package com.obderel.olog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

public class ConfigService extends Service {
    private static final String TAG = "olog ConfigService";
    private Messenger mMessenger;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        // The application context is handed to the handler, so it does not keep a reference to
        // this service instance.
        mMessenger = new Messenger(new ConfigHandler(getApplicationContext()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        getApplicationContext();
        Log.d("ConfigService", "onBind");
        // onCreate always runs before onBind, so mMessenger is set here.
        return mMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
