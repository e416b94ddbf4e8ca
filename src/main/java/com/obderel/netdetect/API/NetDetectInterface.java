package com.obderel.netdetect.API;

import com.obderel.netdetect.API.Callback.DnsResolverCallback;
import com.obderel.netdetect.API.Callback.HttpProbeCallback;
import com.obderel.netdetect.API.Callback.IpProbeCallback;
import com.obderel.netdetect.API.Callback.NetworkInfoCallback;
import com.obderel.netdetect.API.Callback.NetworkQualityCallback;
import com.obderel.netdetect.API.Callback.PingCallback;

/**
 * Each method requests one detection on a network given as a NET_DETECT_TYPE_* value. Results are
 * delivered through the supplied callback, whose type matches the detection kind.
 */
public interface NetDetectInterface {
    /**
     * @param networkType target network type
     */
    void detectHttpConnectivity(int networkType, HttpProbeCallback callback);

    /**
     * @param networkType target network type
     */
    void detectDnsConnectivity(int networkType, DnsResolverCallback callback);

    /**
     * @param networkType target network type
     */
    void detectNetworkQuality(int networkType, NetworkQualityCallback callback);

    /**
     * @param networkType target network type
     */
    void detectPingConnectivity(int networkType, PingCallback callback);

    /**
     * @param networkType target network type
     */
    void detectNetworkInfo(int networkType, NetworkInfoCallback callback);

    /**
     * @param networkType target network type
     */
    void detectIpConflict(int networkType, IpProbeCallback callback);
}
