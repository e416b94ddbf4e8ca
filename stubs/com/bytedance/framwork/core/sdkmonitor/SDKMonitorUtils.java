// Stand-in for the vendor monitoring SDK's registry of reporters by app id.
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> MONITORS = new ConcurrentHashMap<>();

    private SDKMonitorUtils() {
    }

    public static void setConfigUrl(String aid, List<String> urls) {
    }

    public static void setDefaultReportUrl(String aid, List<String> urls) {
    }

    public static void initMonitor(Context context, String aid, JSONObject header,
            SDKMonitor.IGetExtendParams params) {
        getInstance(aid);
    }

    public static SDKMonitor getInstance(String aid) {
        return MONITORS.computeIfAbsent(aid, SDKMonitor::new);
    }
}
