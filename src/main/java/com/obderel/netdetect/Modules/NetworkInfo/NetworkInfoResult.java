/*
 * Holds the outcome of one network information query. A result is either an error, with a code and
 * a message, or a snapshot of Wi-Fi or cellular radio details, link addressing and public IP data,
 * grouped into four nested value classes. Results are built either through failed(), which fills
 * only the error side, or through the six-argument constructor, which fills only the info side.
 * The setters can replace a nested part after construction. Each toString() renders an indented
 * multi-line block; the outer one embeds the nested blocks and prints null for any absent part.
 */
package com.obderel.netdetect.Modules.NetworkInfo;

import com.obderel.netdetect.Utils.CodeConverter;

import java.util.Arrays;
import java.util.List;

public class NetworkInfoResult {

    public static final int ERROR_CODE_UNKNOWN = 0;//未知异常
    public static final int ERROR_CODE_NETWORK_NOT_AVAILABLE = 1;
    /**
     * Detection type: the task fills 1 for Wi-Fi and 2 for cellular, and toString shows it in
     * readable form through CodeConverter.
     */
    public int networkType;
    /**
     * In results from failed() this is -1; in successful results the task fills it from the
     * numeric id of the Android Network.
     */
    public int networkId;
    /**
     * errorCode and errorMsg are set only by the four-argument constructor. Successful results
     * keep errorCode at Java's default 0, the same value as ERROR_CODE_UNKNOWN, and errorMsg stays
     * null.
     */
    public int errorCode;
    public String errorMsg;

    /**
     * The task sets at most one of wifiConnInfo and cellularInfo, matching networkType, and the
     * other stays null.
     */
    private WifiConnInfo wifiConnInfo;
    private CellularInfo cellularInfo;
    private LinkInfo linkInfo;
    private IpInfo ipInfo;

    /**
     * Builds an error-only result: the message is looked up from errorCode through CodeConverter,
     * the network id is fixed at -1, and all four info parts stay null.
     */
    public static NetworkInfoResult failed(int networkType, int errorCode){
        String errorMsg = CodeConverter.convertNetworkInfoErrorCode(errorCode);
        return new NetworkInfoResult(networkType,-1,errorCode,errorMsg);
    }

    public NetworkInfoResult(int networkType, int networkId, int errorCode, String errorMsg) {
        this.networkType = networkType;
        this.networkId = networkId;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Success constructor. The task passes null for whichever of the Wi-Fi or cellular parts does
     * not apply, and ipInfo can also be null because the Wi-Fi path supplies none.
     */
    public NetworkInfoResult(int networkType, int networkId, WifiConnInfo wifiConnInfo, CellularInfo cellularInfo, LinkInfo linkInfo, IpInfo ipInfo) {
        this.networkType = networkType;
        this.networkId = networkId;
        this.wifiConnInfo = wifiConnInfo;
        this.cellularInfo = cellularInfo;
        this.linkInfo = linkInfo;
        this.ipInfo = ipInfo;
    }

    public WifiConnInfo getWifiConnInfo() {
        return wifiConnInfo;
    }

    public CellularInfo getCellularInfo() {
        return cellularInfo;
    }

    public LinkInfo getLinkInfo() {
        return linkInfo;
    }

    public IpInfo getIpInfo() {
        return ipInfo;
    }

    /**
     * Overwrites the Wi-Fi part; null is accepted and later prints as null.
     */
    public void setWifiInfo(WifiConnInfo wifiConnInfo) {
        this.wifiConnInfo = wifiConnInfo;
    }

    public void setCellularInfo(CellularInfo cellularInfo) {
        this.cellularInfo = cellularInfo;
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public void setIpInfo(IpInfo ipInfo) {
        this.ipInfo = ipInfo;
    }

    @Override
    public String toString() {
        // Each nested part is printed through its own toString, or as the literal null when
        // absent. The error fields come last, so an info result ends with ErrorCode: 0 and
        // ErrorMsg: null.
        return "NetworkInfoResult = {" +
                "\n    NetworkType: " + CodeConverter.convertNetDetectType(networkType)+
                "\n    NetworkId: " + networkId +
                "\n    WifiInfo: " + (wifiConnInfo == null ? null : wifiConnInfo.toString()) +
                "\n    CellularInfo: " + (cellularInfo == null ? null : cellularInfo.toString()) +
                "\n    LinkInfo: " + (linkInfo == null ? null : linkInfo.toString()) +
                "\n    IpInfo: " + (ipInfo == null ? null : ipInfo.toString()) +
                "\n    ErrorCode: " + errorCode +
                "\n    ErrorMsg: " + errorMsg +
                "\n}";
    }

    /**
     * Snapshot of the connected access point as read from Android's WifiInfo: identifiers,
     * frequency in MHz with a band derived from it, standard, security type, signal strength in
     * dBm, and link speeds in Mbps.
     */
    public static class WifiConnInfo {
        public String ssid;
        public String bssid;
        public int frequency;
        public int band;
        public int wifiStandard;
        public int securityType;

        public int rssi;
        public int txLinkSpeed;
        public int rxLinkSpeed;

        public WifiConnInfo(String ssid, String bssid, int frequency, int band,int wifiStandard, int securityType, int rssi, int txLinkSpeed, int rxLinkSpeed) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.frequency = frequency;
            this.band = band;
            this.wifiStandard = wifiStandard;
            this.securityType = securityType;
            this.rssi = rssi;
            this.txLinkSpeed = txLinkSpeed;
            this.rxLinkSpeed = rxLinkSpeed;
        }

        @Override
        public String toString() {
            return "{"+
                    "\n        Ssid: " + ssid +
                    "\n        Bssid: " + bssid +
                    "\n        Frequency: " + frequency +
                    "\n        Band: " + band +
                    "\n        WifiStandard: " + wifiStandard +
                    "\n        SecurityType: " + securityType +
                    "\n        Rssi: " + rssi +
                    "\n        TxLinkSpeed: " + txLinkSpeed +
                    "\n        RxLinkSpeed: " + rxLinkSpeed +
                    "\n    }";
        }
    }

    /**
     * Serving-cell radio snapshot. Only type is translated for display, through CodeConverter; the
     * other numbers print raw.
     */
    public static class CellularInfo {
        public int type;
        public int level;
        public String mcc;
        public long cellId;
        public int tac;
        public int longitude;
        public int latitude;
        public int fcn;
        public int bandwidth;
        /**
         * May be null, because Arrays.toString prints null for a null array rather than throwing.
         */
        public int[] bands;
        public int rssi;
        public int rscp;
        public int rsrp;
        public int rsrq;
        public int sinr;

        public CellularInfo(int type, int level, String mcc, long cellId, int tac, int longitude, int latitude, int fcn, int bandwidth, int[] bands, int rssi, int rscp, int rsrp, int rsrq, int sinr) {
            this.type = type;
            this.level = level;
            this.mcc = mcc;
            this.cellId = cellId;
            this.tac = tac;
            this.longitude = longitude;
            this.latitude = latitude;
            this.fcn = fcn;
            this.bandwidth = bandwidth;
            this.bands = bands;
            this.rssi = rssi;
            this.rscp = rscp;
            this.rsrp = rsrp;
            this.rsrq = rsrq;
            this.sinr = sinr;
        }

        @Override
        public String toString() {
            return "{"+
                    "\n        Type: " + CodeConverter.convertCellularType(type) +
                    "\n        Level: " + level +
                    "\n        Mcc: " + mcc +
                    "\n        CellId: " + cellId +
                    "\n        Tac: " + tac +
                    "\n        Longitude: " + longitude +
                    "\n        Latitude: " + latitude +
                    "\n        Fcn: " + fcn +
                    "\n        Bandwidth: " + bandwidth +
                    "\n        Bands: " + Arrays.toString(bands) +
                    "\n        Rssi: " + rssi +
                    "\n        Rscp: " + rscp +
                    "\n        Rsrp: " + rsrp +
                    "\n        Rsrq: " + rsrq +
                    "\n        Sinr: " + sinr +
                    "\n    }";
        }
    }

    /**
     * Link addressing as text: local IPv4 and IPv6 addresses, both gateways, the DHCP server and
     * the list of DNS servers.
     */
    public static class LinkInfo {
        public String ipv4Address;
        public String ipv6Address;
        public String ipv4Gateway;
        public String ipv6Gateway;
        public String dhcpServer;
        /**
         * Must be non-null before toString is called, since toString calls dnsServers.toArray() on
         * it; an empty list prints as [].
         */
        public List<String> dnsServers;

        public LinkInfo(String ipv4Address, String ipv6Address, String ipv4Gateway, String ipv6Gateway, String dhcpServer, List<String> dnsServers) {
            this.ipv4Address = ipv4Address;
            this.ipv6Address = ipv6Address;
            this.ipv4Gateway = ipv4Gateway;
            this.ipv6Gateway = ipv6Gateway;
            this.dhcpServer = dhcpServer;
            this.dnsServers = dnsServers;
        }

        @Override
        public String toString() {
            return "{" +
                    "\n        Ipv4Address: " + ipv4Address +
                    "\n        Ipv6Address: " + ipv6Address +
                    "\n        Ipv4Gateway: " + ipv4Gateway +
                    "\n        Ipv6Gateway: " + ipv6Gateway +
                    "\n        DhcpServer: " + dhcpServer +
                    "\n        DnsServers: " + Arrays.toString(dnsServers.toArray()) +
                    "\n    }";
        }
    }

    /**
     * Public-facing IP data: the WAN address plus location and provider text. The fields are
     * package-private and there are no getters, so code outside this package sees them only
     * through toString.
     */
    public static class IpInfo {
        String wanIp;
        String country;
        String region;
        String city;
        String location;
        String provider;
        String postal;
        String timezone;

        public IpInfo(String wanIp, String country, String region, String city, String location, String provider, String postal, String timezone) {
            this.wanIp = wanIp;
            this.country = country;
            this.region = region;
            this.city = city;
            this.location = location;
            this.provider = provider;
            this.postal = postal;
            this.timezone = timezone;
        }

        @Override
        public String toString() {
            return "{" +
                    "\n        WanIp： " + wanIp +
                    "\n        Country： " + country +
                    "\n        Region： " + region +
                    "\n        City： " + city +
                    "\n        Location： " + location +
                    "\n        Provider： " + provider +
                    "\n        Postal： " + postal +
                    "\n        Timezone： " + timezone +
                    "\n    }";
        }
    }

}
