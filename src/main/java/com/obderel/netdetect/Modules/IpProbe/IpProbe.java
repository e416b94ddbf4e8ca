/*
 * Runs an IP conflict probe through a system binder service found under the name caed. The
 * constructor starts a thread that looks the service up and stores it in a volatile field. That
 * field is shared with the probing thread and with a death callback that clears it again.
 * executeIpProbe waits up to 30 × 100 ms = 3 s for the field, then hands the interface name, the
 * timeout and a callback stub to the service. The service reports back through the stub, which
 * maps its result code onto one listener method.
 */
package com.obderel.netdetect.Modules.IpProbe;

import android.os.IBinder;
import android.os.RemoteException;

import com.cae.caed.IIpDetcCallback;
import com.cae.caed.INefiService;
import com.obderel.netdetect.Utils.NetDetectLog;

import java.lang.reflect.Method;

public class IpProbe {
    private static final String TAG = "IpProbe";
    private static final String CAED_SERVICE_NAME = "caed";
    /**
     * Written by the lookup thread and the death callback, and read by executeIpProbe; volatile so
     * each thread sees the latest value.
     */
    private volatile INefiService mNefiService = null;
    private static final int RETRY_GET_SERVER_COUNT = 30;
    private static final int GET_SERVER_INTERVAL_MS = 100;
    private final IpProbeListener mIpProbeListener;
    private final int mIpProbeTimeout;

    private final IIpDetcCallback.Stub mIpDetcCallback = new IIpDetcCallback.Stub() {
        @Override
        public void OnDetectDone(int result, String mac) {
            // Result codes other than the three handled cases fall through with no listener call
            // at all.
            switch (result) {
                case IpProbeResult.RESULT_IP_DETECT_FAIL:
                    NetDetectLog.e(TAG, "ip conflict probe fail.");
                    mIpProbeListener.onIpProbeFail();
                    break;
                case IpProbeResult.RESULT_IP_DETECT_AVAILABLE:
                    NetDetectLog.d(TAG, "ip conflict probe success and ip is available.");
                    mIpProbeListener.onIpAvailable();
                    break;
                case IpProbeResult.RESULT_IP_DETECT_CONFLICT:
                    NetDetectLog.d(TAG, "ip conflict probe success but ip is conflict. conflict device mac:" + mac);
                    mIpProbeListener.onIpConflict(mac);
                    break;
            }
        }
    };


    public IpProbe(IpProbeListener IpProbeListener, int IpProbeTimeout) {
        mIpProbeListener = IpProbeListener;
        mIpProbeTimeout = IpProbeTimeout;
        // The lookup starts here, so a probe run soon after construction may wait in
        // executeIpProbe for it to finish.
        doBindServiceThread();
    }

    public void executeIpProbe(String iface) {
        if (iface == null) {
            NetDetectLog.e(TAG, "iface is null");
            mIpProbeListener.onIpProbeFail();
            return;
        }

        int count = 0;
        // Polls at most 30 times, 100 ms apart; if the lookup thread finishes earlier, the loop
        // stops at the next check.
        while (mNefiService == null && count < RETRY_GET_SERVER_COUNT) {
            try {
                Thread.sleep(GET_SERVER_INTERVAL_MS);
                count++;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        // Read once into a local so a death callback clearing the field between the null check and
        // the call cannot cause a null dereference.
        INefiService nefiService = mNefiService;
        if (nefiService == null) {
            NetDetectLog.e(TAG, "NefiService bind failed.");
            mIpProbeListener.onIpProbeFail();
        } else {
            try {
                nefiService.StartDetectIP(mIpDetcCallback, iface, mIpProbeTimeout);
            } catch (RemoteException e) {
                // A log line is written here and the listener is told that the probe failed.
                NetDetectLog.e(TAG, "NefiService StartDetectIP failed.");
                mIpProbeListener.onIpProbeFail();
            }
        }
    }

    private void doBindServiceThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An attempt sleeps 100 ms only when getService and asInterface don't throw; a
                // throwing attempt is retried at once.
                for (int count = 0; count < IpProbe.RETRY_GET_SERVER_COUNT; count++) {
                    try {
                        Class c = Class.forName("android.os.ServiceManager");
                        Method m = c.getMethod("getService", new Class[]{String.class});
                        IBinder binder = (IBinder) m.invoke((Object) null, new Object[]{CAED_SERVICE_NAME});
                        // asInterface returns null for a null binder, so a missing service leaves
                        // the field null and the loop tries again.
                        mNefiService = INefiService.Stub.asInterface(binder);
                        Thread.sleep(IpProbe.GET_SERVER_INTERVAL_MS);
                    } catch (Exception e) {
                        NetDetectLog.e(TAG, "bind service failed." + e);
                    }
                    if (mNefiService != null) {
                        // Death registration follows the first non-null interface, and the thread
                        // then ends.
                        setBinderDeath();
                        return;
                    }
                }
            }
        }).start();
    }

    private void setBinderDeath() {
        try {
            this.mNefiService.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                public void binderDied() {
                    NetDetectLog.e(TAG, "binderDied!");
                    // Clearing the field makes later probes wait and then fail with onIpProbeFail;
                    // the lookup thread has already ended and nothing here starts it again.
                    IpProbe.this.mNefiService = null;
                }
            }, 0);
        } catch (RemoteException e) {
            NetDetectLog.e(TAG, "mNefiService linkToDeath! :" + e);
        }
    }

    public interface IpProbeListener {
        void onIpConflict(String conflictMac);

        void onIpAvailable();

        void onIpProbeFail();
    }
}
