// Stand-in for the vendor utility library's pluggable HTTP client; the default one sends through OkHttp.
package com.bytedance.common.utility;

import android.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class NetworkClient {
    private static volatile NetworkClient sDefault;

    public static class ReqContext {
        public boolean addCommonParams;
    }

    public static NetworkClient getDefault() {
        if (sDefault == null) {
            synchronized (NetworkClient.class) {
                if (sDefault == null) {
                    sDefault = new OkHttpNetworkClient();
                }
            }
        }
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

    /** Default client: plain OkHttp calls. */
    static final class OkHttpNetworkClient extends NetworkClient {
        private final OkHttpClient client = new OkHttpClient();

        @Override
        public String get(String url, Map<String, String> requestHeaders, ReqContext reqContext) throws Exception {
            return new String(execute(builder(url, requestHeaders).get()), "UTF-8");
        }

        @Override
        public String post(String url, List<Pair<String, String>> params, Map<String, String> requestHeaders,
                ReqContext reqContext) throws CommonHttpException {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Pair<String, String> p : params) {
                    form.add(p.first, p.second);
                }
            }
            return new String(execute(builder(url, requestHeaders).post(form.build())), java.nio.charset.StandardCharsets.UTF_8);
        }

        @Override
        public String post(String url, byte[] bytes, Map<String, String> requestHeaders, ReqContext reqContext)
                throws CommonHttpException {
            return new String(postDataStream(url, bytes, requestHeaders, reqContext), java.nio.charset.StandardCharsets.UTF_8);
        }

        @Override
        public byte[] postDataStream(String url, byte[] bytes, Map<String, String> requestHeaders,
                ReqContext reqContext) throws CommonHttpException {
            String type = requestHeaders == null ? null : requestHeaders.get("Content-Type");
            RequestBody body = RequestBody.create(bytes == null ? new byte[0] : bytes,
                    type == null ? null : MediaType.parse(type));
            return execute(builder(url, requestHeaders).post(body));
        }

        private static Request.Builder builder(String url, Map<String, String> headers) {
            Request.Builder b = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    b.header(e.getKey(), e.getValue());
                }
            }
            return b;
        }

        private byte[] execute(Request.Builder builder) throws CommonHttpException {
            try (Response response = client.newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new CommonHttpException(response.code(), response.message());
                }
                return response.body() == null ? new byte[0] : response.body().bytes();
            } catch (IOException e) {
                throw new CommonHttpException(0, e.getMessage());
            }
        }
    }
}
