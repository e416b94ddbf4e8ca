package com.obderel.netdetect;

import android.content.Context;

import com.cae.caed.CaedService;
import com.cae.caed.INefiService;
import com.obderel.cae.libs.wifi.CaeSmartNetworkService;
import com.obderel.cae.libs.wifi.ICaeSmartNetworkManager;
import com.obderel.netdetect.API.NetDetectConfig;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowServiceManager;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Starts the hosts the network probes talk to: the "caed" and "cae_wifi" binder stand-ins and an
 * HTTP probe server on 127.0.0.1 that answers 204, with the probe URL setting pointed at it.
 * {@link ShadowDnsResolver} and {@link ShadowProbeNetwork} are registered for all tests in
 * robolectric.properties.
 */
public final class NetDetectHosts {
    private static int port;
    private static HttpServer server;

    private NetDetectHosts() {
    }

    public static void registerServices(Context context) {
        ShadowServiceManager.addBinderService("caed", INefiService.class, new CaedService());
        ShadowServiceManager.addBinderService("cae_wifi", ICaeSmartNetworkManager.class,
                new CaeSmartNetworkService(context));
    }

    /**
     * Keeps one port per JVM, since the probe URL is read once by the collectors' config.
     */
    public static synchronized void startProbeServer() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/generate_204", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        port = server.getAddress().getPort();
        System.setProperty(NetDetectConfig.PROBE_URL_PROPERTY, "http://127.0.0.1:" + port + "/generate_204");
    }

    /**
     * Closes the port, so probes against the same URL now fail.
     */
    public static synchronized void stopProbeServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
