package com.obderel.netdetect.Modules.PingProbe;

public class PingNative {

    static {
        // Runs once at class initialisation. If the library is missing, UnsatisfiedLinkError is
        // thrown here, not at ping().
        System.loadLibrary("ping");
    }

    /*
    Returned rc value:
        >  0  ping success, actually is ping_rtt
        <= 0  ping failed, one of the PingResult.ERROR_CODE_* values
     */
    public native int ping(String host, int timeoutInMs);

}
