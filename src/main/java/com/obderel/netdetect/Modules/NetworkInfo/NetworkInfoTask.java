/*
 * Runs one network information query on a background thread for a given Android Network. The
 * constructor resolves the Wi-Fi manager, a telephony manager bound to the default data
 * subscription when one exists, and the shared IP and link info providers. doInBackground then
 * picks the Wi-Fi or cellular provider by the type passed to execute and starts it, with this task
 * as the listener. Each listener callback wraps the pieces it receives into a NetworkInfoResult
 * carrying the network's numeric id and passes it to the callback, if one was given.
 */
package com.obderel.netdetect.Modules.NetworkInfo;

import android.content.Context;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.obderel.netdetect.API.Callback.NetworkInfoCallback;
import com.obderel.netdetect.API.NetDetectConstant;
import com.obderel.netdetect.Utils.NetDetectLog;

public class NetworkInfoTask extends AsyncTask<Integer,Void,Void> implements WifiNetworkProvider.WifiNetworkListener, CellularNetworkProvider.CellularNetworkListener {

    private static final String TAG = "NetworkInfoTask";
    /**
     * May be null; in that case received info is only logged and then dropped.
     */
    private final NetworkInfoCallback mNetworkInfoCallback;

    private Network mNetwork;
    private WifiManager mWifiManager;
    private TelephonyManager mTelephonyManager;
    private WifiNetworkProvider mWifiNetworkProvider;
    private CellularNetworkProvider mCellularNetworkProvider;
    private IpInfoProvider mIpInfoProvider;
    private LinkInfoProvider mLinkInfoProvider;

    public NetworkInfoTask(Context context, NetworkInfoCallback networkInfoCallback, Network network){
        mNetworkInfoCallback = networkInfoCallback;

        mNetwork = network;

        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Get the default data subscription ID
        final TelephonyManager tmManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int dataSubscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();

        // Only using this part when the default data subscription ID is valid
        if (dataSubscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            mTelephonyManager = tmManager.createForSubscriptionId(dataSubscriptionId);
        } else {
            // With no valid default data subscription, the context's own unbound TelephonyManager
            // is kept.
            mTelephonyManager = tmManager;
        }

        // Both providers are built once here and shared with whichever network provider
        // doInBackground creates.
        mIpInfoProvider = new IpInfoProvider(context,mNetwork);
        mLinkInfoProvider = new LinkInfoProvider(context,mNetwork);
    }

    @Override
    protected Void doInBackground(Integer... integers) {

        // Requires execute() to be called with at least one argument, or this throws
        // ArrayIndexOutOfBoundsException. A type that matches neither case falls out of the
        // switch, and no result is ever delivered.
        int networkType = integers[0];

        // 1 = wifi, 2 = cellular
        switch (networkType){
            case NetDetectConstant.NET_DETECT_TYPE_WIFI:
                mWifiNetworkProvider = new WifiNetworkProvider(mWifiManager, mLinkInfoProvider,mIpInfoProvider,this);
                // The Wi-Fi provider calls back synchronously from start(), so
                // onWifiNetworkInfoReceived runs on this background thread, not on the main
                // thread.
                mWifiNetworkProvider.start();

                break;

            case NetDetectConstant.NET_DETECT_TYPE_MOBILE:
                mCellularNetworkProvider = new CellularNetworkProvider(mTelephonyManager,mIpInfoProvider,mLinkInfoProvider,this);
                mCellularNetworkProvider.start();
                break;
        }

        return null;
    }

    @Override
    public void onCellularNetworkInfoReceived(NetworkInfoResult.CellularInfo cellularInfo, NetworkInfoResult.LinkInfo linkInfo, NetworkInfoResult.IpInfo ipInfo) {
        NetDetectLog.i(TAG,"received cellular network info");
        if(mNetworkInfoCallback != null){
            // Network.toString() yields the decimal network id, so parsing it gives the id back;
            // mNetwork must therefore be non-null here.
            mNetworkInfoCallback.onNetworkInfoResult(new NetworkInfoResult(2,Integer.parseInt(mNetwork.toString()),null,cellularInfo,linkInfo,ipInfo));
        }
    }

    @Override
    public void onWifiNetworkInfoReceived(NetworkInfoResult.WifiConnInfo wifiInfo, NetworkInfoResult.LinkInfo linkInfo, NetworkInfoResult.IpInfo ipInfo) {
        NetDetectLog.i(TAG,"received wifi network info");
        if(mNetworkInfoCallback != null){
            // Same as the cellular path, but with type 1 and the Wi-Fi part filled; ipInfo arrives
            // null from the Wi-Fi provider.
            mNetworkInfoCallback.onNetworkInfoResult(new NetworkInfoResult(1,Integer.parseInt(mNetwork.toString()),wifiInfo,null,linkInfo,ipInfo));
        }
    }
}
