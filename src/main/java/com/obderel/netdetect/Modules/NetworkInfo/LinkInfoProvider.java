/*
 * Reads the LinkProperties of one Network from ConnectivityManager and condenses them into a
 * LinkInfo. That holds one IPv4 and one IPv6 address, one gateway of each family, the DHCP server
 * and the DNS servers. Each list is walked in order, and a later match overwrites an earlier one.
 */
package com.obderel.netdetect.Modules.NetworkInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LinkInfoProvider {

    private static final String TAG = "LinkInfoProvider";
    private final Context mContext;
    private final Network mNetwork;
    private ConnectivityManager mConnectivityManager;

    public LinkInfoProvider(Context context, Network network) {
        mContext = context;
        mNetwork = network;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public NetworkInfoResult.LinkInfo getLinkInfo() {
        LinkProperties linkProperties = mConnectivityManager.getLinkProperties(mNetwork);
        // Null LinkProperties, as for a network ConnectivityManager no longer knows, makes the
        // whole result null rather than an empty LinkInfo.
        if (linkProperties == null) return null;

        String ipv4 = null;
        String ipv6 = null;
        String ipv4Gateway = null;
        String ipv6Gateway = null;
        String dhcpServerAddress = null;
        List<String> dnsserver = new ArrayList<>();
        //get ip.
        List<LinkAddress> LinkAddresses = linkProperties.getLinkAddresses();
        // With several addresses of one family, the last one listed wins. A link-local IPv6
        // address listed before a global one leaves ipv6 as the global one; the reverse order
        // leaves the link-local one. Unspecified addresses are skipped.
        for (LinkAddress ip : LinkAddresses) {
            InetAddress ipv = ip.getAddress();
            if (ipv instanceof Inet4Address) {
                if(!Objects.equals(ipv.getHostAddress(), "0.0.0.0")) {
                    ipv4 = ipv.getHostAddress();
                }
            } else if (ipv instanceof Inet6Address) {
                if(!Objects.equals(ipv.getHostAddress(), "::")) {
                    ipv6 = ipv.getHostAddress();
                }
            }
        }

        //get dhcp server.
        InetAddress dhcpServerAddr = linkProperties.getDhcpServerAddress();
        // Stays null when LinkProperties reports no DHCP server.
        if(dhcpServerAddr != null) {
            dhcpServerAddress = dhcpServerAddr.getHostAddress();
        }

        //get dns.
        List<InetAddress> dnsservers = linkProperties.getDnsServers();
        // DNS servers keep their LinkProperties order; the list is empty, not null, when there are
        // none.
        for (InetAddress dns : dnsservers) {
            dnsserver.add(dns.getHostAddress());
        }

        //get gateway.
        List<RouteInfo> routeInfos = linkProperties.getRoutes();
        for (RouteInfo routeInfo : routeInfos) {
            InetAddress gw = routeInfo.getGateway();
            if (gw instanceof Inet4Address) {
                if(!Objects.equals(gw.getHostAddress(), "0.0.0.0")) {
                    ipv4Gateway = gw.getHostAddress();
                }
            } else if (gw instanceof Inet6Address) {
                if(!Objects.equals(gw.getHostAddress(), "::")) {
                    ipv6Gateway = gw.getHostAddress();
                }
            }
        }

        return new NetworkInfoResult.LinkInfo(ipv4, ipv6, ipv4Gateway, ipv6Gateway, dhcpServerAddress, dnsserver);
    }
}
