// Stand-in for the "cae_wifi" link-quality service: derives throughput from the current Wi-Fi link speed.
package com.obderel.cae.libs.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class CaeSmartNetworkService extends ICaeSmartNetworkManager.Stub {
    // share of the jitter that counts against the throughput
    private static final float JITTER_WEIGHT = 0.5f;
    private final WifiManager mWifiManager;
    private int mLastThroughput = -1;

    public CaeSmartNetworkService(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Mbps: the lower of the transmit and receive link speeds, 0 without a Wi-Fi link.
     */
    @Override
    public synchronized int getLinkThroughput() {
        WifiInfo info = mWifiManager == null ? null : mWifiManager.getConnectionInfo();
        int throughput = info == null ? 0 : Math.max(0, Math.min(info.getTxLinkSpeedMbps(), info.getRxLinkSpeedMbps()));
        if (info != null && throughput == 0) {
            throughput = Math.max(0, info.getLinkSpeed());
        }
        mLastThroughput = throughput;
        return throughput;
    }

    /**
     * Percent change of the throughput between the last two readings.
     */
    @Override
    public synchronized int getLinkThroughputJitter() {
        int previous = mLastThroughput;
        int current = getLinkThroughput();
        if (previous <= 0) {
            return 0;
        }
        return Math.abs(current - previous) * 100 / previous;
    }

    @Override
    public float getLinkThroughputJitterWeight() {
        return JITTER_WEIGHT;
    }
}
