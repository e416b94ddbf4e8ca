/*
 * Grades the current Wi-Fi link by combining platform link information with throughput figures
 * from a system service named cae_wifi. Construction starts a thread that looks the service up and
 * keeps its interface in a volatile field; a death recipient clears that field if the service
 * dies. start() waits up to about three seconds for the field, then reads RSSI, band and link
 * speeds. It fetches throughput and jitter when the service is present and reports a level derived
 * only from jitter-adjusted throughput.
 */
package com.obderel.netdetect.Modules.NetworkQuality;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.obderel.cae.libs.wifi.ICaeSmartNetworkManager;
import com.obderel.netdetect.Utils.NetDetectLog;
import com.obderel.netdetect.Utils.WifiUtils;

import java.lang.reflect.Method;

public class WiFiQualityEvaluator  {
    private static final String TAG = "WiFiQualityEvaluator";
    private static final String WIFI_QOS_SERVICE_NAME = "cae_wifi";
    /**
     * Thirty attempts spaced 100 ms apart give both the lookup thread and start() a limit of
     * roughly three seconds.
     */
    private static final int RETRY_GET_SERVER_COUNT = 30;
    private static final int GET_SERVER_INTERVAL_MS = 100;
    private static final int INVALID_RSSI = -127;
    private final WiFiQualityListener mListener;

    /**
     * Descending RSSI floors in dBm for great, good, moderate and poor. The last entry equals
     * INVALID_RSSI, so readings below it fall through to unknown.
     */
    private static final int[] rssi24GThresholds = {-55, -65, -75, INVALID_RSSI};
    private static final int[] rssi5GThresholds = {-60, -70, -80, INVALID_RSSI};
    private static final int[] txLinkSpeedThresholds = {108, 68, 17, 0};
    private static final int[] rxLinkSpeedThresholds = {108, 68, 17, 0};
    /**
     * Throughput floors in Mbps, best first. Because the poor floor is 0, a zero throughput still
     * grades as poor rather than unknown.
     */
    private static final int[] throughputThresholds = {108, 68, 17, 0};
    private final WifiManager mWifiManager;
    /**
     * Written by the lookup thread and the death recipient and read by start() on another thread,
     * hence volatile.
     */
    private volatile ICaeSmartNetworkManager mCaeSmartNetworkManager = null;

    public WiFiQualityEvaluator(WifiManager wifiManager, WiFiQualityListener listener) {
        mListener = listener;
        mWifiManager = wifiManager;
        doBindServiceThread();
    }

    private void doBindServiceThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int retryCount = 0;
                while (retryCount++ < RETRY_GET_SERVER_COUNT) {
                    try {
                        // ServiceManager is reached through reflection. A missing service yields a
                        // null binder, asInterface then yields null, and the loop tries again.
                        Class<?> serviceManagerType = Class.forName("android.os.ServiceManager");
                        Method getService =
                                serviceManagerType.getMethod("getService", String.class);
                        IBinder retbinder = (IBinder) getService.invoke(null, WIFI_QOS_SERVICE_NAME);
                        mCaeSmartNetworkManager = ICaeSmartNetworkManager.Stub.asInterface(retbinder);
                        // The sleep sits inside the try, so an exception during lookup skips the
                        // pause and the next attempt follows immediately.
                        Thread.sleep(GET_SERVER_INTERVAL_MS);
                    } catch (Exception e) {
                        NetDetectLog.e(TAG, "bind " + WIFI_QOS_SERVICE_NAME + " service failed."+ e);
                    }
                    if (mCaeSmartNetworkManager != null) {
                        setBinderDeath();
                        break;
                    }
                }
            }
        }).start();
    }

    private void setBinderDeath() {
        // drop the service reference when its binder dies
        try {
            mCaeSmartNetworkManager.asBinder().linkToDeath(
                    new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            NetDetectLog.e(TAG, "binderDied!");
                            mCaeSmartNetworkManager = null;
                        }
                    }, 0);
        } catch (RemoteException e) {
            NetDetectLog.e(TAG, "mCaeSmartNetworkManager linkToDeath! :" + e);
        }
    }

    public void start() {
        // Wait for the CaeSmartNetworkManager service to be bound
        int retryCount = 0;
        // Polls the field set by the lookup thread, gives up after 30 sleeps and carries on
        // without the service.
        while (mCaeSmartNetworkManager == null && retryCount < RETRY_GET_SERVER_COUNT) {
            try {
                Thread.sleep(GET_SERVER_INTERVAL_MS);
                retryCount++;
            } catch (InterruptedException e) {
                // An interrupt aborts the check by rethrowing unchecked, so no result is reported.
                throw new RuntimeException(e);
            }
        }

        // RSSI, TX & RX Link Speed
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // Only 5 GHz selects the 5 GHz table; 2.4 GHz, 6 GHz and unknown bands all use the 2.4 GHz
        // one.
        int[] rssiThreshold = rssi24GThresholds;
        int band = WifiUtils.getBand(wifiInfo.getFrequency());
        if (band == NetworkQualityResult.BAND_5_GHZ) {
            rssiThreshold = rssi5GThresholds;
        }
        int rssi = wifiInfo.getRssi();
        int txLinkSpeed = wifiInfo.getTxLinkSpeedMbps();
        int rxLinkSpeed = wifiInfo.getRxLinkSpeedMbps();
        int rssiLevel = calculateRssiLevel(rssi, rssiThreshold);
        int txLinkSpeedLevel = calculateLinkSpeedLevel(txLinkSpeed, txLinkSpeedThresholds);
        int rxLinkSpeedlevel = calculateLinkSpeedLevel(rxLinkSpeed, rxLinkSpeedThresholds);

        // Throughput
        int throughput = 0;
        int jitter = 0;
        float jitterWeight = 0;
        // Reading the volatile field once means a death notification arriving after the null check
        // cannot make the calls below hit null.
        ICaeSmartNetworkManager caeSmartNetworkManager = mCaeSmartNetworkManager;
        if (caeSmartNetworkManager != null) {
            try {
                throughput = caeSmartNetworkManager.getLinkThroughput();
                jitter = caeSmartNetworkManager.getLinkThroughputJitter();
                jitterWeight = caeSmartNetworkManager.getLinkThroughputJitterWeight();
            } catch (RemoteException e) {
                NetDetectLog.e(TAG, "CaeSmartNetworkManager getLinkThroughput failed.");
            }
        } else {
            NetDetectLog.d(TAG, "CaeSmartNetworkManager bind failed.");
        }
        // Scales throughput down by jitter times weight, treated as a percentage, and truncates to
        // int. Example: 100 Mbps, jitter 20 and weight 0.5 give 100 * (1 - 10/100) = 90, which
        // grades good because it is below 108 but at least 68. If jitter times weight exceeds 100
        // the value turns negative and grades unknown; with no service every figure is 0 and the
        // level is poor.
        int jitterThroughput = (int) (throughput * (1 - (jitter * jitterWeight) / 100));
        int throughputLevel = calculateLinkSpeedLevel(jitterThroughput, throughputThresholds);

        NetDetectLog.d(TAG, "wifi quality: throughput=" + throughput
                + ", jitterThroughput=" + jitterThroughput
                + ", jitter=" + jitter
                + ", jitterWeight:" + jitterWeight
                + ", rssi=" + rssi
                + ", txLinkSpeed=" + txLinkSpeed
                + ", rxLinkSpeed=" + rxLinkSpeed
                + ", level=" + throughputLevel);

        mListener.onWiFiQualityReceived(throughputLevel, throughput, jitter, jitterWeight,
                band, rssi, txLinkSpeed, rxLinkSpeed);
    }

    /**
     * Checks the best floor first. On the 2.4 GHz table, -70 fails -55 and -65 and meets -75, so
     * it grades moderate; INVALID_RSSI itself is caught first as unknown.
     */
    private int calculateRssiLevel(int rssi, int[] thresholds) {
        int level = NetworkQualityResult.NETWORK_QUALITY_UNKNOWN;
        if (rssi == INVALID_RSSI) {
            level = NetworkQualityResult.NETWORK_QUALITY_UNKNOWN;
        } else if (rssi >= thresholds[0]) {
            level = NetworkQualityResult.NETWORK_QUALITY_GREAT;
        } else if (rssi >= thresholds[1]) {
            level = NetworkQualityResult.NETWORK_QUALITY_GOOD;
        } else if (rssi >= thresholds[2]) {
            level = NetworkQualityResult.NETWORK_QUALITY_MODERATE;
        } else if (rssi >= thresholds[3]) {
            level = NetworkQualityResult.NETWORK_QUALITY_POOR;
        }
        return level;
    }

    private int calculateLinkSpeedLevel(int linkSpeed, int[] thresholds) {
        int level = NetworkQualityResult.NETWORK_QUALITY_UNKNOWN;
        // -1 is the platform's marker for an unknown link speed.
        if (linkSpeed == -1) {
            level = NetworkQualityResult.NETWORK_QUALITY_UNKNOWN;
        } else if (linkSpeed >= thresholds[0]) {
            level = NetworkQualityResult.NETWORK_QUALITY_GREAT;
        } else if (linkSpeed >= thresholds[1]) {
            level = NetworkQualityResult.NETWORK_QUALITY_GOOD;
        } else if (linkSpeed >= thresholds[2]) {
            level = NetworkQualityResult.NETWORK_QUALITY_MODERATE;
        } else if (linkSpeed >= thresholds[3]) {
            level = NetworkQualityResult.NETWORK_QUALITY_POOR;
        }
        return level;
    }

    public interface WiFiQualityListener {
        void onWiFiQualityReceived(int level, int throughput, int jitter, float jitterWeight,
                                   int band, int rssi, int txLinkSpeed, int rxLinkSpeed);
    }
}
