/*
 * Runs one HTTP probe as an AsyncTask. doInBackground records the first URL and hands it to an
 * HttpConnectionProbe built with the given Network and config.httpProbeTimeout. The probe reports
 * synchronously, on the same background thread, through this task's listener methods. Each method
 * wraps the data in an HttpProbeResult tagged with the network type and probe URL, and forwards it
 * to the HttpProbeCallback when present.
 */
package com.obderel.netdetect.Modules.HttpProbe;

import android.net.Network;
import android.os.AsyncTask;

import com.obderel.netdetect.API.Callback.HttpProbeCallback;
import com.obderel.netdetect.API.NetDetectConfig;
import com.obderel.netdetect.Utils.NetDetectLog;

public class HttpProbeTask extends AsyncTask<String, Void, Void> implements HttpConnectionProbe.HttpProbeListener {
    private final static String TAG = "HttpDetectTask";

    private final int mNetworkType;
    private String mProbeUrl;
    private HttpProbeCallback mCallback;

    private HttpConnectionProbe mHttpConnectionProbe;

    public HttpProbeTask(int networkType, Network network, NetDetectConfig config, HttpProbeCallback callback) {
        mNetworkType = networkType;
        mCallback = callback;
        mHttpConnectionProbe = new HttpConnectionProbe(this, network, config.httpProbeTimeout);
    }

    @Override
    protected Void doInBackground(String... strings) {
        // Must be set before the probe runs, because the listener methods read it during
        // executeHttpProbe; even an unparseable URL string ends up in the failed result.
        mProbeUrl = strings[0];
        mHttpConnectionProbe.executeHttpProbe(strings[0]);
        return null;
    }

    @Override
    public void onProbeSuccess(int responseCode, int rtt) {
        NetDetectLog.d(TAG, "http probe result success. response code: " + responseCode + ", rtt: " + rtt);
        if (mCallback != null) {
            // Only the success path carries the measured rtt through to the result.
            mCallback.onHttpProbeResult(
                    HttpProbeResult.success(mNetworkType, mProbeUrl, rtt, responseCode));
        }
    }

    @Override
    public void onProbeFailure(int responseCode, int errorCode) {
        NetDetectLog.d(TAG, "http probe result failed. response code: " + responseCode + ", errorCode: " + errorCode);
        if (mCallback != null) {
            // responseCode is 599 when no HTTP response arrived, e.g. for an invalid URL or a
            // timeout.
            mCallback.onHttpProbeResult(
                    HttpProbeResult.failed(mNetworkType, mProbeUrl, responseCode, errorCode));
        }
    }

    @Override
    public void onProbePortal(int responseCode, String redirectUrl) {
        NetDetectLog.d(TAG, "http probe result portal. response code: " + responseCode + ", redirectUrl: " + redirectUrl);
        if (mCallback != null) {
            // redirectUrl is the Location header, or the probe URL when the header was absent.
            mCallback.onHttpProbeResult(
                    HttpProbeResult.portal(mNetworkType, mProbeUrl, redirectUrl, responseCode));
        }
    }
}
