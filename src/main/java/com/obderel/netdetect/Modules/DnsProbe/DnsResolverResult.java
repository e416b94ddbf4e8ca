/*
 * Holds the outcome of one DNS lookup for one network type: a success carrying IPv4 and IPv6
 * address strings, or a failure carrying an error code and its text. The success and failed
 * factories each fix resolveResult, errorCode and errorMessage for their case. toString renders
 * every field as readable text through CodeConverter.
 */
package com.obderel.netdetect.Modules.DnsProbe;

import com.obderel.netdetect.Utils.CodeConverter;

import java.util.Arrays;

public class DnsResolverResult {
    /**
     * Values stored in resolveResult; toString turns them into text through
     * CodeConverter.convertDnsResolveResult.
     */
    public static final int RESULT_UNKNOWN = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    /**
     * Values stored in errorCode; a successful result stores ERROR_CODE_UNKNOWN (0), which there
     * means no error.
     */
    public static final int ERROR_CODE_UNKNOWN = 0;
    public static final int ERROR_CODE_NETWORK_NOT_AVAILABLE = 1;
    public static final int ERROR_CODE_URL_INVALID = 2;
    public static final int ERROR_CODE_HOST_INVALID = 3;
    public static final int ERROR_CODE_UNKNOWN_HOST = 4;
    public static final int ERROR_CODE_TIMEOUT = 5;

    public int networkType;
    public int resolveResult;
    public String hostname;
    public String[] ipv4Addresses;
    public String[] ipv6Addresses;
    public int errorCode;
    public String errorMessage;

    public DnsResolverResult(int networkType, int resolveResult, String hostname, String[] ipv4Addresses, String[] ipv6Addresses, int errorCode, String errorMessage) {
        this.networkType = networkType;
        this.resolveResult = resolveResult;
        this.hostname = hostname;
        this.ipv4Addresses = ipv4Addresses;
        this.ipv6Addresses = ipv6Addresses;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * A success always has errorCode 0 and a null errorMessage, and keeps whatever address arrays
     * it is given.
     */
    public static DnsResolverResult success(int networkType, String hostname, String[] ipv4Addresses, String[] ipv6Addresses) {
        return new DnsResolverResult(networkType, RESULT_SUCCESS, hostname, ipv4Addresses, ipv6Addresses, ERROR_CODE_UNKNOWN, null);
    }

    /**
     * A failure sets both address arrays to null, so readers must null-check them, and derives
     * errorMessage from errorCode through CodeConverter.
     */
    public static DnsResolverResult failed(int networkType, String hostname, int errorCode) {
        return new DnsResolverResult(networkType, RESULT_FAILED, hostname, null, null, errorCode,
                CodeConverter.convertDnsResolveErrorCode(errorCode));
    }

    @Override
    public String toString() {
        // A null address array prints as "null", and a non-null one prints through
        // Arrays.toString, e.g. "[a, b]", so empty and missing lists stay distinguishable.
        return "DnsResolverResult = {" + '\n' +
                "    NetworkType: " + CodeConverter.convertNetDetectType(networkType) + '\n' +
                "    ResolveResult: " + CodeConverter.convertDnsResolveResult(resolveResult) + '\n' +
                "    HostName: " + hostname + '\n' +
                "    Ipv4Addresses: " + (ipv4Addresses != null ? Arrays.toString(ipv4Addresses) : null) + '\n' +
                "    Ipv6Addresses: " + (ipv6Addresses != null ? Arrays.toString(ipv6Addresses) : null) + '\n' +
                "    ErrorCode: " + errorCode + '\n' +
                "    ErrorMessage: " + errorMessage + '\n' +
                '}';
    }
}
