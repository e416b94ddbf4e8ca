/*
 * Keeps one process-wide connection to an external tea tracker service and forwards events and
 * settings to it as Messenger messages. bindService resolves exactly one service for
 * TEA_SERVICE_ACTION and binds it. When the connection comes up, the callbacks store the
 * Messenger, push the current AB SDK version and privacy consent, and notify the BindCallback.
 * onEvent, setAbSdkVersion and setPrivacyPolicyConfirmed send only while a Messenger is held. If
 * the link drops without unbindService having been called, rebinding is retried on a background
 * Handler, at most ten times between successful connections, and the single instance and that
 * Handler come from getTeaServiceProxy.
 */
package os.teatracker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

// Talks to the tea tracker service in another process through a Messenger.
class TeaServiceProxy implements ServiceConnection {
    /**
     * Implicit action that bindTeaService resolves; exactly one installed service must declare it
     * or binding fails.
     */
    public static final String TEA_SERVICE_ACTION = "os.teatracker.ACTION_TEA_TRACKER_SERVICE";

    /**
     * Number of consecutive unexpected disconnects that each schedule a rebind; the counter resets
     * in onServiceConnected.
     */
    private static final int MAX_RETRY_COUNT = 10;
    private static final long RETRY_DELAY = 1000L; // 1s

    private Context mContext;
    /**
     * Set only at the end of onServiceConnected and cleared first on disconnect; it is read
     * together with mMessenger to decide whether sending is possible.
     */
    private final AtomicBoolean mConnected = new AtomicBoolean(false);
    /**
     * Readers copy it into a local before the null check, so it cannot turn null between the check
     * and send.
     */
    private Messenger mMessenger;
    private final AtomicInteger mRetryCount = new AtomicInteger(0);
    /**
     * True once unbindService runs and false again on bindService; it stops the reconnect in
     * onServiceDisconnected and any rebind already posted.
     */
    private boolean mUnbindMySelf = false;
    private BindCallback mBindCallback;
    /**
     * Runs the delayed rebinds; it is set once by getTeaServiceProxy.
     */
    private Handler mHandler;

    /**
     * Returns false for a null context or when binding cannot start. True means either already
     * connected, with the callback notified at once, or a bind request accepted, with the
     * connected callback arriving later.
     */
    public boolean bindService(Context context) {
        if (context == null) {
            return false;
        }
        mContext = context;
        mUnbindMySelf = false;
        if (mConnected.get() && mMessenger != null) {
            notifyBindCallback(true);
            return true;
        }

        if (bindTeaService()) {
            return true;
        } else {
            Log.i(TeaConfig.TAG, "Can't connect to service");
            // Resets the partly set state: it marks the unbind as ours and drops the context, so
            // no retry targets it.
            unbindService();
            return false;
        }
    }
    interface BindCallback {
        void onTeaServiceConnected();

        void onTeaServiceDisconnected();
    }

    public void setBindCallback(BindCallback bindCallback) {
        mBindCallback = bindCallback;
    }
    public boolean isTeaServiceConnected() {
        return mConnected.get() && mMessenger != null;
    }

    /**
     * Makes the intent explicit by pinning it to the single resolved package, because Android
     * rejects implicit intents for bindService on current releases; zero or several matches, or no
     * PackageManager, return false instead of picking one.
     */
    private boolean bindTeaService() {
        Intent implicitIntent = new Intent(TEA_SERVICE_ACTION);
        PackageManager pm = mContext.getPackageManager();
        if (pm != null) {
            List<ResolveInfo> services = pm.queryIntentServices(implicitIntent, 0);
            if (services == null) {
                return false;
            } else if (services.isEmpty()) {
                Log.e(TeaConfig.TAG, "Can not resolve app! We got empty list!");
                return false;
            } else if (services.size() > 1) {
                Log.e(TeaConfig.TAG, "can not resolve app! We got several results!");
                return false;
            } else {
                implicitIntent.setPackage(services.get(0).serviceInfo.packageName);
            }
        } else {
            Log.e(TeaConfig.TAG, "Can not resolve app! packageManager is null ");
            return false;
        }
        // BIND_AUTO_CREATE makes sure the service gets created
        return mContext.bindService(implicitIntent, this, Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        // Set before unbinding so that any later disconnect callback, and any rebind already
        // posted, does not reconnect.
        mUnbindMySelf = true;
        // Context.unbindService throws for a connection that is not registered, so that case is
        // ignored.
        if (mContext != null) {
            try {
                mContext.unbindService(this);
            } catch (IllegalArgumentException e) {
                Log.i(TeaConfig.TAG, "ServiceProxy unbindService ex: " + e);
            }
        }
        // Without a context a posted rebind does nothing, and a later bindService must supply a
        // new one.
        mContext = null;
    }

    /**
     * Packs all events into one MESSAGE_ID_NEW_EVENTS message under a single app id and returns
     * true once send succeeds, false when not connected or when send throws RemoteException. Each
     * event becomes a Bundle of name, params JSON text (null when absent), instant flag and
     * timestamp, so two events give a list of two Bundles under MESSAGE_KEY_DATA.
     */
    public boolean onEvent(List<TeaEvent> data, boolean isSysEvent) {
        try {
            Messenger messenger = mMessenger;
            if (mConnected.get() && messenger != null) {
                Message msg = new Message();
                msg.what = TeaConst.MESSAGE_ID_NEW_EVENTS;
                Bundle bundle = new Bundle();
                msg.setData(bundle);
                TeaConfig teaConfig = TeaHandler.getTeaHandler().getTeaConfig();
                // System events carry a fixed app id string; all others use the configured app id.
                bundle.putString(TeaConst.MESSAGE_KEY_APP_ID, isSysEvent ? "YOUR_SYS_APP_ID" : teaConfig.getAppId());
                ArrayList<Bundle> teaEvents = new ArrayList<Bundle>(data.size());
                for (TeaEvent event : data) {
                    Bundle teaEvent = new Bundle();
                    teaEvent.putString(TeaConst.MESSAGE_KEY_EVENT, event.getEvent());
                    teaEvent.putString(TeaConst.MESSAGE_KEY_PARAMS,
                            event.getJsonParams() == null ? null : event.getJsonParams().toString());
                    teaEvent.putBoolean(TeaConst.MESSAGE_KEY_INSTANT, event.isInstant());
                    teaEvent.putLong(TeaConst.MESSAGE_KEY_TIMESTAMP, event.getTimestamp());
                    teaEvents.add(teaEvent);
                }
                bundle.putParcelableArrayList(TeaConst.MESSAGE_KEY_DATA, teaEvents);
                messenger.send(msg);
                return true;
            }
        } catch (RemoteException e) {
            Log.e(TeaConfig.TAG, "ServiceProxy onEvent ex: " + e);
        }
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        // A successful connection restores the full retry budget for later drops.
        mRetryCount.set(0);
        mMessenger = new Messenger(binder);
        // Pushes state the service may have missed while unbound; consent is sent only when a
        // value is known, since null means unset.
        setAbSdkVersion(TeaHandler.getTeaHandler().getAbSDKVersion());
        Boolean privacyPolicyConfirmed = TeaHandler.getTeaHandler().isPrivacyPolicyConfirmed();
        if (privacyPolicyConfirmed != null) {
            setPrivacyPolicyConfirmed(privacyPolicyConfirmed);
        }
        notifyBindCallback(true);
        mConnected.set(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mConnected.set(false);
        mMessenger = null;
        notifyBindCallback(false);
        // Example: the service process dies with the count at 0, so a rebind is posted for one
        // second later and the count becomes 1. After ten drops with no connection in between, the
        // eleventh only logs the error.
        if (!mUnbindMySelf) {    // not unbound by us, so reconnect
            Log.i(TeaConfig.TAG,
                    String.format("ServiceProxy retry times: %s", mRetryCount.get()));
            if (mRetryCount.getAndIncrement() < MAX_RETRY_COUNT) {
                // reconnect after 1s
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the rebind runs, because unbindService may have been
                        // called during the one-second wait.
                        if (!mUnbindMySelf && mContext != null) {
                            bindTeaService();
                        }
                    }
                }, RETRY_DELAY);
            } else {
                Log.e(TeaConfig.TAG,
                        String.format("ServiceProxy connted to tea service error with %s times retry.", mRetryCount.get()));
            }
        }
    }

    @Override
    public void onBindingDied(ComponentName componentName) {
        // A dead binding takes the same path and retry budget as a disconnect.
        onServiceDisconnected(componentName);
    }

    private void notifyBindCallback(boolean isBinded) {
        if (mBindCallback != null) {
            if (isBinded) {
                mBindCallback.onTeaServiceConnected();
            } else {
                mBindCallback.onTeaServiceDisconnected();
            }
        }
    }

    /**
     * Does nothing when mMessenger is not set.
     */
    public void setAbSdkVersion(String abSdkVersion) {
        try {
            Messenger messenger = mMessenger;
            if (messenger == null) {
                return;
            }
            Message msg = new Message();
            msg.what = TeaConst.MESSAGE_ID_SET_AB_SDK_VERSION;
            Bundle data = new Bundle();
            // Always tagged with the configured app id, with no system-event variant as in
            // onEvent.
            data.putString(TeaConst.MESSAGE_KEY_APP_ID, TeaHandler.getTeaHandler().getTeaConfig().getAppId());
            data.putString(TeaConst.MESSAGE_KEY_AB_SDK_VERSION, abSdkVersion);
            msg.setData(data);
            messenger.send(msg);
        } catch (RemoteException e) {
            Log.e(TeaConfig.TAG, "ServiceProxy setAbSdkVersion ex: " + e);
        }
    }

    /**
     * Like setAbSdkVersion, does nothing when mMessenger is not set.
     */
    public void setPrivacyPolicyConfirmed(boolean isConfirmed) {
        try {
            Messenger messenger = mMessenger;
            if (messenger == null) {
                return;
            }
            Message msg = new Message();
            msg.what = TeaConst.MESSAGE_ID_PRIVACY_POLICY_CONFIRMED;
            Bundle data = new Bundle();
            data.putString(TeaConst.MESSAGE_KEY_APP_ID, TeaHandler.getTeaHandler().getTeaConfig().getAppId());
            data.putBoolean(TeaConst.MESSAGE_KEY_PRIVACY_POLICY_CONFIRMED, isConfirmed);
            msg.setData(data);
            messenger.send(msg);
        } catch (RemoteException e) {
            Log.e(TeaConfig.TAG, "ServiceProxy setPrivacyPolicyConfirmed ex: " + e);
        }
    }

    /**
     * Private, so the only instance is the one in InternalHolder.
     */
    private TeaServiceProxy() {
    }

    /**
     * The first call must pass a handler whose looper is not the main looper, otherwise it throws
     * RuntimeException. Once a handler is set, later calls return the instance and ignore their
     * argument.
     */
    public static TeaServiceProxy getTeaServiceProxy(Handler handler) {
        if (InternalHolder.sTeaServiceProxy.mHandler == null) {
            if (handler == null || handler.getLooper() == Looper.getMainLooper()) {
                throw new RuntimeException(
                        "A handler needed by ServiceProxy and handler should runs in the non-main thread");
            } else {
                InternalHolder.sTeaServiceProxy.mHandler = handler;
            }
        }
        return InternalHolder.sTeaServiceProxy;
    }

    /**
     * The instance is created when this class is first used, and JVM class initialization runs
     * that creation exactly once.
     */
    private static final class InternalHolder {
        public static final TeaServiceProxy sTeaServiceProxy = new TeaServiceProxy();
    }
}
