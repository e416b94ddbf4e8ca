// Stand-in for the vendor utility library's pluggable HTTP client; the app sets its default (SSNetworkClient).
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public abstract class NetworkClient {
    private static volatile NetworkClient sDefault;

    public static class ReqContext {
        public boolean addCommonParams;
    }

    public static NetworkClient getDefault() {
        return sDefault;
    }

    public static void setDefault(NetworkClient client) {
        sDefault = client;
    }

    public abstract String get(String url, Map<String, String> requestHeaders, ReqContext reqContext) throws Exception;

    public abstract String post(String url, List<Pair<String, String>> params, Map<String, String> requestHeaders,
            ReqContext reqContext) throws CommonHttpException;

    public abstract String post(String url, byte[] bytes, Map<String, String> requestHeaders,
            ReqContext reqContext) throws CommonHttpException;

    public byte[] postDataStream(String url, byte[] bytes, Map<String, String> requestHeaders,
            ReqContext reqContext) throws CommonHttpException {
        throw new UnsupportedOperationException();
    }

    /** Posts bytes with the given content type; gzip and addCommonParams have no meaning here. */
    public String post(String url, byte[] bytes, boolean gzip, String contentType, boolean addCommonParams)
            throws CommonHttpException {
        Map<String, String> headers = new java.util.HashMap<>();
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
        ReqContext reqContext = new ReqContext();
        reqContext.addCommonParams = addCommonParams;
        return post(url, bytes, headers, reqContext);
    }
}
