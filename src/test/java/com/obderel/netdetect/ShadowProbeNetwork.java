package com.obderel.netdetect;

import android.net.Network;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Test stand-in for the per-network name lookup of the platform (netd): the JVM's own lookup,
 * so Network.openConnection reaches servers on this machine.
 */
@Implements(Network.class)
public class ShadowProbeNetwork extends ShadowNetwork {

    @Implementation
    protected InetAddress[] getAllByName(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
