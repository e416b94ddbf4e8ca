/*
 * Holds a NetworkClient that can be replaced, falling back to NetworkClient.getDefault() when none
 * is set. It also keeps a static testValue that changeValue replaces with a random 10-character
 * alphanumeric string and logs.
 */
package com.valvatec.azerothprivacy.util;

import com.bytedance.common.utility.NetworkClient;
import com.valvatec.azerothprivacy.log.AzerothLog;

import java.util.Random;

public class HttpUtil {

    public static String testValue;
    private static NetworkClient networkClient;

    public static NetworkClient getNetworkClient() {
        if (networkClient != null) {
            return networkClient;
        }
        // The default is looked up on each call, and setNetworkClient(null) returns to this path.
        return NetworkClient.getDefault();
    }

    public static void setNetworkClient(NetworkClient client) {
        networkClient = client;
    }

    public static void changeValue() {
        Random random = new Random();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        char[] result = new char[10];
        for (int i = 0; i < result.length; i++) {
            // Each of the 10 characters is drawn from the 62 letters and digits.
            result[i] = chars.charAt(random.nextInt(chars.length()));
        }

        testValue = new String(result);
        AzerothLog.printDebugLog("CRYPTO", testValue);
    }
}
