/*
 * Loads the native ping library at class load and declares its native IP conflict check.
 */
package com.obderel.netdetect.Modules.IpProbe;

public class IpNative {
    static {
        // ip conflict probing module.
        System.loadLibrary("ping");
    }

    public native int detectIpConflict(String ip, byte[] arp_mac, int timeout_second);
}
