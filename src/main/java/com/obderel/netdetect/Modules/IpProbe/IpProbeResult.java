/*
 * Holds one IP conflict probe outcome: its network type, the probed IP and any conflicting MAC,
 * and prints it readably.
 */
package com.obderel.netdetect.Modules.IpProbe;

import com.obderel.netdetect.Utils.CodeConverter;

public class IpProbeResult {
    public int networkType;
    public int result;
    public String ip;
    public String mac;

    /**
     * These are the codes matched by the service callback in IpProbe; result takes one of them,
     * and IpProbeTask sets mac only for RESULT_IP_DETECT_CONFLICT.
     */
    public static final int RESULT_IP_DETECT_FAIL = 1;
    public static final int RESULT_IP_DETECT_AVAILABLE = 2;
    public static final int RESULT_IP_DETECT_CONFLICT = 3;

    public IpProbeResult(int networkType, int result, String ip, String mac) {
        this.networkType = networkType;
        this.result = result;
        this.ip = ip;
        this.mac = mac;
    }

    /**
     * Network type and result are turned into text by CodeConverter; ip and mac print as given, so
     * a null shows as null.
     */
    @Override
    public String toString() {
        // format the output.
        return "IpProbeResult = {" +
                "\n" +
                "    " + "NetworkType: " + CodeConverter.convertNetDetectType(networkType) +
                "\n" +
                "    " + "ProbeResult: " + CodeConverter.convertIpProbeResult(result) +
                "\n" +
                "    " + "ProbeIp: " + ip +
                "\n" +
                "    " + "ConflictMac: " + mac +
                "\n" +
                '}';
    }
}
