/*
 * Wraps an IpProbe in an AsyncTask and turns its listener calls into IpProbeResult objects for an
 * IpProbeCallback. The first execute argument is the interface to probe; the network type and IP
 * given to the constructor are only copied into each result.
 */
package com.obderel.netdetect.Modules.IpProbe;

import android.os.AsyncTask;

import com.obderel.netdetect.API.Callback.IpProbeCallback;
import com.obderel.netdetect.API.NetDetectConfig;

public class IpProbeTask extends AsyncTask<String, Void, Void> implements IpProbe.IpProbeListener {
    private static final String TAG="IpProbeTask";
    private final IpProbeCallback mCallback;
    private IpProbe mIpProbe;
    private int mNetworkType;
    private String ip;

    public IpProbeTask(IpProbeCallback ipProbeCallback, NetDetectConfig config,int networkType,String ip_adress) {
        this.mCallback = ipProbeCallback;
        // Creating the probe here starts its service lookup before the task is executed.
        mIpProbe = new IpProbe(this, config.ipProbeTimeout);
        this.ip=ip_adress;
        this.mNetworkType=networkType;
    }

    @Override
    protected Void doInBackground(String... strings) {
        // Needs at least one argument, else strings[0] throws. Results arrive through the listener
        // methods below, not through this return value.
        mIpProbe.executeIpProbe(strings[0]);
        return null;
    }

    @Override
    public void onIpProbeFail() {
        // With a null callback, every probe result is dropped.
        if(mCallback != null) {
            mCallback.onIpProbeResult(new IpProbeResult(mNetworkType, IpProbeResult.RESULT_IP_DETECT_FAIL, ip, null));
        }
    }

    @Override
    public void onIpConflict(String conflictMac) {
        if(mCallback != null) {
            mCallback.onIpProbeResult(new IpProbeResult(mNetworkType, IpProbeResult.RESULT_IP_DETECT_CONFLICT, ip, conflictMac));
        }
    }

    @Override
    public void onIpAvailable() {
        if(mCallback != null) {
            mCallback.onIpProbeResult(new IpProbeResult(mNetworkType, IpProbeResult.RESULT_IP_DETECT_AVAILABLE, ip, null));
        }
    }
}
