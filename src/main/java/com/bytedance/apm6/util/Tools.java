/*
 * Static helpers: UTF-8 encoding of a string, and posting work to the main thread through a
 * Handler created when the class loads.
 */
package com.bytedance.apm6.util;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;

public final class Tools {

    /**
     * A null or empty string gives null rather than an empty array.
     */
    public static byte[] safeGetBytes(String str) {
        byte[] bytes = null;
        try {
            if (str != null && str.length() > 0)
                bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = str.getBytes();
        }
        return bytes;
    }

    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        sHandler.post(runnable);
    }

}
