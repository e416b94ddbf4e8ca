/*
 * Runs one DNS lookup off the main thread as an AsyncTask. doInBackground hands the first URL to a
 * DnsResolverService built from the config's dnsType and dnsResolveTimeout. Because the service
 * blocks until it has an answer, it calls this task's listener methods on the same background
 * thread. Those methods wrap the outcome in a DnsResolverResult tagged with mNetworkType and pass
 * it to the DnsResolverCallback when one was given, so the callback also runs on the background
 * thread.
 */
package com.obderel.netdetect.Modules.DnsProbe;

import android.net.Network;
import android.os.AsyncTask;

import com.obderel.netdetect.API.Callback.DnsResolverCallback;
import com.obderel.netdetect.API.NetDetectConfig;
import com.obderel.netdetect.Utils.NetDetectLog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DnsResolverTask extends AsyncTask<String, Void, Void> implements DnsResolverService.DnsResolverListener {
    private static final String TAG = "DnsResolverTask";

    private final int mNetworkType;
    private final int mDnsType;
    private final DnsResolverCallback mCallback;

    private DnsResolverService mDnsResolverService;

    public DnsResolverTask(int networkType, Network network, NetDetectConfig config, DnsResolverCallback callback) {
        mNetworkType = networkType;
        mDnsType = config.dnsType;
        mCallback = callback;
        mDnsResolverService = new DnsResolverService(this, network, config.dnsResolveTimeout);
    }

    @Override
    protected Void doInBackground(String... urls) {
        // Only urls[0] is used; executing with no arguments throws ArrayIndexOutOfBoundsException.
        mDnsResolverService.executeDnsResolve(urls[0], mDnsType);
        return null;
    }

    @Override
    public void onDnsResolveSuccess(String hostname, List<InetAddress> addresses) {
        NetDetectLog.d(TAG, "dns resolve result success. hostname: " + hostname + ", addresses: " + addresses);
        List<String> ipv4List = new ArrayList<>();
        List<String> ipv6List = new ArrayList<>();
        // Splits addresses by family using getHostAddress text; an address that is neither
        // Inet4Address nor Inet6Address is dropped.
        for (InetAddress address : addresses) {
            if (address instanceof Inet4Address) {
                ipv4List.add(address.getHostAddress());
            } else if (address instanceof Inet6Address) {
                ipv6List.add(address.getHostAddress());
            }
        }
        if (mCallback != null) {
            // Families with no addresses become zero-length arrays, not null, unlike a failed
            // result.
            mCallback.onDnsResolverResult(DnsResolverResult.success(mNetworkType,
                    hostname, ipv4List.toArray(new String[0]), ipv6List.toArray(new String[0])));
        }
    }

    @Override
    public void onDnsResolveFailed(String hostname, int errorCode) {
        NetDetectLog.d(TAG, "dns resolve result failed. hostname: " + hostname + ", errorCode: " + errorCode);
        if (mCallback != null) {
            // hostname is null here when the URL or its host was invalid.
            mCallback.onDnsResolverResult(DnsResolverResult.failed(mNetworkType, hostname, errorCode));
        }
    }
}
