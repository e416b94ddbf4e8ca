/*
 * Describes one HTTP probe outcome and holds the rules that classify a status code. The static
 * predicates put every int into one class: success (204 only), portal (the rest of 200–399) or
 * failure (everything else, including 599). The factory methods build a result for each class with
 * fixed probeResult, rtt and error fields, and toString prints all fields through CodeConverter.
 */
package com.obderel.netdetect.Modules.HttpProbe;

import com.obderel.netdetect.Utils.CodeConverter;

public class HttpProbeResult {
    /**
     * Values stored in probeResult, shown as text by CodeConverter.convertHttpProbeResult.
     */
    public static final int HTTP_PROBE_RESULT_UNKNOWN = 0;
    public static final int HTTP_PROBE_RESULT_SUCCESS = 1;
    public static final int HTTP_PROBE_RESULT_PORTAL = 2;
    public static final int HTTP_PROBE_RESULT_FAILED = 3;

    /**
     * Values stored in errorCode; success and portal results store ERROR_CODE_UNKNOWN (0).
     */
    public static final int ERROR_CODE_UNKNOWN = 0;
    public static final int ERROR_CODE_NETWORK_NOT_AVAILABLE = 1;
    public static final int ERROR_CODE_HTTP_PROBE_URL_INVALID = 2;
    public static final int ERROR_CODE_HTTP_PROBE_UNKNOWN_HOST = 3;
    public static final int ERROR_CODE_HTTP_PROBE_SOCKET_TIMEOUT = 4;

    /**
     * Stored by failed and portal results; only success keeps a measured round-trip time.
     */
    public static final int RTT_INVALID = -1;

    /** response code reported when no HTTP response was received */
    public static final int FAILED_RESPONSE_CODE = 599;
    public static final int SUCCESS_RESPONSE_CODE_204 = 204;
    public static final int SUCCESS_RESPONSE_CODE_200 = 200;

    public int networkType;
    /** 0: unknown, 1: success, 2: portal, 3: failed */
    public int probeResult;
    public String probeUrl;
    public String redirectUrl;
    public int rtt;
    public int responseCode;
    public int errorCode;
    public String errorMsg;

    public HttpProbeResult(int networkType, String probeUrl, String redirectUrl, int result,
                           int rtt, int responseCode, int errorCode, String errorMsg) {
        this.networkType = networkType;
        this.probeUrl = probeUrl;
        this.redirectUrl = redirectUrl;
        this.probeResult = result;
        this.rtt = rtt;
        this.responseCode = responseCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * A failure has no redirect and an RTT of -1; errorMsg is derived from errorCode.
     */
    public static HttpProbeResult failed(int networkType, String url, int responseCode, int errorCode) {
        return new HttpProbeResult(networkType, url, null, HTTP_PROBE_RESULT_FAILED, RTT_INVALID,
                responseCode, errorCode, CodeConverter.convertHttpProbeErrorCode(errorCode));
    }

    /**
     * A success has no redirect and a null errorMsg.
     */
    public static HttpProbeResult success(int networkType, String url, int rtt, int responseCode) {
        return new HttpProbeResult(networkType, url, null, HTTP_PROBE_RESULT_SUCCESS, rtt,
                responseCode, ERROR_CODE_UNKNOWN, null);
    }

    /**
     * A portal keeps both URLs but stores RTT_INVALID rather than any measured time.
     */
    public static HttpProbeResult portal(int networkType, String probeUrl, String redirectUrl, int responseCode) {
        return new HttpProbeResult(networkType, probeUrl, redirectUrl, HTTP_PROBE_RESULT_PORTAL, RTT_INVALID,
                responseCode, ERROR_CODE_UNKNOWN, null);
    }

    public static boolean isSuccessCode(int responseCode) {
        // Only 204 counts as success; a plain 200 does not.
        return SUCCESS_RESPONSE_CODE_204 == responseCode;
    }

    public static boolean isPortalCode(int responseCode) {
        // Inclusive 200–399 minus 204: 200, 301 and 302 are portal codes; 199, 400 and 599 are
        // not.
        return !isSuccessCode(responseCode) && responseCode >= SUCCESS_RESPONSE_CODE_200
                && responseCode <= 399;
    }

    public static boolean isFailedCode(int responseCode) {
        // The complement of the other two, so any code outside 200–399 fails, e.g. 404, 500 or
        // 599.
        return !isSuccessCode(responseCode) && !isPortalCode(responseCode);
    }

    @Override
    public String toString() {
        return "HttpProbeResult = {" + '\n' +
                "    NetworkType: " + CodeConverter.convertNetDetectType(networkType) + '\n' +
                "    ProbeResult: " + CodeConverter.convertHttpProbeResult(probeResult) + '\n' +
                "    HttpResponseCode: " + responseCode + '\n' +
                "    ProbeUrl: " + probeUrl + '\n' +
                "    RedirectUrl: " + redirectUrl + '\n' +
                "    Rtt: " + rtt + "ms" + '\n' +
                "    ErrorCode: " + errorCode + '\n' +
                "    ErrorMsg: " + errorMsg + '\n' +
                '}';
    }
}
