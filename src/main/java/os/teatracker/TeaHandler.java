/*
 * Front end of the event tracker: public calls return at once and hand work to one background
 * thread, whose WorkHandler owns the event caches and the connection to the tracker service. init
 * reads the app id, queues the init message and then picks how device ids arrive, either through
 * the optional BdInstallImpl class via onGetDeviceId or through a content observer on the
 * device-id URI. Listeners are held as weak references and notified under a static lock. Most
 * methods read mContext, so init must run first, and onQuit stops the worker thread for good.
 */
package os.teatracker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the install callback handed to the BdInstallImpl register call, which reports ids back
 * through onGetDeviceId.
 */
class TeaHandler extends BaseHandler implements IBdInstall.InstallCallBack {
    private static final String TAG = "EventHandler";

    /**
     * Message codes sent to mHandler and dispatched one by one in WorkHandler.handleMessage, in
     * the order they were sent.
     */
    private static final int MSG_INIT = 1;
    private static final int MSG_EVENT = 2;
    private static final int MSG_TEA_SERVICE_CONNECTED = 3;
    private static final int MSG_QUIT = 4;
    private static final int MSG_SET_AB_SDK_VERSION = 5;
    private static final int MSG_SET_PRIVACY_POLICY_CONFIRMED = 6;
    private static final int MSG_SYS_EVENT = 7;
    /**
     * Set by init and cleared by onQuit; volatile so other threads calling getTeaConfig see the
     * latest value.
     */
    private volatile TeaConfig mConfig;
    private ContentObserver mAppServiceObserver;
    private ContentObserver mBdInstallObserver;
    private final WorkHandler mHandler;
    /**
     * Static, so it is shared by every TeaHandler instance; it guards adding, removing and
     * iterating listeners.
     */
    private static final Object sLock = new Object();

    private Context mContext;

    /**
     * True only when os.teatracker.BdInstallImpl loads by reflection; it decides where getDeviceId
     * and getInstallId take their values from.
     */
    private boolean mBdInstall;
    private Class implClass = null;

    /**
     * Written only on the worker thread in onGetDeviceId; they stay null until the BdInstall path
     * reports ids.
     */
    private String mDeviceId;
    private String mInstallId;
    private String mAbSDKVersion;
    /**
     * Weak references let listeners be collected without being removed; cleared entries are
     * skipped on notify and pruned in removeTeaListener.
     */
    private final List<WeakReference<TeaAgent.TeaListener>> mListeners = Collections.synchronizedList(new ArrayList<>());
    private TeaAgent.AppStateListener mAppStateListener = null;
    private AppStateChangeReceiver mAppStateReceiver = null;

    /**
     * Null means the flag was never set, which is different from false.
     */
    private Boolean mIsPrivacyPolicyConfirmed = null;

    /**
     * getLooper waits until the new thread has a looper, so mHandler is ready before the
     * constructor returns.
     */
    public TeaHandler() {
        super();
        HandlerThread handlerThread = new HandlerThread("Tea Handler");
        handlerThread.start();
        mHandler = new WorkHandler(Objects.requireNonNull(handlerThread.getLooper()));
    }

    @Override
    public void onGetDeviceId(String did, String iid) {
        // Both the id writes and the listener callbacks run on the worker thread, not on the
        // thread that delivered the ids.
        mHandler.post(() -> {
            mDeviceId = did;
            mInstallId = iid;
            synchronized (sLock) {
                for (WeakReference<TeaAgent.TeaListener> refsListener : this.mListeners) {
                    if (refsListener == null) {
                        continue;
                    }
                    TeaAgent.TeaListener listener = refsListener.get();
                    if (listener == null) {
                        continue;
                    }
                    listener.onDeviceIdLoaded(mDeviceId);
                    listener.onInstallIdLoaded(mInstallId);
                }
            }
        });
    }

    @Override
    public void addTeaListener(TeaAgent.TeaListener listener) {
        Log.i(TAG, "addTeaListener:");
        synchronized (sLock) {
            if (listener != null) {
                this.mListeners.add(new WeakReference<>(listener));
            }
        }
    }

    @Override
    public void removeTeaListener(TeaAgent.TeaListener listener) {
        // remove weak reference listener that be released
        synchronized (sLock) {
            // One pass removes the first entry that holds this exact listener and prunes cleared
            // references found before it; because of the break, cleared entries after the match
            // stay in place.
            Iterator<WeakReference<TeaAgent.TeaListener>> it = mListeners.iterator();
            while (it.hasNext()) {
                WeakReference<TeaAgent.TeaListener> ref = it.next();
                if (ref.get() != null && ref.get() == listener) {
                    it.remove();
                    break;
                } else if (ref.get() == null) {
                    it.remove();
                }
            }
        }

        synchronized (sLock) {
            // The unregister runs on the worker thread and checks the list size again there,
            // because a listener may be added between this check and that task.
            if (mListeners.size() == 0 && mAppServiceObserver != null) {
                mHandler.post(() -> {
                    if (mListeners.size() == 0) {
                        if (mAppServiceObserver != null) {
                            mContext.getContentResolver().unregisterContentObserver(mAppServiceObserver);
                            mAppServiceObserver = null;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setAppStateListener(TeaAgent.AppStateListener listener) {
        // The receiver is registered only once and needs mContext from init; passing null later
        // just clears the listener field and leaves the receiver registered.
        mAppStateListener = listener;
        if (listener != null && mAppStateReceiver == null) {
            mAppStateReceiver = new AppStateChangeReceiver();
            IntentFilter filter = new IntentFilter(TeaConst.APP_STATE_ACTION);
            mContext.registerReceiver(mAppStateReceiver, filter);
        }
    }

    @Override
    public TeaAgent.AppStateListener getAppStateListener() {
        return mAppStateListener;
    }


    @Override
    public void setAbSDKVersion(String abSDKVersion) {
        // The field is set at once so the getter answers right away; the worker drops the
        // forwarded value if init has not finished yet, and nothing replays it later.
        mAbSDKVersion = abSDKVersion;

        Message msg = Message.obtain(mHandler, MSG_SET_AB_SDK_VERSION, abSDKVersion);
        msg.sendToTarget();
    }

    @Override
    public void setPrivacyPolicyConfirmed(boolean isPrivacyPolicyConfirmed) {
        // Same pattern as setAbSDKVersion: the getter sees the value at once, but the service
        // receives it only if the worker has already run init.
        mIsPrivacyPolicyConfirmed = isPrivacyPolicyConfirmed;

        Message msg = Message.obtain(mHandler, MSG_SET_PRIVACY_POLICY_CONFIRMED, isPrivacyPolicyConfirmed);
        msg.sendToTarget();
    }

    @Override
    public Boolean isPrivacyPolicyConfirmed() {
        return mIsPrivacyPolicyConfirmed;
    }

    @Override
    public String getAbSDKVersion() {
        return mAbSDKVersion;
    }

    @Override
    public void init(Context context, TeaConfig config) {
        Log.i(TAG, "init:");
        if (context == null) {
            throw new IllegalArgumentException("context can't be null when initing Tea tracker.");
        }

        // A second init returns quietly and ignores its config, because mContext is already set.
        if (mContext != null) {
            return;
        }

        String appId = null;

        // App id from manifest meta data teatracker_app_id, falling back to the config
        try {
            // The manifest value is read as a string first; a numeric meta-data value is stored as
            // an int, so getString returns null and getInt is tried instead, turning 12345 into
            // "12345", while 0 counts as absent.
            PackageInfo packageInfo =
                    context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (packageInfo.applicationInfo.metaData != null) {
                if (packageInfo.applicationInfo.metaData.containsKey(TeaUtil.TEATRACKER_APP_ID)) {
                    appId = packageInfo.applicationInfo.metaData.getString(TeaUtil.TEATRACKER_APP_ID, null);
                    if (TextUtils.isEmpty(appId)) {
                        int tryIntAppId = packageInfo.applicationInfo.metaData.getInt(TeaUtil.TEATRACKER_APP_ID, 0);
                        if (tryIntAppId != 0) {
                            appId = String.valueOf(tryIntAppId);
                        }
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TeaConfig.TAG, "get package info error!", e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An app id from the manifest takes priority over config.getAppId; with a null config only
        // the manifest can supply the id.
        if (config != null) {
            if (appId == null) {
                appId = config.getAppId();
            }
        } else {
            config = new TeaConfig();
        }
        // This throws before mContext is set, so a failed init leaves the handler uninitialised
        // and init can be called again.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("teatracker_app_id must be declared in manifest as meta data");
        }
        // set appId
        config.setAppId(appId);

        mContext =
                context.getApplicationContext() == null
                        ? context
                        : context.getApplicationContext();
        mConfig = config;
        mHandler.setContext(mContext);

        // MSG_INIT is queued before any later event message, and the queue runs in order, so the
        // worker holds the global params before it handles those events.
        Message msg = Message.obtain(mHandler, MSG_INIT, config.getGlobalParams());
        msg.sendToTarget();

        checkBdInstall();

        // Synchronous provider calls; either value may be null, and in the non-BdInstall case iid
        // is always the fixed placeholder.
        final String did = getTeaTrackerDid();
        final String iid = getInstallId();
        // With BdInstall and no device id yet, registration waits until the provider announces
        // URI_DEVICE_ID if the provider exists; otherwise, or once an id is known, it registers
        // right away.
        if (mBdInstall) {
            if (TextUtils.isEmpty(did)) {
                // check mermaid
                Uri uri = TeaConst.AUTHORITY_URI;
                try {
                    if (isProviderExists(mContext, uri.getAuthority())) {

                        mBdInstallObserver =
                                new ContentObserver(mHandler) {
                                    @Override
                                    public void onChange(boolean selfChange, Uri uri) {
                                        if (uri.equals(TeaConst.URI_DEVICE_ID)) {
                                            Log.d(TAG, "onChange: startBdInstallRegister, " + uri);
                                            mContext.getContentResolver().unregisterContentObserver(this);
                                            mBdInstallObserver = null;
                                            bdInstallRegister();
                                        }
                                    }
                                };
                        mContext.getContentResolver()
                                .registerContentObserver(
                                        TeaConst.URI_DEVICE_ID,
                                        false,
                                        mBdInstallObserver);

                    } else {
                        bdInstallRegister();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            } else {
                bdInstallRegister();
            }
        } else {
            // Without BdInstall, a known id is delivered at once, and every later change to the
            // device-id URI sends the provider's current values to all live listeners.
            if (!TextUtils.isEmpty(did)) {
                onGetDeviceId(did, iid);
            }

            mAppServiceObserver =
                    new ContentObserver(mHandler) {
                        @Override
                        public void onChange(boolean selfChange, Uri uri) {
                            if (uri.equals(TeaConst.URI_DEVICE_ID)) {

                                final String did = TeaHandler.this.getDeviceId();
                                final String iid = TeaHandler.this.getInstallId();
                                synchronized (sLock) {
                                    for (WeakReference<TeaAgent.TeaListener> refsListener : TeaHandler.this.mListeners) {
                                        TeaAgent.TeaListener listener = refsListener.get();
                                        if (listener == null) {
                                            continue;
                                        }
                                        listener.onDeviceIdLoaded(did);
                                        listener.onInstallIdLoaded(iid);
                                    }
                                }
                            }
                        }
                    };

            mContext.getContentResolver()
                    .registerContentObserver(
                            TeaConst.URI_DEVICE_ID,
                            false,
                            mAppServiceObserver);
        }
    }

    /**
     * Class.forName returns a class or throws, so implClass is non-null exactly when the optional
     * implementation is on the classpath.
     */
    private void checkBdInstall() {
        Log.d(TAG, "checkBdInstall");
        try {
            implClass = Class.forName("os.teatracker.BdInstallImpl");
        } catch (ClassNotFoundException e) {
            // BdInstall implementation is optional
        }
        mBdInstall = implClass != null;
    }

    private void bdInstallRegister() {
        Log.d(TAG, "bdInstallRegister: ");
        if (!mBdInstall) {
            return;
        }
        // The manifest bundle is passed only when it holds the app id key; otherwise
        // PARAM_META_DATA is null.
        Bundle bundleForManifest = null;
        try {
            PackageInfo packageInfo =
                    mContext.getPackageManager()
                            .getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (packageInfo.applicationInfo.metaData != null) {
                if (packageInfo.applicationInfo.metaData.containsKey(TeaUtil.TEATRACKER_APP_ID)) {
                    bundleForManifest = packageInfo.applicationInfo.metaData;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TeaConfig.TAG, "get package info error!", e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // newInstance needs an accessible no-argument constructor on BdInstallImpl; mHandler
            // and this are passed so the implementation can report ids through onGetDeviceId.
            IBdInstall bdInstall =
                    (IBdInstall) implClass.newInstance();

            Bundle bundle = new Bundle();
            // params from `TeaAgent.init`
            bundle.putString(IBdInstall.PARAM_APP_ID, mConfig.getAppId());
            bundle.putString(IBdInstall.PARAM_APP_NAME, mConfig.getAppName());
            bundle.putString(IBdInstall.PARAM_APP_CHANNEL, mConfig.getChannel());
            // params from manifest teatracker_app_id
            bundle.putBundle(IBdInstall.PARAM_META_DATA, bundleForManifest);
            bdInstall.register(mContext, mHandler, bundle, this);

        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(TeaEvent event) {
        // Events are only queued here; the worker drops null events and caches the others until it
        // can deliver them.
        Message msg = Message.obtain(mHandler, MSG_EVENT, event);
        msg.sendToTarget();
    }

    @Override
    public void onSysEvent(TeaEvent event) {
        Message msg = Message.obtain(mHandler, MSG_SYS_EVENT, event);
        msg.sendToTarget();
    }

    @Override
    public String getDeviceId() {
        // With BdInstall this returns the cached id, which is null until onGetDeviceId has run;
        // without it, each call asks the provider again.
        if (mBdInstall) {
            return mDeviceId;
        } else {
            return getTeaTrackerDid();
        }
    }

    @Override
    public String getTeaTrackerDid() {
        // A synchronous call to the provider; any exception or a null result Bundle gives null,
        // and a missing key gives null as well.
        try {
            Bundle result =
                    mContext.getContentResolver().call(TeaConst.AUTHORITY_URI, TeaConst.METHOD_GET_DEVICE_ID, null, null);

            if (result != null) {
                return result.getString(TeaConst.KEY_DEVICE_ID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public String getInstallId() {
        if (mBdInstall) {
            return mInstallId;
        } else {
            // A fixed placeholder is returned instead of null, so callers always get a non-empty
            // value without BdInstall.
            return "INVALID_IID_MISSING_BDINSTALL";
        }
    }

    @Override
    public String getUDID() {
        // Same query pattern as getTeaTrackerDid: one provider method per identifier, with null
        // returned on any failure.
        try {
            Bundle result =
                    mContext.getContentResolver()
                            .call(TeaConst.AUTHORITY_URI, TeaConst.METHOD_GET_UDID, null, null);

            if (result != null) {
                return result.getString(TeaConst.KEY_CLIENT_UDID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public String getOaid() {
        // Unlike the other getters, this one asks a separate authority, OAID_AUTHORITY_URI.
        try {
            Bundle result =
                    mContext.getContentResolver()
                            .call(TeaConst.OAID_AUTHORITY_URI, TeaConst.METHOD_GET_OAID, null, null);

            if (result != null) {
                return result.getString(TeaConst.KEY_CLIENT_OAID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getAndroidId() {
        try {
            Bundle result = mContext.getContentResolver().call(TeaConst.AUTHORITY_URI, TeaConst.METHOD_GET_ANDROID_ID, null, null);

            if (result != null) {
                return result.getString(TeaConst.KEY_CLIENT_ANDROID_ID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSerialNumber() {
        try {
            Bundle result =
                    mContext.getContentResolver().call(TeaConst.AUTHORITY_URI, TeaConst.METHOD_GET_SN, null, null);

            if (result != null) {
                return result.getString(TeaConst.KEY_CLIENT_SN);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public String getImei() {
        try {
            Bundle result =
                    mContext.getContentResolver().call(TeaConst.AUTHORITY_URI, TeaConst.METHOD_GET_IMEI, null, null);

            if (result != null) {
                return result.getString(TeaConst.KEY_CLIENT_IMEI);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public String getMeid() {
        try {
            Bundle result =
                    mContext.getContentResolver().call(TeaConst.AUTHORITY_URI, TeaConst.METHOD_GET_MEID, null, null);

            if (result != null) {
                return result.getString(TeaConst.KEY_CLIENT_MEID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void setEnableET(String appId, boolean enabled) {
        // setPackage limits delivery of the broadcast to that one package; the receiver reads the
        // app_id and enable extras.
        Intent intent = new Intent("com.bytedance.os.mermaid.ENABLE_ET_VERIFY");
        intent.setPackage("com.bytedance.os.mermaid");
        intent.putExtra("app_id", appId);
        intent.putExtra("enable", enabled);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onQuit() {
        // The observers and the receiver are unregistered on the calling thread;
        // mAppServiceObserver and mAppStateReceiver keep their references afterwards.
        if (mAppServiceObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mAppServiceObserver);
        }
        // Copied to a local because the observer's onChange on the worker thread can null the
        // field between the check and the unregister.
        ContentObserver bdInstallObserver = mBdInstallObserver;
        if (bdInstallObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(bdInstallObserver);
            mBdInstallObserver = null;
        }
        if (mAppStateReceiver != null) {
            mContext.unregisterReceiver(mAppStateReceiver);
        }
        // quitSafely lets messages already queued, including this MSG_QUIT and earlier events, run
        // before the loop ends; later messages are not delivered.
        Message message = Message.obtain(mHandler, MSG_QUIT);
        message.sendToTarget();
        mHandler.getLooper().quitSafely();
        mConfig = null;
    }

    @Override
    TeaConfig getTeaConfig() {
        return mConfig;
    }

    @Override
    Context getContext() {
        return mContext;
    }

    /**
     * resolveContentProvider returns null when no provider with this authority can be resolved, so
     * the result only says whether the provider is present.
     */
    private boolean isProviderExists(Context context, String authority) {
        PackageManager manager = context.getPackageManager();

        ProviderInfo info = manager.resolveContentProvider(authority, 0);
        if (info != null) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the worker thread and owns both caches and the service proxy; only mInitDone and
     * mContext are also touched from other threads.
     */
    private static class WorkHandler extends Handler {
        private static final int MAX_CACHE_SIZE = 100;
        private List<TeaEvent> mEventsCache;
        private final List<TeaEvent> mSysEventsCache;
        private Map<String, Object> mGlobalParams;
        private TeaServiceProxy mTeaServiceProxy;
        private final AtomicBoolean mInitDone;
        private volatile Context mContext;
        /**
         * The bind callback may run on another thread, so it only posts a message; the cache flush
         * then runs on the worker thread, and onEvent can see the pending flush with hasMessages.
         */
        private final TeaServiceProxy.BindCallback mCallback =
                new TeaServiceProxy.BindCallback() {
                    @Override
                    public void onTeaServiceConnected() {
                        Log.i(TeaConfig.TAG, "Tea service connected...");
                        sendEmptyMessage(MSG_TEA_SERVICE_CONNECTED);
                    }

                    @Override
                    public void onTeaServiceDisconnected() {
                        Log.i(TeaConfig.TAG, "Tea service disconnected...");
                    }
                };

        WorkHandler(Looper looper) {
            super(looper);
            mEventsCache = new ArrayList<>();
            mSysEventsCache = new ArrayList<>();
            mInitDone = new AtomicBoolean(false);
            mTeaServiceProxy = TeaServiceProxy.getTeaServiceProxy(this);
            mTeaServiceProxy.setBindCallback(mCallback);
        }

        public void setContext(Context context) {
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // After onQuit the proxy is null, so every later message is ignored; this check also
            // keeps code from reaching mEventsCache once it is set to null.
            if (mTeaServiceProxy == null) {
                return;
            }
            switch (msg.what) {
                case MSG_INIT:
                    onInit((Map<String, Object>) msg.obj);
                    break;
                case MSG_SYS_EVENT:
                    onEvent((TeaEvent) msg.obj, true);
                    break;
                case MSG_EVENT:
                    onEvent((TeaEvent) msg.obj, false);
                    break;
                case MSG_TEA_SERVICE_CONNECTED:
                    onTeaServiceConnected();
                    break;
                case MSG_QUIT:
                    onQuit();
                    break;
                case MSG_SET_AB_SDK_VERSION:
                    setAbSdkVersion((String) msg.obj);
                    break;
                case MSG_SET_PRIVACY_POLICY_CONFIRMED:
                    setPrivacyPolicyConfirmed((Boolean) msg.obj);
                    break;
                default:
                    break;
            }
        }

        private void setAbSdkVersion(String abSdkVersion) {
            // Before init the value is dropped, not cached, and it is also dropped when the
            // service is not connected.
            if (!mInitDone.get()) {
                Log.i(TeaConfig.TAG, "setAbSdkVersion before init");
                return;
            }
            if (mTeaServiceProxy.isTeaServiceConnected()) {
                mTeaServiceProxy.setAbSdkVersion(abSdkVersion);
            }
        }

        private void setPrivacyPolicyConfirmed(boolean isPrivacyPolicyConfirmed) {
            if (!mInitDone.get()) {
                Log.i(TeaConfig.TAG, "setPrivacyPolicyConfirmed before init");
                return;
            }
            if (mTeaServiceProxy.isTeaServiceConnected()) {
                mTeaServiceProxy.setPrivacyPolicyConfirmed(isPrivacyPolicyConfirmed);
            }
        }

        private void onInit(Map<String, Object> globalParams) {
            Log.i(TeaConfig.TAG, "TeaHandler onInit...");

            // The service is bound only when tracking is granted, but mInitDone is set either way,
            // so later events still reach the grant check in onEvent.
            if (TeaUtil.isTrackerGranted(mContext)) {
                if (!mTeaServiceProxy.isTeaServiceConnected()) {
                    mTeaServiceProxy.bindService(mContext);
                }
            }

            mGlobalParams = globalParams;
            mInitDone.set(true);
        }

        private void onEvent(final TeaEvent teaData, boolean isSysEvent) {
            if (teaData == null) {
                return;
            }
            Log.i(TAG, "onEvent: " + teaData.getEvent());
            // While a connect flush is queued, new events join the cache so they go out after
            // older cached events; if tracking is not granted, the worker shuts down and stops
            // handling any messages.
            if (mInitDone.get() && !hasMessages(MSG_TEA_SERVICE_CONNECTED)) {
                if (!TeaUtil.isTrackerGranted(mContext)) {
                    Log.i(TeaConfig.TAG, "mermaid app unGranted.");
                    onQuit();
                    return;
                }

                // Only the direct path merges here; events cached earlier get merged when the
                // flush in onTeaServiceConnected runs.
                mergeParams(teaData);
                if (mTeaServiceProxy.isTeaServiceConnected()) {
                    // call directly
                    cacheEvent(teaData, true, isSysEvent);
                    if (isSysEvent) {
                        onEvent(mSysEventsCache, true);
                    } else {
                        onEvent(mEventsCache, false);
                    }
                } else {
                    // While not connected the cache keeps at most 100 items, and each event asks
                    // for a bind again.
                    cacheEvent(teaData, false, isSysEvent);
                    mTeaServiceProxy.bindService(mContext);
                }

            } else {
                Log.i(TeaConfig.TAG, "onEvent before Init=" + mInitDone.get());
                cacheEvent(teaData, false, isSysEvent);
            }
        }

        /**
         * Global params overwrite event keys with the same name: event {"page":"a"} with globals
         * {"page":"b","ver":1} becomes {"page":"b","ver":1}. Merging again writes the same values,
         * so flushing an already merged event changes nothing.
         */
        private void mergeParams(TeaEvent teaEvent) {
            if (teaEvent == null) {
                return;
            }
            JSONObject teaEventParams = teaEvent.getJsonParams();
            if (teaEventParams == null) {
                teaEventParams = new JSONObject();
            }
            if (mGlobalParams != null && !mGlobalParams.isEmpty()) {
                try {
                    for (Map.Entry<String, Object> params : mGlobalParams.entrySet()) {
                        String key = params.getKey();
                        Object value = params.getValue();
                        teaEventParams.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block sets the object even if put throws partway, so keys added
                    // before the failure are kept; with no global params the event's params are
                    // not touched.
                    teaEvent.setJsonParams(teaEventParams);
                }
            }
        }

        /**
         * When a list already holds 100 items and dontRemove is false, index 0 (the oldest) is
         * removed before the add, so the 101st cached event pushes out the first and the size
         * stays at 100.
         */
        private void cacheEvent(TeaEvent teaEvent, boolean dontRemove, boolean isSysEvent) {
            if (teaEvent == null) {
                return;
            }

            if (isSysEvent) {
                if (mSysEventsCache.size() >= MAX_CACHE_SIZE) {
                    if (!dontRemove) {
                        mSysEventsCache.remove(0);
                    }
                }

                mSysEventsCache.add(teaEvent);
            } else {
                if (mEventsCache.size() >= MAX_CACHE_SIZE) {
                    if (!dontRemove) {
                        mEventsCache.remove(0);
                    }
                }

                mEventsCache.add(teaEvent);
            }
        }

        /**
         * Both caches are merged and then sent, regular events before system events; a list that
         * fails to send stays cached for the next event or connect.
         */
        private void onTeaServiceConnected() {
            if (mEventsCache.isEmpty() && mSysEventsCache.isEmpty()) {
                return;
            }
            if (mTeaServiceProxy.isTeaServiceConnected()) {
                // try merge params
                for (TeaEvent teaEvent : mEventsCache) {
                    mergeParams(teaEvent);
                }

                for (TeaEvent teaEvent : mSysEventsCache) {
                    mergeParams(teaEvent);
                }
                onEvent(mEventsCache, false);
                onEvent(mSysEventsCache, true);
            }
        }

        /**
         * On success the list passed in, which is the cache itself, is cleared; when not
         * connected, only a new bind is started and the events stay.
         */
        private void onEvent(List<TeaEvent> teaEvents, boolean isSysEvent) {
            if (teaEvents == null || teaEvents.isEmpty()) {
                return;
            }

            if (mTeaServiceProxy.isTeaServiceConnected()) {
                if (mTeaServiceProxy.onEvent(teaEvents, isSysEvent)) {
                    teaEvents.clear();
                }
            } else {
                mTeaServiceProxy.bindService(mContext);
            }
        }

        /**
         * Only the regular cache is released, and mSysEventsCache keeps its contents; nulling the
         * proxy makes handleMessage ignore everything after this.
         */
        private void onQuit() {
            Log.i(TeaConfig.TAG, "TeaHandler onQuit...");

            if (mEventsCache != null) {
                mEventsCache.clear();
                mEventsCache = null;
            }

            if (mTeaServiceProxy != null) {
                mTeaServiceProxy.unbindService();
                mTeaServiceProxy.setBindCallback(null);
                mTeaServiceProxy = null;
            }

            mContext = null;
        }
    }
}
