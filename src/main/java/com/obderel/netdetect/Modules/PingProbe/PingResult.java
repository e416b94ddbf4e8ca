/*
 * Holds the outcome of one ping probe run. Three factories fix the result kind, loss rate, RTT
 * fields and error text for success, partial and failed runs. Error codes are zero or negative, so
 * they fit alongside the positive RTTs that PingNative returns in one int. toString renders the
 * fields, turning codes into labels through CodeConverter.
 */
package com.obderel.netdetect.Modules.PingProbe;

import com.obderel.netdetect.Utils.CodeConverter;

public class PingResult {

    // Ping result : SUCCESS, FAILED or PARTIAL
    public static final int PING_RESULT_SUCCESS = 2;
    public static final int PING_RESULT_FAILED  = 0;
    public static final int PING_RESULT_PARTIAL = 1;

    /**
     * PingProbe reports this on failure when no attempt produced its own code, which happens only
     * with a probe count of zero.
     */
    public static final int ERROR_CODE_UNKNOWN = -9;

    public static final int ERROR_CODE_HOST_IP_UNKNOWN = -8;
    public static final int ERROR_CODE_NOT_SUPPORTED = -7;
    public static final int ERROR_CODE_NETWORK_NOT_AVAILABLE = -6;
    public static final int ERROR_CODE_NOT_DEFAULT_NETWORK = -5;

    public static final int ERROR_CODE_TIMEOUT = -4; // Ping timeout
    public static final int ERROR_CODE_RECV_FAIL = -3; // Recv fail
    public static final int ERROR_CODE_SEND_FAIL = -2; // Send fail
    public static final int ERROR_CODE_SOCKET_FAIL = -1; // Socket fail
    /**
     * Only success() sets this; partial and failed keep the code passed in from the probe.
     */
    public static final int ERROR_CODE_SUCCESS = 0;

    /**
     * One of the network type numbers that CodeConverter.convertNetDetectType labels.
     */
    int networkType;

    String hostIp;

    int pingResult;

    int sendCount;
    int receiveCount;
    /**
     * Set by the factories: 0 for success, 100 * (sent - received) / sent for partial, 100f for failed.
     */
    float lossRate;
    int minRtt;
    int maxRtt;
    int avgRtt;

    int errorCode;
    String errorMsg;

    /**
     * Stores every field as given. Unlike the factories, it does not check that pingResult,
     * lossRate and errorMsg agree with one another.
     */
    public PingResult(
            int networkType,
            String hostIp,
            int pingResult,
            int sendCount,
            int receiveCount,
            float lossRate,
            int minRtt,
            int maxRtt,
            int avgRtt,
            int pingErrorCode,
            String errorMsg) {
        this.networkType = networkType;
        this.hostIp = hostIp;
        this.pingResult = pingResult;
        this.sendCount = sendCount;
        this.receiveCount = receiveCount;
        this.lossRate = lossRate;
        this.minRtt = minRtt;
        this.maxRtt = maxRtt;
        this.avgRtt = avgRtt;
        this.errorCode = pingErrorCode;
        this.errorMsg = errorMsg;
    }

    public static PingResult success(
            int networkType,
            String hostIp,
            int sendCount,
            int receiveCount,
            int minRtt,
            int maxRtt,
            int avgRtt
    ) {
        // A full success has no loss and no error text, so lossRate is 0 and errorMsg is null.
        return new PingResult(networkType, hostIp, PING_RESULT_SUCCESS, sendCount, receiveCount, 0, minRtt, maxRtt, avgRtt, ERROR_CODE_SUCCESS, null);
    }

    public static PingResult partial(
            int networkType,
            String hostIp,
            int sendCount,
            int receiveCount,
            int minRtt,
            int maxRtt,
            int avgRtt,
            int pingErrorCode
    ) {
        // PingProbe reports partial only when 0 < receiveCount < sendCount, so sendCount is
        // positive here. For example, 5 sent and 3 received gives 40.
        float lossRate = 100f * (sendCount - receiveCount) / sendCount;
        // The error text comes from CodeConverter.convertPingErrorCode, which maps any code
        // without its own case to "unknown".
        return new PingResult(networkType, hostIp, PING_RESULT_PARTIAL, sendCount, receiveCount, lossRate, minRtt, maxRtt, avgRtt, pingErrorCode, CodeConverter.convertPingErrorCode(pingErrorCode));
    }

    public static PingResult failed(
            int networkType,
            String hostIp,
            int sendCount,
            int pingErrorCode
    ) {
        // With no replies there is nothing to measure, so receiveCount is 0, loss is 100 and all
        // three RTTs are -1.
        return new PingResult(networkType, hostIp, PING_RESULT_FAILED, sendCount, 0, 100f, -1, -1, -1, pingErrorCode, CodeConverter.convertPingErrorCode(pingErrorCode));
    }

    @Override
    public String toString() {
        // A success result has a null errorMsg, which string concatenation prints as "null".
        return "PingResult = {" + "\n" +
                "    NetworkType: " + CodeConverter.convertNetDetectType(networkType) + "\n" +
                "    PingResult: " + CodeConverter.convertPingResult(pingResult) + "\n" +
                "    GatewayIp: " + hostIp + "\n" +
                "    SendCount: " + sendCount + "\n" +
                "    ReceiveCount: " + receiveCount + "\n" +
                "    LossRate: " + lossRate + "\n" +
                "    MinRtt: " + minRtt + "\n" +
                "    MaxRtt: " + maxRtt + "\n" +
                "    AvgRtt: " + avgRtt + "\n" +
                "    ErrorCode: " + errorCode + "\n" +
                "    ErrorMsg: " + errorMsg + "\n" +
                "}";
    }

}
