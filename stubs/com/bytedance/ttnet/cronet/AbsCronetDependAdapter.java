// Stand-in for the vendor network library's app-info adapter that the host app fills in.
package com.bytedance.ttnet.cronet;

import java.util.ArrayList;

public abstract class AbsCronetDependAdapter {
    public abstract boolean loggerDebug();

    public abstract String getDeviceId();

    public abstract String getUserId();

    public abstract String getAppId();

    public abstract String getAppName();

    public abstract String getChannel();

    public abstract String getVersionCode();

    public abstract String getVersionName();

    public abstract String getUpdateVersionCode();

    public abstract String getManifestVersionCode();

    public abstract void sendAppMonitorEvent(String logContent, String logType);

    public abstract String getRegion();

    public abstract String getSysRegion();

    public abstract String getCarrierRegion();

    public abstract String getStoreIdc();

    public abstract ArrayList<byte[]> getOpaqueData();
}
