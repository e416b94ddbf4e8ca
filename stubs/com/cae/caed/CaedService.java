// Stand-in for the "caed" daemon: checks an interface's IPv4 address against the kernel's ARP table.
package com.cae.caed;

import android.os.RemoteException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class CaedService extends INefiService.Stub {
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_IP_AVAILABLE = 2;
    public static final int RESULT_IP_CONFLICT = 3;
    private static final String ARP_TABLE = "/proc/net/arp";

    /**
     * Answers on its own thread, like the daemon: fail when the interface has no IPv4 address,
     * conflict when another device's MAC holds that address, else available.
     */
    @Override
    public void StartDetectIP(IIpDetcCallback cb, String iface, int timeout) {
        new Thread(() -> {
            int result = RESULT_FAIL;
            String mac = null;
            try {
                String ip = ipv4Of(iface);
                if (ip != null) {
                    mac = arpMac(ip, iface);
                    result = mac == null ? RESULT_IP_AVAILABLE : RESULT_IP_CONFLICT;
                }
            } catch (IOException e) {
                result = RESULT_FAIL;
            }
            try {
                cb.OnDetectDone(result, mac);
            } catch (RemoteException ignored) {
                // caller is gone
            }
        }, "caed-detect-ip").start();
    }

    private static String ipv4Of(String iface) throws IOException {
        NetworkInterface ni = iface == null ? null : NetworkInterface.getByName(iface);
        if (ni == null) {
            return null;
        }
        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
            if (address instanceof Inet4Address) {
                return address.getHostAddress();
            }
        }
        return null;
    }

    /**
     * MAC of a complete ARP entry for ip on iface, or null. Columns: IP, HW type, flags, MAC, mask, device.
     */
    private static String arpMac(String ip, String iface) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE))) {
            String line = reader.readLine(); // header
            while ((line = reader.readLine()) != null) {
                String[] cols = line.trim().split("\\s+");
                if (cols.length >= 6 && cols[0].equals(ip) && cols[5].equals(iface) && !"0x0".equals(cols[2])) {
                    return cols[3];
                }
            }
        }
        return null;
    }
}
