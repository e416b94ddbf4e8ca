/*
 * Adapts PingProbe to an AsyncTask. doInBackground runs the probe on a worker thread, and the task
 * itself acts as the probe's listener. Each outcome becomes a PingResult tagged with the network
 * type and host and is handed to the PingCallback.
 */
package com.obderel.netdetect.Modules.PingProbe;

import android.os.AsyncTask;

import com.obderel.netdetect.API.Callback.PingCallback;
import com.obderel.netdetect.API.NetDetectConfig;

public class PingProbeTask extends AsyncTask<String, Void, Void> implements PingProbe.PingProbeListener {

    private static final String TAG = "PingProbeTask";

    private int mNetworkType;
    private String mHostIp;
    private PingCallback mCallback;

    private PingNative mPingNative;
    private PingProbe mPingProbe;

    public PingProbeTask(int networkType, NetDetectConfig config, PingCallback callback) {
        mNetworkType = networkType;
        mCallback = callback;
        // The first creation runs PingNative's static block, which loads the native ping library.
        mPingNative = new PingNative();
        mPingProbe = new PingProbe(this, mPingNative, config.pingProbeCount, config.pingProbeTimeout);
    }

    @Override
    protected Void doInBackground(String... hosts) {
        // Only the first host is probed. It is stored before probing because the listener methods
        // read it. Calling execute with no host throws ArrayIndexOutOfBoundsException.
        mHostIp = hosts[0];
        mPingProbe.executePingProbe(mHostIp);
        return null;
    }

    @Override
    public void onPingProbeSuccess(int sendCount, int receiveCount, int avgRtt, int minRtt, int maxRtt) {
        // Listener calls arrive synchronously inside executePingProbe, so onPingResult runs on the
        // background thread. The arguments are reordered here to min, max, avg for the factory.
        PingCallback callback = mCallback;
        if (callback != null) {
            callback.onPingResult(PingResult.success(mNetworkType, mHostIp, sendCount, receiveCount, minRtt, maxRtt, avgRtt));
        }
    }

    @Override
    public void onPingPartialSuccess(int sendCount, int receiveCount, int avgRtt, int minRtt, int maxRtt, int errorCode) {
        PingCallback callback = mCallback;
        if (callback != null) {
            callback.onPingResult(PingResult.partial(mNetworkType, mHostIp, sendCount, receiveCount, minRtt, maxRtt, avgRtt, errorCode));
        }
    }

    @Override
    public void onPingProbeFailure(int sendCount, int errorCode) {
        PingCallback callback = mCallback;
        if (callback != null) {
            callback.onPingResult(PingResult.failed(mNetworkType, mHostIp, sendCount, errorCode));
        }
    }

}
