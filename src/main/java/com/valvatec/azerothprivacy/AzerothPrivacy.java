/*
 * Keeps the host app's context, identity, config and event sink in static fields and wires the
 * SDK's shared services in one init call. Init first gives the logger, ensure and settings
 * instances to their holders and picks the network client. It then starts monitoring, the key
 * store, the lifecycle observer and the alarm receivers, and may finally start a background key
 * fetch. The getters read the static fields and so return null until init has run. When the server
 * system property is set, a nested client rewrites each request URL onto that one origin.
 */
package com.valvatec.azerothprivacy;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.CommonHttpException;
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

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * SDK entry: holds the host app's context, identity and config, and starts the SDK's jobs.
 */
public class AzerothPrivacy {
    private static final String TAG = "AzerothPrivacy";
    private static final String VERSION = "1.0.0";
    /**
     * Setting: origin (e.g. "http://127.0.0.1:8080") that receives every SDK request instead of
     * the configured hosts; paths and queries are kept.
     */
    public static final String SERVER_URL_PROPERTY = "azeroth.server.url";

    /**
     * Volatile, so threads other than the one that ran init see the values it wrote.
     */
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
        // When getApplicationContext gives null, the passed context is kept; otherwise the
        // application context is stored, which outlives any single activity.
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        appInfo = info;
        sdkConfig = config;
        appLog = iAppLog;
        // Logger, ensure and settings holders are filled first, so the calls below can already use
        // them.
        AzerothLog.setALogInstance(aLog);
        EnsureInstance.set(ensure);
        AzerothSettingsGetter.setProvider(settingsProvider);
        String server = System.getProperty(SERVER_URL_PROPERTY);
        // Without the property, the given client is used as is, even when it is null. With it,
        // requests go through ServerRedirect wrapping the given client, or
        // NetworkClient.getDefault() when none was given.
        HttpUtil.setNetworkClient(server == null ? networkClient
                : new ServerRedirect(networkClient != null ? networkClient : NetworkClient.getDefault(), server));
        AzerothLog.printDebugLog(TAG, "init " + info);

        // Monitoring starts only when a monitor config was supplied.
        if (config.sdkMonitorConfig != null) {
            AzerothMonitor.initMonitor(appContext);
        }
        AzerothKeyStore.init();
        ProcessLifecycleObserver.init();
        // key updates are scheduled once keys exist; the cold boot jobs run shortly after start
        AzerothAlarmUtil.registerCustomAlarmReceiver(appContext, new KeyAgreementUpdater());
        AzerothAlarmUtil.registerAndSetCustomAlarm(appContext, new ColdBootDelayExecutor());
        // The key fetch needs both a key agreement config and a user ID; otherwise it is skipped.
        if (config.keyAgreementConfig != null && !info.isUserIDEmpty()) {
            // Copied into locals, so the background task uses this init's context and user ID even
            // if the fields change later.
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

    /**
     * Sends each request of the SDK through the given client to the origin of the setting.
     */
    private static final class ServerRedirect extends NetworkClient {
        private final NetworkClient client;
        private final String server;

        ServerRedirect(NetworkClient client, String server) {
            this.client = client;
            // One trailing slash is dropped, so joining with a path that starts with "/" gives no
            // double slash.
            this.server = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        }

        private String at(String url) {
            // Only the raw path and query of the URL are kept, and scheme, host, port and fragment
            // come from the server or are dropped. A path "/a/b" with query "x=1" becomes server +
            // "/a/b?x=1", and a URL with no path yields the server alone. Raw forms keep percent
            // escapes as sent. URI.create throws IllegalArgumentException for a URL it cannot
            // parse, before the wrapped client is called.
            URI uri = URI.create(url);
            return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        }

        @Override
        public String get(String url, Map<String, String> requestHeaders, ReqContext reqContext) throws Exception {
            // Every override rewrites only the URL and passes all other arguments unchanged to the
            // wrapped client.
            return client.get(at(url), requestHeaders, reqContext);
        }

        @Override
        public String post(String url, List<Pair<String, String>> params, Map<String, String> requestHeaders,
                           ReqContext reqContext) throws CommonHttpException {
            return client.post(at(url), params, requestHeaders, reqContext);
        }

        @Override
        public String post(String url, byte[] bytes, Map<String, String> requestHeaders, ReqContext reqContext)
                throws CommonHttpException {
            return client.post(at(url), bytes, requestHeaders, reqContext);
        }

        @Override
        public String post(String url, byte[] bytes, boolean gzip, String contentType, boolean addCommonParams)
                throws CommonHttpException {
            return client.post(at(url), bytes, gzip, contentType, addCommonParams);
        }
    }
}
