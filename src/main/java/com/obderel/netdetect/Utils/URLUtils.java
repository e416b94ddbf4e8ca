package com.obderel.netdetect.Utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL helpers shared by the probes.
 */
public class URLUtils {
    private static final String TAG = "URLUtils";

    /**
     * Returns the URL for the given string, or null when it is null or malformed.
     */
    public static URL makeURL(String url) {
        URL urlObj = null;
        if (url != null) {
            try {
                urlObj = new URL(url);
            } catch (MalformedURLException e) {
                NetDetectLog.e(TAG, "Bad URL: " + url);
            }
        }
        return urlObj;
    }
}
