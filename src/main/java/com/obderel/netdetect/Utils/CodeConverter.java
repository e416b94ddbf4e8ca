/*
 * Turns the integer codes of the probe modules into short readable labels, for example for
 * PingResult.toString. Each method is a static switch over one code family. Ping codes are matched
 * through the PingResult constants, while the other families use bare numbers. Unmatched input
 * makes most converters return null, but the network type and cellular type converters return
 * "Unknown" and the ping error converter returns "unknown".
 */
package com.obderel.netdetect.Utils;

import com.obderel.netdetect.Modules.PingProbe.PingResult;

public class CodeConverter {

    private static final String TAG = "ErrorCodeConverter";

    /**
     * Here 0 means unknown. Any value outside 0 to 4 returns null, which string concatenation
     * prints as "null".
     */
    public static String convertHttpProbeErrorCode(int errorCode) {
        switch (errorCode) {
            case 0:
                return "unknown";
            case 1:
                return "network not available";
            case 2:
                return "http probe url is invalid";
            case 3:
                return "http probe url cannot be dns resolved";
            case 4:
                return "http probe socket timeout";
        }
        return null;
    }

    public static String convertHttpProbeResult(int result) {
        switch (result) {
            case 0:
                return "unknown";
            case 1:
                return "success";
            case 2:
                return "portal";
            case 3:
                return "failed";
        }
        return null;
    }

    /**
     * Only 0, 1, 2, 4 and 5 have labels; any other value returns null.
     */
    public static String convertDnsResolveErrorCode(int errorCode) {
        switch (errorCode) {
            case 0:
                return "unknown";
            case 1:
                return "network not available";
            case 2:
                return "dns resolve url is invalid";
            case 4:
                return "dns resolve url cannot be dns resolved";
            case 5:
                return "dns resolve timeout";
        }
        return null;
    }

    public static String convertDnsResolveResult(int result) {
        switch (result) {
            case 0:
                return "unknown";
            case 1:
                return "success";
            case 2:
                return "failed";
        }
        return null;
    }

    /**
     * There is no case for 0, so 0 returns null here like any other unlisted value.
     */
    public static String convertIpProbeResult(int result) {
        switch (result) {
            case 1:
                return "failed";
            case 2:
                return "available";
            case 3:
                return "conflict";
        }
        return null;
    }

    /**
     * Any value outside 1 to 4 is labelled "Unknown" rather than null.
     */
    public static String convertNetDetectType(int netdetectType) {
        switch (netdetectType) {
            case 1:
                return "Wi-Fi";
            case 2:
                return "Cellular";
            case 3:
                return "Ethernet";
            case 4:
                return "Bluetooth";
            default:
                return "Unknown";
        }
    }

    /**
     * The case labels are the PingResult constants, so the mapping follows those constants.
     * ERROR_CODE_UNKNOWN, ERROR_CODE_SUCCESS and every other code without a case fall to the
     * default "unknown".
     */
    public static String convertPingErrorCode(int errorCode) {
        switch (errorCode) {
            case PingResult.ERROR_CODE_HOST_IP_UNKNOWN:
                return "ping host ip unknown";
            case PingResult.ERROR_CODE_NOT_SUPPORTED:
                return "ping not supported";
            case PingResult.ERROR_CODE_NOT_DEFAULT_NETWORK:
                return "ping not default network";
            case PingResult.ERROR_CODE_TIMEOUT:
                return "ping timeout";
            case PingResult.ERROR_CODE_RECV_FAIL:
                return "ping recv fail";
            case PingResult.ERROR_CODE_SEND_FAIL:
                return "ping send fail";
            case PingResult.ERROR_CODE_SOCKET_FAIL:
                return "ping socket fail";
            default:
                return "unknown";
        }
    }

    /**
     * Only the three PING_RESULT_* values have labels; anything else returns null.
     */
    public static String convertPingResult(int result) {
        switch (result) {
            case PingResult.PING_RESULT_FAILED:
                return "failed";
            case PingResult.PING_RESULT_PARTIAL:
                return "partial";
            case PingResult.PING_RESULT_SUCCESS:
                return "success";
        }
        return null;
    }

    /**
     * The table is the same as in convertNetworkInfoErrorCode: 0 and 1 have labels, and any other
     * value returns null.
     */
    public static String convertNetworkQualityErrorCode(int errorCode) {
        switch (errorCode) {
            case 0:
                return "unknown";
            case 1:
                return "network not available";
        }
        return null;
    }

    /**
     * Values 1 to 6 name a radio technology; any other value gives "Unknown".
     */
    public static String convertCellularType(int cellularType) {
        switch (cellularType) {
            case 1:
                return "GSM";
            case 2:
                return "CDMA";
            case 3:
                return "LTE";
            case 4:
                return "WCDMA";
            case 5:
                return "TD-SCDMA";
            case 6:
                return "NR";
            default:
                return "Unknown";
        }
    }

    public static String convertNetworkInfoErrorCode(int errorCode) {
        switch (errorCode) {
            case 0:
                return "unknown";
            case 1:
                return "network not available";
        }
        return null;
    }

}
