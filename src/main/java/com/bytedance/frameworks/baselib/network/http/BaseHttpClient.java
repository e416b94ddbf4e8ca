/*
 * Shared base for HTTP clients. Subclasses call its protected helpers before a request to run
 * process-hook and cookie-manager setup, and the cookie step's time is added to the request's
 * metrics. A static helper reduces a content-type string to its base type. Two static fields track
 * whether an activity is in the foreground and count its state changes.
 */
package com.bytedance.frameworks.baselib.network.http;

import android.os.SystemClock;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.parser.MimeType;
import com.bytedance.frameworks.baselib.network.http.parser.MimeTypeParseException;
import com.bytedance.retrofit2.client.Request;

public abstract class BaseHttpClient implements IHttpClient {

    /**
     * Rises only on a real change of state, so repeated resume or suspend calls leave it alone.
     * Starting from 0, resume, resume, suspend gives 2, and an odd value means resumed.
     */
    private static volatile long sAppActivityResumeState = 0L;
    private static volatile boolean sAppActivityResumed = false;

    /**
     * try to hook into api-process
     */
    protected void tryApiProcessHookInit() {
        NetworkParams.tryApiProcessHookInit();
    }

    /**
     * try set up necessary things : cookie init
     *
     * @param request from application
     */
    protected void tryNecessaryInit(Request request) {
        // Cookie setup is skipped when interceptCookie returns true for the request's extra info.
        if (!NetworkParams.interceptCookie(request.getExtraInfo())) {
            long startTryCookieInit = SystemClock.uptimeMillis();
            NetworkParams.tryCookieManagerInit();
            if (request.getMetrics() != null) {
                request.getMetrics().tryNecessaryInitDuration += (SystemClock
                        .uptimeMillis() - startTryCookieInit);
            }
        }
    }

    /**
     * Gets the content-base type from a content-types string
     *
     * @param contentTypes types for the http response
     * @return the content-base type or "" if fails
     */
    public static String getContentBaseType(String contentTypes) {
        String baseType = "";

        // A missing, empty or unparsable value returns "".
        try {

            if (!StringUtils.isEmpty(contentTypes)) {
                MimeType contentType = new MimeType(contentTypes);
                baseType = contentType.getBaseType();
            }
        } catch (MimeTypeParseException e) {
            e.printStackTrace();
        }

        return baseType;
    }

    public static void OnAppActiviyResume() {
        if (!sAppActivityResumed) {
            sAppActivityResumed = true;
            sAppActivityResumeState++;
        }
    }

    public static void OnAppActivitySuspend() {
        if (sAppActivityResumed) {
            sAppActivityResumed = false;
            sAppActivityResumeState++;
        }
    }

    public static long GetAppActivityResumeState() {
        return sAppActivityResumeState;
    }
}
