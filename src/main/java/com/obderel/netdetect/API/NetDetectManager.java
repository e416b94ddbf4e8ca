/*
 * Exposes the detection API by forwarding every request to one NetDetectImpl built from the
 * context and config given to the constructor. Each detect method passes a NET_DETECT_ITEM code,
 * the target network type and the caller's callback to sendMessageWithParam. updateConfig hands a
 * new config to that same instance, so all requests and updates go through one shared object.
 */
package com.obderel.netdetect.API;

import android.content.Context;

import com.obderel.netdetect.API.Callback.DnsResolverCallback;
import com.obderel.netdetect.API.Callback.HttpProbeCallback;
import com.obderel.netdetect.API.Callback.IpProbeCallback;
import com.obderel.netdetect.API.Callback.NetworkInfoCallback;
import com.obderel.netdetect.API.Callback.NetworkQualityCallback;
import com.obderel.netdetect.API.Callback.PingCallback;
import com.obderel.netdetect.Modules.NetDetectImpl;

public class NetDetectManager implements NetDetectInterface {
    private static final String TAG = "NetDetectManager";

    private Context mContext;

    private NetDetectImpl mNetworkDetectImpl;

    public NetDetectManager(Context context, NetDetectConfig netDetectConfig) {
        mContext = context;
        mNetworkDetectImpl = new NetDetectImpl(mContext, netDetectConfig);
    }

    /**
     * Returns whatever updateNetDetectConfig reports; this class adds no checks of its own.
     */
    public boolean updateConfig(NetDetectConfig netDetectConfig) {
        return mNetworkDetectImpl.updateNetDetectConfig(netDetectConfig);
    }

    @Override
    public void detectHttpConnectivity(int networkType, HttpProbeCallback callback) {
        // The item code is the only thing that distinguishes the six detect methods. networkType
        // is passed on unchanged, and these methods return nothing, so any result must reach the
        // caller through the callback.
        mNetworkDetectImpl.sendMessageWithParam(NetDetectConstant.NET_DETECT_ITEM_HTTP, networkType, callback);
    }

    @Override
    public void detectDnsConnectivity(int networkType, DnsResolverCallback callback) {
        mNetworkDetectImpl.sendMessageWithParam(NetDetectConstant.NET_DETECT_ITEM_DNS, networkType, callback);
    }

    @Override
    public void detectNetworkQuality(int networkType, NetworkQualityCallback callback) {
        mNetworkDetectImpl.sendMessageWithParam(NetDetectConstant.NET_DETECT_ITEM_QUALITY, networkType, callback);
    }

    @Override
    public void detectPingConnectivity(int networkType, PingCallback callback) {
        mNetworkDetectImpl.sendMessageWithParam(NetDetectConstant.NET_DETECT_ITEM_PING, networkType, callback);
    }

    @Override
    public void detectNetworkInfo(int networkType, NetworkInfoCallback callback) {
        mNetworkDetectImpl.sendMessageWithParam(NetDetectConstant.NET_DETECT_ITEM_INFO, networkType, callback);
    }

    @Override
    public void detectIpConflict(int networkType, IpProbeCallback callback) {
        mNetworkDetectImpl.sendMessageWithParam(NetDetectConstant.NET_DETECT_ITEM_IP, networkType, callback);
    }
}
