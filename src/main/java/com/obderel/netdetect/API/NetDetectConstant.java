/*
 * Groups the integer codes shared by the detection API: log levels ordered 0 to 5, network types,
 * the detection item codes that NetDetectManager uses to tag requests, and address families.
 */
package com.obderel.netdetect.API;

public class NetDetectConstant {
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_ASSERT = 5;

    public static final int NET_DETECT_TYPE_UNKNOWN = 0;
    public static final int NET_DETECT_TYPE_WIFI = 1;
    public static final int NET_DETECT_TYPE_MOBILE = 2;
    public static final int NET_DETECT_TYPE_ETHERNET = 3;
    public static final int NET_DETECT_TYPE_BLUETOOTH = 4;

    public static final int NET_DETECT_ITEM_UNKNOWN = 0;
    public static final int NET_DETECT_ITEM_DNS = 1;
    public static final int NET_DETECT_ITEM_HTTP = 2;
    public static final int NET_DETECT_ITEM_PING = 3;
    public static final int NET_DETECT_ITEM_QUALITY = 4;
    public static final int NET_DETECT_ITEM_INFO = 5;
    public static final int NET_DETECT_ITEM_IP = 6;

    /**
     * NetDetectConfig.Builder.setDnsType accepts only these family codes and stores the matching
     * DnsResolver record type in their place.
     */
    public static final int TYPE_AUTO = 0;
    public static final int TYPE_V4 = 1;
    public static final int TYPE_V6 = 2;
}
