/*
 * Runs network diagnostics against either the Wi-Fi or the mobile network and reports each outcome
 * through a matching callback: DNS, HTTP/HTTPS, gateway ping, quality, info and IP probes. A
 * ConnectivityManager callback keeps the last available Wi-Fi and mobile Network in two fields,
 * and getNetwork scans all networks when a field is empty. Callers go through
 * sendMessageWithParam, which hands a Message straight to handleMessage on the calling thread.
 * handleMessage checks the callback and the target network and reports early failures at once.
 * Otherwise it starts that item's AsyncTask on the shared thread pool with the current config.
 */
package com.obderel.netdetect.Modules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Message;

import com.obderel.netdetect.API.Callback.DnsResolverCallback;
import com.obderel.netdetect.API.Callback.HttpProbeCallback;
import com.obderel.netdetect.API.Callback.IpProbeCallback;
import com.obderel.netdetect.API.Callback.NetworkInfoCallback;
import com.obderel.netdetect.API.Callback.NetworkQualityCallback;
import com.obderel.netdetect.API.Callback.PingCallback;
import com.obderel.netdetect.API.NetDetectConfig;
import com.obderel.netdetect.API.NetDetectConstant;
import com.obderel.netdetect.Modules.DnsProbe.DnsResolverResult;
import com.obderel.netdetect.Modules.DnsProbe.DnsResolverTask;
import com.obderel.netdetect.Modules.HttpProbe.HttpProbeResult;
import com.obderel.netdetect.Modules.HttpProbe.HttpProbeTask;
import com.obderel.netdetect.Modules.IpProbe.IpProbeResult;
import com.obderel.netdetect.Modules.IpProbe.IpProbeTask;
import com.obderel.netdetect.Modules.NetworkInfo.NetworkInfoResult;
import com.obderel.netdetect.Modules.NetworkInfo.NetworkInfoTask;
import com.obderel.netdetect.Modules.NetworkQuality.NetworkQualityResult;
import com.obderel.netdetect.Modules.NetworkQuality.NetworkQualityTask;
import com.obderel.netdetect.Modules.PingProbe.PingProbeTask;
import com.obderel.netdetect.Modules.PingProbe.PingResult;
import com.obderel.netdetect.Utils.CodeConverter;
import com.obderel.netdetect.Utils.NetDetectLog;
import com.obderel.netdetect.Utils.NetworkUtils;

import java.net.InetAddress;

public class NetDetectImpl {
    private static final String TAG = "NetDetectImpl";
    private ConnectivityManager mConnectivityManager;
    private Context mContext;
    /**
     * Replaced as a whole by updateNetDetectConfig and read again on every request, so each new
     * task gets whatever config is current at launch.
     */
    private NetDetectConfig mNetDetectConfig;
    private NetworkUtils mNetworkUtils;
    /**
     * Null means no known network of that type; both fields are read and written only inside the
     * synchronized updateNetwork and getNetwork, since callback threads and request threads both
     * change them.
     */
    private Network mWifiNetwork;
    private Network mMobileNetwork;
    /**
     * Matches any network offering internet access; Wi-Fi and mobile are told apart later by
     * legacy type in updateNetwork.
     */
    private NetworkRequest mNetworkRequest = new NetworkRequest
            .Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build();

    /**
     * Feeds network arrivals and losses into the two cached fields; these calls can come on a
     * different thread from detection requests, which is why updateNetwork is synchronized.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            updateNetwork(network, true);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            updateNetwork(network, false);
        }
    };

    /**
     * Sets up connectivity tracking and applies the config's log level; the Context is kept for
     * the quality and info tasks.
     */
    public NetDetectImpl(Context context, NetDetectConfig netDetectConfig) {
        mContext = context;
        mNetDetectConfig = netDetectConfig;
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // After registration the system calls onAvailable for each matching network already
        // connected, so the cache can fill before the first request arrives.
        mConnectivityManager.registerNetworkCallback(mNetworkRequest, mNetworkCallback);
        // Shares the same ConnectivityManager to look up the gateway, the IPv4 address and the
        // interface name for the ping and IP probes.
        mNetworkUtils = new NetworkUtils(mConnectivityManager);
        NetDetectLog.setNetDetectLogLevel(mNetDetectConfig.logLevel);
    }

    /**
     * Swaps the whole config, reapplies its log level and always returns true; tasks already
     * started keep the config object they were built with, so only later requests see the change.
     */
    public boolean updateNetDetectConfig(NetDetectConfig newConfig) {
        mNetDetectConfig = newConfig;
        NetDetectLog.setNetDetectLogLevel(mNetDetectConfig.logLevel);
        return true;
    }

    // msg.what is the detect item, msg.arg1 the detect network type (1 = wifi, 2 = mobile)
    private void handleMessage(Message msg) {
        // Looked up once before the switch; an arg1 other than Wi-Fi or mobile yields null and is
        // reported as network not available. Ping and IP probes report their not-supported failure
        // first.
        Network network = getNetwork(msg.arg1);
        switch (msg.what) {
            case NetDetectConstant.NET_DETECT_ITEM_DNS: // dns resolve
                // msg.obj must implement the interface for this item, otherwise the cast throws
                // ClassCastException.
                DnsResolverCallback dnsResolverCallback = (DnsResolverCallback) msg.obj;
                // A null callback has nowhere to report to, so the request is only logged and
                // dropped; every case opens with the same check.
                if (null == dnsResolverCallback) {
                    NetDetectLog.e(TAG, "dns callback is null");
                    break;
                }
                // Early failures are delivered synchronously on the caller's thread before any
                // task exists, whereas results of a started task come from that task.
                if (null == network) {
                    NetDetectLog.e(TAG, "detect network is not available, network type: " + CodeConverter.convertNetDetectType(msg.arg1));
                    dnsResolverCallback.onDnsResolverResult(DnsResolverResult.failed(msg.arg1, null, DnsResolverResult.ERROR_CODE_NETWORK_NOT_AVAILABLE));
                    break;
                }
                NetDetectLog.d(TAG, "start dns resolve task, hostname: " + mNetDetectConfig.hostUrl
                        + " type: " + mNetDetectConfig.dnsType
                        + " timeout: " + mNetDetectConfig.dnsResolveTimeout + "ms");
                // The task receives the resolved Network and the config, and hostUrl is passed as
                // its execute argument.
                DnsResolverTask dnsResolverTask = new DnsResolverTask(msg.arg1, network, mNetDetectConfig, dnsResolverCallback);
                // THREAD_POOL_EXECUTOR lets probes run in parallel instead of queueing behind one
                // another on AsyncTask's default serial executor.
                dnsResolverTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mNetDetectConfig.hostUrl);
                break;
            case NetDetectConstant.NET_DETECT_ITEM_HTTP: // http/https probe
                HttpProbeCallback httpProbeCallback = (HttpProbeCallback) msg.obj;
                if (null == httpProbeCallback) {
                    NetDetectLog.e(TAG, "http callback is null");
                    break;
                }
                if (null == network) {
                    NetDetectLog.e(TAG, "detect network is not available, network type: " + CodeConverter.convertNetDetectType(msg.arg1));
                    // No request was made, so FAILED_RESPONSE_CODE stands in the response-code
                    // slot.
                    httpProbeCallback.onHttpProbeResult(HttpProbeResult.failed(msg.arg1, null, HttpProbeResult.FAILED_RESPONSE_CODE, HttpProbeResult.ERROR_CODE_NETWORK_NOT_AVAILABLE));
                    break;
                }
                String url;
                // For example, with useHttps true httpsProbeUrl is sent to the task and
                // httpProbeUrl is ignored.
                if (mNetDetectConfig.useHttps) {
                    url = mNetDetectConfig.httpsProbeUrl;
                } else {
                    url = mNetDetectConfig.httpProbeUrl;
                }
                NetDetectLog.d(TAG, "start http/https probe task, use https: " + mNetDetectConfig.useHttps
                        + " url: " + url + " timeout: " + mNetDetectConfig.httpProbeTimeout + "ms");
                HttpProbeTask httpProbeTask = new HttpProbeTask(msg.arg1, network, mNetDetectConfig, httpProbeCallback);
                httpProbeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                break;
            case NetDetectConstant.NET_DETECT_ITEM_PING: // gateway ping, wifi only
                PingCallback pingCallback = (PingCallback) msg.obj;
                if (null == pingCallback) {
                    NetDetectLog.e(TAG, "ping callback is null.");
                    break;
                }
                // This check comes before the network check, so a mobile request gets
                // NOT_SUPPORTED even when no mobile network is up.
                if (msg.arg1 != NetDetectConstant.NET_DETECT_TYPE_WIFI) {
                    NetDetectLog.e(TAG, "detect network not support ping. network type: " + CodeConverter.convertNetDetectType(msg.arg1));
                    pingCallback.onPingResult(PingResult.failed(msg.arg1, null, 0, PingResult.ERROR_CODE_NOT_SUPPORTED));
                    break;
                }
                if (null == network) {
                    NetDetectLog.e(TAG, "detect network is not available, network type: " + CodeConverter.convertNetDetectType(msg.arg1));
                    pingCallback.onPingResult(PingResult.failed(msg.arg1, null, 0, PingResult.ERROR_CODE_NETWORK_NOT_AVAILABLE));
                    break;
                }
                // The Network is used only here, to find its IPv4 gateway; the ping task itself
                // receives just the address string.
                InetAddress gatewayIpv4 = mNetworkUtils.getGatewayIpv4InetAddress(network);
                if (null == gatewayIpv4) {
                    NetDetectLog.e(TAG, "detect gateway ipv4 is null.");
                    pingCallback.onPingResult(PingResult.failed(msg.arg1, null, 0, PingResult.ERROR_CODE_HOST_IP_UNKNOWN));
                    break;
                }
                String gatewayIpv4Str = gatewayIpv4.getHostAddress();
                // A null at either lookup step is reported as HOST_IP_UNKNOWN.
                if (null == gatewayIpv4Str) {
                    NetDetectLog.e(TAG, "detect gateway ipv4str is null.");
                    pingCallback.onPingResult(PingResult.failed(msg.arg1, null, 0, PingResult.ERROR_CODE_HOST_IP_UNKNOWN));
                    break;
                }
                NetDetectLog.d(TAG, "start ping probe task, gateway ipv4: " + gatewayIpv4Str
                        + " timeout: " + mNetDetectConfig.pingProbeTimeout + "ms"
                        + " count: " + mNetDetectConfig.pingProbeCount);
                // Unlike the DNS and HTTP tasks, PingProbeTask gets no Network object and works
                // from the gateway address passed to execute.
                PingProbeTask pingProbeTask = new PingProbeTask(msg.arg1, mNetDetectConfig, pingCallback);
                pingProbeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gatewayIpv4Str);
                break;
            case NetDetectConstant.NET_DETECT_ITEM_QUALITY: // network quality
                NetworkQualityCallback networkQualityCallback = (NetworkQualityCallback) msg.obj;
                if (null == networkQualityCallback) {
                    NetDetectLog.e(TAG, "network quality callback is null.");
                    break;
                }
                if (null == network) {
                    NetDetectLog.e(TAG, "detect network is not available, network type: " + CodeConverter.convertNetDetectType(msg.arg1));
                    networkQualityCallback.onNetworkQualityResult(NetworkQualityResult.failed(msg.arg1, NetworkQualityResult.ERROR_CODE_NETWORK_NOT_AVAILABLE));
                    break;
                }
                NetDetectLog.d(TAG, "start network quality task, network type: " + CodeConverter.convertNetDetectType(msg.arg1));
                // The quality task gets the Context and learns the network type from its execute
                // argument rather than the Network handle; the null check above only decides
                // whether it starts.
                NetworkQualityTask networkQualityTask = new NetworkQualityTask(mContext, networkQualityCallback);
                networkQualityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.arg1);
                break;
            case NetDetectConstant.NET_DETECT_ITEM_INFO: // network info
                NetworkInfoCallback networkInfoCallback = (NetworkInfoCallback) msg.obj;
                if (null == networkInfoCallback) {
                    NetDetectLog.e(TAG, "network info callback is null.");
                    break;
                }
                if (null == network) {
                    NetDetectLog.e(TAG, "detect network is not available, network type: " + CodeConverter.convertNetDetectType(msg.arg1));
                    networkInfoCallback.onNetworkInfoResult(NetworkInfoResult.failed(msg.arg1, NetworkInfoResult.ERROR_CODE_NETWORK_NOT_AVAILABLE));
                    break;
                }
                NetDetectLog.d(TAG, "start network info task, network type: " + CodeConverter.convertNetDetectType(msg.arg1));
                // The info task, by contrast, receives the Network itself, with the type as its
                // execute argument.
                NetworkInfoTask networkInfoTask = new NetworkInfoTask(mContext, networkInfoCallback, network);
                networkInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.arg1);
                break;
            case NetDetectConstant.NET_DETECT_ITEM_IP: // ip conflict probe, wifi only
                IpProbeCallback ipProbeCallback = (IpProbeCallback) msg.obj;
                if (null == ipProbeCallback) {
                    NetDetectLog.e(TAG, "ip callback is null.");
                    break;
                }
                if (msg.arg1 != NetDetectConstant.NET_DETECT_TYPE_WIFI) {
                    NetDetectLog.e(TAG, "detect network not support for ip_conflict_probe. network type: " + CodeConverter.convertNetDetectType(msg.arg1));
                    // IP probe failures are built directly with RESULT_IP_DETECT_FAIL and null
                    // fields, with no failed() factory; all three early exits use the same shape.
                    ipProbeCallback.onIpProbeResult(new IpProbeResult(msg.arg1, IpProbeResult.RESULT_IP_DETECT_FAIL, null, null));
                    break;
                }
                if (null == network) {
                    NetDetectLog.e(TAG, "detect network is not available, network type: " + CodeConverter.convertNetDetectType(msg.arg1));
                    ipProbeCallback.onIpProbeResult(new IpProbeResult(msg.arg1, IpProbeResult.RESULT_IP_DETECT_FAIL, null, null));
                    break;
                }
                // The device's own IPv4 address on this network is what the task is given; without
                // one the probe does not start.
                InetAddress ipv4 = mNetworkUtils.getIpv4InetAddress(network);
                if (null == ipv4) {
                    NetDetectLog.e(TAG, "no ipv4 address on network, network type: " + CodeConverter.convertNetDetectType(msg.arg1));
                    ipProbeCallback.onIpProbeResult(new IpProbeResult(msg.arg1, IpProbeResult.RESULT_IP_DETECT_FAIL, null, null));
                    break;
                }
                // The interface name is looked up by network type, not by the Network handle, and
                // is passed as the task's execute argument.
                String ifaceName = mNetworkUtils.getIface(msg.arg1);
                NetDetectLog.d(TAG, "start ip probe task, network type: " + CodeConverter.convertNetDetectType(msg.arg1) +
                        " ip: " + ipv4.getHostAddress());
                IpProbeTask ipProbeTask = new IpProbeTask(ipProbeCallback, mNetDetectConfig, msg.arg1, ipv4.getHostAddress());
                ipProbeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ifaceName);
                break;
            // Unknown items are ignored silently and no callback is invoked.
            default:
                break;
        }
    }

    /**
     * The Message only carries the parameters: its target is null and handleMessage is called
     * directly, so all checks and task launches happen synchronously on the calling thread. For
     * example, a DNS request for type 1 with no Wi-Fi reports ERROR_CODE_NETWORK_NOT_AVAILABLE to
     * the callback before this method returns.
     */
    public void sendMessageWithParam(int what, int arg1, Object callback) {
        Message msg = Message.obtain(null, what, arg1, 0, callback);

        handleMessage(msg);
    }

    /**
     * Keeps at most one Wi-Fi and one mobile Network; a later onAvailable of the same type
     * replaces the earlier one.
     */
    @SuppressWarnings("deprecation")
    private synchronized void updateNetwork(Network network, boolean add) {
        if (null == network) {
            return;
        }
        if (add) {
            // getNetworkInfo returns null for a network it no longer knows, and such an arrival is
            // skipped; networks of other legacy types are not tracked.
            NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
            if (null == networkInfo) {
                return;
            }
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    NetDetectLog.d(TAG, "add wifi network, netId: " + network.toString());
                    mWifiNetwork = network;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    NetDetectLog.d(TAG, "add mobile network, netId: " + network.toString());
                    mMobileNetwork = network;
                    break;
                default:
                    break;
            }
        } else {
            // A loss only clears a field holding that exact Network, so losing a network that was
            // already replaced leaves the newer one cached.
            if (network.equals(mWifiNetwork)) {
                NetDetectLog.d(TAG, "remove wifi network, netId: " + network.toString());
                mWifiNetwork = null;
            } else if (network.equals(mMobileNetwork)) {
                NetDetectLog.d(TAG, "remove mobile network, netId: " + network.toString());
                mMobileNetwork = null;
            }
        }
    }

    /**
     * Returns the cached Network for a detect type, scanning all networks when the cache is empty.
     * The scan result is cached too, so later requests skip the scan until onLost clears the
     * field.
     */
    @SuppressWarnings("deprecation")
    private synchronized Network getNetwork(int type) {
        switch (type) {
            case NetDetectConstant.NET_DETECT_TYPE_WIFI: // wifi
                if (null == mWifiNetwork) {
                    mWifiNetwork = getNetworkForType(ConnectivityManager.TYPE_WIFI);
                }
                return mWifiNetwork;
            case NetDetectConstant.NET_DETECT_TYPE_MOBILE: // mobile
                if (null == mMobileNetwork) {
                    mMobileNetwork = getNetworkForType(ConnectivityManager.TYPE_MOBILE);
                }
                return mMobileNetwork;
            default:
                return null;
        }
    }

    /**
     * Returns the first network in getAllNetworks order whose legacy type equals type, or null
     * when none matches or the array is empty.
     */
    @SuppressWarnings("deprecation")
    private Network getNetworkForType(int type) {
        Network[] networks = mConnectivityManager.getAllNetworks();

        for (Network network : networks) {
            NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(network);
            // Networks with the IMS capability are skipped even if their type matches; a network
            // whose capabilities are null is not skipped and is judged by type alone.
            if (null != networkCapabilities && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_IMS)) {
                continue;
            }

            // use deprecated method
            NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
            // A null NetworkInfo leaves the network untyped, so it is passed over.
            if (null != networkInfo && networkInfo.getType() == type) {
                return network;
            }
        }
        return null;
    }
}
