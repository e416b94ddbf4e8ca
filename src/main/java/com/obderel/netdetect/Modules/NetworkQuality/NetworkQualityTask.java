/*
 * Runs one network quality check and forwards the outcome to a NetworkQualityCallback. The
 * constructor prepares both evaluators up front, and doInBackground starts only the one matching
 * the requested type. Each evaluator reports back through the listener methods here, which wrap
 * the values in a NetworkQualityResult.
 */
package com.obderel.netdetect.Modules.NetworkQuality;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.obderel.netdetect.API.Callback.NetworkQualityCallback;
import com.obderel.netdetect.API.NetDetectConstant;

public class NetworkQualityTask extends AsyncTask<Integer, Void, Void>
        implements CellularQualityEvaluator.CellularQualityListener,
        WiFiQualityEvaluator.WiFiQualityListener {
    private static final String TAG = "NetworkQualityTask";

    private final NetworkQualityCallback mCallback;
    private WifiManager mWifiManager;
    private TelephonyManager mTelephonyManager;
    private CellularQualityEvaluator mCellularQualityEvaluator;
    private WiFiQualityEvaluator mWiFiQualityEvaluator;

    public NetworkQualityTask(Context context, NetworkQualityCallback callback) {
        mCallback = callback;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When a default data subscription exists, the telephony manager is narrowed to it, so
        // cell info comes from the SIM that carries data; otherwise the default manager is kept.
        int defaultDataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
        if (defaultDataSubId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            mTelephonyManager = mTelephonyManager.createForSubscriptionId(defaultDataSubId);
        }
        mCellularQualityEvaluator = new CellularQualityEvaluator(mTelephonyManager, this);
        // Constructing this evaluator also starts its background lookup of the Wi-Fi service, even
        // when a cellular check is requested.
        mWiFiQualityEvaluator = new WiFiQualityEvaluator(mWifiManager, this);
    }

    @Override
    protected Void doInBackground(Integer... integers) {
        // execute must receive at least one argument, or this index throws.
        int networkType = integers[0];
        switch (networkType) {
            case NetDetectConstant.NET_DETECT_TYPE_WIFI: // Wi-Fi
                // Blocks this worker thread for up to about three seconds while waiting for the
                // Wi-Fi service, then reports synchronously.
                mWiFiQualityEvaluator.start();
                break;
            case NetDetectConstant.NET_DETECT_TYPE_MOBILE: // cellular
                // Returns at once; the result arrives later through onCellularQualityReceived on
                // the telephony callback thread.
                mCellularQualityEvaluator.start();
                break;
            // Any other type produces no result and no callback.
            default:
                break;
        }
        return null;
    }

    @Override
    public void onCellularQualityReceived(int level, int type, int rssi, int rscp, int rsrp,
                                          int rsrq, int sinr) {
        NetworkQualityResult networkQualityResult = NetworkQualityResult.create()
                .createCellularQualityResult(level, type, rssi, rscp, rsrp, rsrq, sinr);

        // With a null callback, the result is built and dropped.
        NetworkQualityCallback callback = mCallback;
        if (callback != null) {
            callback.onNetworkQualityResult(networkQualityResult);
        }
    }

    @Override
    public void onWiFiQualityReceived(int level, int throughput, int jitter, float jitterWeight,
                                      int band, int rssi, int txLinkSpeed, int rxLinkSpeed) {
        NetworkQualityResult networkQualityResult = NetworkQualityResult.create()
                .createWifiQualityResult(level, throughput, jitter, jitterWeight, band, rssi,
                        txLinkSpeed, rxLinkSpeed);

        NetworkQualityCallback callback = mCallback;
        if (callback != null) {
            callback.onNetworkQualityResult(networkQualityResult);
        }
    }
}
