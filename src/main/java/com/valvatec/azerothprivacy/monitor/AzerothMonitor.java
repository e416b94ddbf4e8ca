/*
 * Sends crypto timings and statuses, key-exchange network errors, key-store failures and general
 * debug events to an SDK monitoring library under one fixed app id. Each report builds category,
 * metrics and log-extra JSON objects and passes them to SDKMonitorUtils for that id, either as a
 * plain event or with a status. initMonitor sets up that id with a device header and optional
 * config and report URLs. The report methods never call it themselves, so callers are responsible
 * for the setup order.
 */
package com.valvatec.azerothprivacy.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.storage.AzerothSharePreference;
import com.valvatec.azerothprivacy.util.AzerothDebugUtil;
import com.valvatec.azerothprivacy.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AzerothMonitor {

    private static final String TAG = "AzerothMonitor";

    /**
     * Every SDKMonitorUtils call in this class uses this id, so the configuration and all reports
     * are keyed the same way.
     */
    private static final String AID = "23330";
    public static final String ServiceName = "azeroth_monitor";
    public static final String ServiceCrypto = "crypto";
    /**
     * Values for the status argument of the crypto reports. Zero marks success and the others name
     * the crypto step that failed.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_ENC_FAILED = 1;
    public static final int STATUS_DEC_FAILED = 2;
    public static final int STATUS_KEY_AGREEMENT_FAILED = 3;

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metrics, JSONObject logExtra) {
        SDKMonitorUtils.getInstance(AID).monitorEvent(serviceName, category, metrics, logExtra);
    }

    public static void monitorEventStatus(String serviceName, int status, JSONObject category, JSONObject metrics, JSONObject logExtra) {
        SDKMonitorUtils.getInstance(AID).monitorStatusAndEvent(serviceName, status, category, metrics, logExtra);
    }

    /**
     * 加密方法上报函数，上报耗时和状态
     */
    public static void reportCryptoEventDuration(long start, int status, JSONObject category) {
        // Duration is wall-clock milliseconds since start, so start must come from
        // System.currentTimeMillis. For example, a start of 1000 read at 1250 reports 250.
        long end = System.currentTimeMillis();
        long duration = end - start;
        JSONObject metrics = new JSONObject();
        try {
            metrics.put("duration", duration);
        } catch (JSONException e) {
            // A put failure is flagged as unreachable and not rethrown, so the event is still
            // sent, possibly without its duration metric.
            EnsureInstance.get().ensureNotReachHere(e, "json exception", null);
        }
        monitorEventStatus(ServiceCrypto, status, category, metrics, null);
    }

    /**
     * 加密方法上报函数，上报耗时、状态、sp内容及内存中的密钥版本号
     */
    public static void reportCryptoEventDurationWithSPExtra(long start, int status, long keyVersion, long preKeyVersion, JSONObject category) {
        long end = System.currentTimeMillis();
        long duration = end - start;
        JSONObject metrics = new JSONObject();
        JSONObject logExtra = new JSONObject();
        try {
            metrics.put("duration", duration);
            // Dumps the whole shared-preference map as one string, so the report shows the stored
            // state next to the in-memory key versions passed in.
            logExtra.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().toString());
            logExtra.put("key_version_in_mem", keyVersion);
            logExtra.put("pre_key_version_in_mem", preKeyVersion);
        } catch (JSONException e) {
            EnsureInstance.get().ensureNotReachHere(e, "json exception", null);
        }
        monitorEventStatus(ServiceCrypto, status, category, metrics, logExtra);
    }

    /**
     * 密钥协商网络请求错误打点
     * @param debugData 调试信息
     */
    public static void reportKexgNetErrorEvent(String msg, HashMap<String, String> debugData) {
        JSONObject category = new JSONObject();
        JSONObject logExtra = new JSONObject();
        try {
            category.put("KexgNetError", msg);
            // Every debug entry is copied into the log extra. A null debugData throws
            // NullPointerException here, because only JSONException is caught.
            for (Map.Entry<String, String> entry : debugData.entrySet()) {
                logExtra.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            EnsureInstance.get().ensureNotReachHere(e, "key exchange network event reporter Json exception", debugData);
        }
        monitorEvent(ServiceCrypto, category, null, logExtra);
    }

    /**
     * 密钥存储失败事件
     */
    public static void reportKeyStoreErrorEvent(String msg, int count) {
        JSONObject category = new JSONObject();
        JSONObject metrics = new JSONObject();
        try {
            category.put("AzerothKeystore", msg);
            metrics.put("failed_count", count);
        } catch (JSONException e) {
            EnsureInstance.get().ensureNotReachHere(e, "key store error event reporter Json exception", null);
        }
        monitorEvent(ServiceCrypto, category, metrics, null);
    }

    /**
     * 告警通用上报接口
     */
    public static void reportDebugEvent(DebugEvent event) {
        try {
            // Events with no tag are dropped without any log line. The tag is what gets logged and
            // what is placed in the category.
            if (event == null || TextUtils.isEmpty(event.tag)) {
                return;
            }

            AzerothLog.printWarnLog("AzerothPrivacyWarn", event.tag + "[" + event.status + "]", event.exception);

            // Missing maps are created on the event itself, so the caller's DebugEvent is changed:
            // its category gains the tag and exception type, and its log extra gains the common
            // debug data.
            if (event.category == null) {
                event.category = new HashMap<>();
            }
            event.category.put("tag", event.tag);

            if (event.logExtra == null) {
                event.logExtra = new HashMap<>();
            }
            // Common debug data goes in first and overwrites any caller entries that have the same
            // keys.
            event.logExtra.putAll(AzerothDebugUtil.getCommonDebugData());
            if (event.exception != null) {
                event.category.put("exceptionType", event.exception.getClass().getName());
                event.logExtra.put("errInfo", event.exception.getMessage());
                Map<String, String> exceptionDebugData = ExceptionUtil.getAzerothExceptionDebugData(event.exception);
                if (exceptionDebugData != null) {
                    for (Map.Entry<String, String> dataEntry : exceptionDebugData.entrySet()) {
                        // Exception debug data only fills keys that are absent or null, so caller
                        // entries, common entries and the errInfo set just above all take priority
                        // over it.
                        if (event.logExtra.get(dataEntry.getKey()) == null) {
                            event.logExtra.put(dataEntry.getKey(), dataEntry.getValue());
                        }
                    }
                }
            }

            // Maps are converted to JSONObject here. Category and log extra are non-null by this
            // point, while metrics is passed as null if it was never set.
            monitorEventStatus(
                    "debug_event",
                    event.status,
                    new JSONObject(event.category),
                    event.metrics == null ? null : new JSONObject(event.metrics),
                    new JSONObject(event.logExtra)
            );
        } catch (Exception ex) {
            // Any failure while building or sending the event is logged and swallowed, so debug
            // reporting never throws to its caller.
            AzerothLog.printErrorLog(TAG, "reportDebugEvent", ex);
        }
    }

    /**
     * Synchronized so concurrent calls do not interleave the URL and init setup for the shared id.
     * It reads app info and SDK config from AzerothPrivacy, which must already return non-null
     * objects.
     */
    public static synchronized void initMonitor(Context context) {

        JSONObject header = new JSONObject();
        try {
            header.put("device_id", AzerothPrivacy.getAppInfo().deviceID);
            header.put("host_aid", AzerothPrivacy.getAppInfo().appID);
            header.put("sdk_version", AzerothPrivacy.getVersion());
            header.put("channel", AzerothPrivacy.getAppInfo().channel);
            header.put("app_version", AzerothPrivacy.getAppInfo().version);
            header.put("update_version_code", AzerothPrivacy.getAppInfo().updateVersionCode);
            if (!TextUtils.isEmpty(AzerothPrivacy.getAppInfo().packageName)) {
                header.put("package_name", AzerothPrivacy.getAppInfo().packageName);
            }
        } catch (JSONException e) {
            // Unlike the report methods, a header build failure is rethrown unchecked, so setup
            // fails instead of continuing with a partial header.
            throw new RuntimeException(e);
        }

        String configUrl = AzerothPrivacy.getSdkConfig().sdkMonitorConfig.configURL;
        // Each URL is set only when it is non-empty, wrapped in a one-element list. Otherwise
        // nothing is set for that id here.
        if (!TextUtils.isEmpty(configUrl)) {
            List<String> configUrlList = new ArrayList<>();
            configUrlList.add(configUrl);
            SDKMonitorUtils.setConfigUrl(AID, configUrlList);
        }

        String defaultReportUrl = AzerothPrivacy.getSdkConfig().sdkMonitorConfig.defaultReportURL;
        if (!TextUtils.isEmpty(defaultReportUrl)) {
            List<String> reportUrlList = new ArrayList<>();
            reportUrlList.add(defaultReportUrl);
            SDKMonitorUtils.setDefaultReportUrl(AID, reportUrlList);
        }

        // Passes the application context rather than the given one. Both extend-param callbacks
        // return null, so no common params or session id are supplied.
        SDKMonitorUtils.initMonitor(context.getApplicationContext(), AID, header, new SDKMonitor.IGetExtendParams() {
            @Override
            public Map<String, String> getCommonParams() {
                return null;
            }

            @Override
            public String getSessionId() {
                return null;
            }
        });
    }
}
