/*
 * Registers one shared observer on the process lifecycle. Each time the app returns to the
 * foreground, it asks the mailbox service, if one exists, to check for status changes
 * asynchronously. Errors during registration or event handling are logged and reported through
 * EnsureInstance instead of propagating.
 */
package com.valvatec.azerothprivacy.basic;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.mailbox.AzerothMailboxService;

import java.util.HashMap;

public class ProcessLifecycleObserver implements LifecycleEventObserver {
    private static final String TAG = "ProcessObserver";
    private static final ProcessLifecycleObserver instance = new ProcessLifecycleObserver();

    public static void init() {
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        // The registration is posted to the main looper because androidx lifecycle observers must
        // be added on the main thread. init may be called from any thread and returns before
        // registration happens.
        mainThreadHandler.post(() -> {
            try {
                ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
                AzerothLog.printDebugLog(TAG, "inited");
            } catch (Exception e) {
                AzerothLog.printErrorLog(TAG, "init error", e);
                EnsureInstance.get().ensureNotReachHere(e, "ProcessLifecycleObserver init error",null);
            }
        });
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        try {
            if (event == Lifecycle.Event.ON_RESUME) {
                Log.d(TAG, "LifecycleEventObserver: back to foreground");
                // getInstance may return null before the service exists; in that case the resume
                // is ignored.
                if (AzerothMailboxService.getInstance() != null) {
                    AzerothMailboxService.getInstance().asyncCheckStatusChanges();
                }
            }
        } catch (Exception e) {
            AzerothLog.printErrorLog(TAG, "onStatueChanged exception", e);
            EnsureInstance.get().ensureNotReachHere(e, "ProcessObserver.onStatueChanged exception", new HashMap<>());
        }
    }
}
