/*
 * Reads addressing facts about an Android Network through ConnectivityManager: its first IPv4
 * gateway, its first IPv4 address, the interface name for a detect type and that interface's
 * hardware address. Each lookup reports absence as null. That covers a missing network, missing
 * link properties, no matching entry and an unknown interface.
 */
package com.obderel.netdetect.Utils;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;

import com.obderel.netdetect.API.NetDetectConstant;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.List;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    private final ConnectivityManager mConnectivityManager;

    public NetworkUtils(ConnectivityManager connectivityManager) {
        mConnectivityManager = connectivityManager;
    }

    public InetAddress getGatewayIpv4InetAddress(Network network) {
        if (network == null) {
            return null;
        }
        // getLinkProperties returns null for a network the system does not know, hence the check.
        LinkProperties linkProperties = mConnectivityManager.getLinkProperties(network);
        if (linkProperties == null) {
            return null;
        }
        List<RouteInfo> routeInfos = linkProperties.getRoutes();
        for (RouteInfo routeInfo : routeInfos) {
            InetAddress inetAddress = routeInfo.getGateway();
            if ((inetAddress instanceof Inet4Address)
                    && !inetAddress.getHostAddress().equals("0.0.0.0")) {
                return inetAddress;
            }
        }
        return null;
    }

    //get ipv4 InetAddress
    public InetAddress getIpv4InetAddress(Network network) {
        if (network == null) {
            return null;
        }
        LinkProperties linkProperties = mConnectivityManager.getLinkProperties(network);
        if (linkProperties == null) {
            return null;
        }
        List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
        // The same first-match rule applies to the link's addresses, so an IPv6 address listed
        // first is passed over for a later IPv4 one.
        for (LinkAddress linkAddress : linkAddresses) {
            InetAddress inetAddress = linkAddress.getAddress();
            if ((inetAddress instanceof Inet4Address)
                    && !inetAddress.getHostAddress().equals("0.0.0.0")) {
                return inetAddress;
            }
        }
        return null;
    }

    //get the network interface by net detect type (1 = Wi-Fi)
    public String getIface(int netDetectType) {
        // Only the Wi-Fi type maps to an interface name; every other type returns null.
        switch (netDetectType) {
            case NetDetectConstant.NET_DETECT_TYPE_WIFI:
                return "wlan0";
            default:
                return null;
        }
    }

    public byte[] getMacAddress(String iface) {
        try {
            // A null name, such as getIface returns for non-Wi-Fi types, makes getByName throw
            // NullPointerException, and the catch turns that into a null return. An unknown name
            // returns null directly.
            NetworkInterface networkInterface = NetworkInterface.getByName(iface);
            if (networkInterface == null) {
                NetDetectLog.e(TAG, "get mac address failed, interface is null");
                return null;
            }

            // 打印 MAC 地址
            NetDetectLog.d(TAG, "mac:" + Arrays.toString(networkInterface.getHardwareAddress()));
            // return mac address
            return networkInterface.getHardwareAddress();
        } catch (Exception e) {
            e.printStackTrace();
            NetDetectLog.e(TAG, "get mac address failed, exception: " + e.getMessage());
            return null;
        }
    }

}
