/*
 * Gathers the current Wi-Fi connection details from WifiManager and the link addressing from
 * LinkInfoProvider, then reports both at once to a listener. start() does all the work
 * synchronously on the caller's thread. Public IP info is not fetched on this path and is passed
 * on as null.
 */
package com.obderel.netdetect.Modules.NetworkInfo;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obderel.netdetect.Utils.WifiUtils;

public class WifiNetworkProvider {

    private static final String TAG = "WifiNetworkProvider";
    private final LinkInfoProvider mLinkInfoProvider;
    private final IpInfoProvider mIpInfoProvider;
    private final WifiManager mWifiManager;
    private final WifiNetworkListener mListener;


    public WifiNetworkProvider(WifiManager wifiManager,
                               LinkInfoProvider linkInfoProvider,
                               IpInfoProvider ipInfoProvider,
                               WifiNetworkListener listener){
        mLinkInfoProvider = linkInfoProvider;
        mIpInfoProvider = ipInfoProvider;

        this.mWifiManager = wifiManager;
        mListener = listener;
    }

    public void start(){
        NetworkInfoResult.WifiConnInfo wifiConnInfo = getWifiConnInfo();
        NetworkInfoResult.LinkInfo linkInfo = mLinkInfoProvider.getLinkInfo();
        mListener.onWifiNetworkInfoReceived(wifiConnInfo,linkInfo,null);
    }


    /**
     * Returns null when WifiManager has no connection info. Otherwise it copies the WifiInfo
     * fields and derives the band from the frequency through WifiUtils.
     */
    private NetworkInfoResult.WifiConnInfo getWifiConnInfo(){
        WifiInfo info = mWifiManager.getConnectionInfo();
        if(info == null){
            return null;
        }
        // getSSID() returns a UTF-8 SSID wrapped in double quotes, and the quotes are kept as they
        // are.
        String ssid = info.getSSID();
        String bssid = info.getBSSID();
        int frequency = info.getFrequency();
        int band = WifiUtils.getBand(frequency);
        int rssi = info.getRssi();
        // getTxLinkSpeedMbps and getRxLinkSpeedMbps need API 29 and getWifiStandard needs API 30,
        // so this method sets the minimum platform level for the Wi-Fi path.
        int txLinkSpeed = info.getTxLinkSpeedMbps();
        int rxLinkSpeed = info.getRxLinkSpeedMbps();

        int wifiStandard = info.getWifiStandard();

        int securityType = 0;
        return new NetworkInfoResult.WifiConnInfo(ssid,bssid,frequency,band,wifiStandard,securityType,rssi,txLinkSpeed,rxLinkSpeed);
    }


    /**
     * Implemented by NetworkInfoTask and called once per start() with the Wi-Fi part and the link
     * part.
     */
    public interface WifiNetworkListener {
        void onWifiNetworkInfoReceived(NetworkInfoResult.WifiConnInfo wifiInfo, NetworkInfoResult.LinkInfo linkInfo, NetworkInfoResult.IpInfo ipInfo);
    }
}
