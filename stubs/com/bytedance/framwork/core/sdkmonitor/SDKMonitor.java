// Stand-in for the vendor monitoring SDK's per-app reporter; events go to the log, no server is reached.
package com.bytedance.framwork.core.sdkmonitor;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class SDKMonitor {
    private static final String TAG = "SDKMonitor";
    private final String aid;

    SDKMonitor(String aid) {
        this.aid = aid;
    }

    public interface IGetExtendParams {
        String getSessionId();

        Map<String, String> getCommonParams();
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra) {
        Log.i(TAG, aid + " event " + serviceName + " category=" + category + " metric=" + metric + " extra=" + logExtra);
    }

    public void monitorStatusAndEvent(String serviceName, int status, JSONObject category, JSONObject metric,
            JSONObject logExtra) {
        Log.i(TAG, aid + " event " + serviceName + " status=" + status + " category=" + category + " metric=" + metric
                + " extra=" + logExtra);
    }
}
