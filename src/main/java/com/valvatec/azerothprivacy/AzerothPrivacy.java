package com.valvatec.azerothprivacy;

import android.content.Context;

import com.bytedance.common.utility.NetworkClient;
import com.valvatec.azerothprivacy.alarm.AzerothAlarmUtil;
import com.valvatec.azerothprivacy.alarm.receiver.ColdBootDelayExecutor;
import com.valvatec.azerothprivacy.alarm.receiver.KeyAgreementUpdater;
import com.valvatec.azerothprivacy.applog.IAppLog;
import com.valvatec.azerothprivacy.basic.ProcessLifecycleObserver;
import com.valvatec.azerothprivacy.crypto.AzerothKeystore;
import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.ensure.IEnsure;
import com.valvatec.azerothprivacy.keystore.AzerothKeyStore;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.log.IALog;
import com.valvatec.azerothprivacy.monitor.AzerothMonitor;
import com.valvatec.azerothprivacy.settings.AzerothSettingsGetter;
import com.valvatec.azerothprivacy.settings.IAzerothSettingsProvider;
import com.valvatec.azerothprivacy.util.GlobalThreadExecutor;
import com.valvatec.azerothprivacy.util.HttpUtil;

/**
 * SDK entry: holds the host app's context, identity and config, and starts the SDK's jobs.
 */
public class AzerothPrivacy {
    private static final String TAG = "AzerothPrivacy";
    private static final String VERSION = "1.0.0";

    private static volatile Context appContext;
    private static volatile AppInfo appInfo;
    private static volatile SDKConfig sdkConfig;
    private static volatile IAppLog appLog;

    /**
     * Call once from the application. Key agreement needs sdkConfig.keyAgreementConfig set.
     */
    public static synchronized void init(Context context, AppInfo info, SDKConfig config, NetworkClient networkClient,
                                         IAzerothSettingsProvider settingsProvider, IEnsure ensure,
                                         IAppLog iAppLog, IALog aLog) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        appInfo = info;
        sdkConfig = config;
        appLog = iAppLog;
        AzerothLog.setALogInstance(aLog);
        EnsureInstance.set(ensure);
        AzerothSettingsGetter.setProvider(settingsProvider);
        HttpUtil.setNetworkClient(networkClient);
        AzerothLog.printDebugLog(TAG, "init " + info);

        if (config.sdkMonitorConfig != null) {
            AzerothMonitor.initMonitor(appContext);
        }
        AzerothKeyStore.init();
        ProcessLifecycleObserver.init();
        // key updates are scheduled once keys exist; the cold boot jobs run shortly after start
        AzerothAlarmUtil.registerCustomAlarmReceiver(appContext, new KeyAgreementUpdater());
        AzerothAlarmUtil.registerAndSetCustomAlarm(appContext, new ColdBootDelayExecutor());
        if (config.keyAgreementConfig != null && !info.isUserIDEmpty()) {
            final Context c = appContext;
            final String uid = info.userID;
            GlobalThreadExecutor.execute(() -> AzerothKeystore.INSTANCE.TryToGetKeyAfterColdStart(c, uid));
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Null before init.
     */
    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public static String getVersion() {
        return VERSION;
    }
}
