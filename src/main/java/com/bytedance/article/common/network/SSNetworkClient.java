/*
 * Adapts the generic NetworkClient calls to a Retrofit-style ICommonApi service that
 * RetrofitUtils.createSsService builds for each request. Every public method first splits the URL
 * with parseUrl into a base (scheme, host, port) and an encoded path with query, creates the
 * service for that base, turns the header map into Header objects, and runs the call synchronously
 * with execute().body(). The three post variants wrap any failure in CommonHttpException, carrying
 * the status code when the caught exception exposes one and 0 otherwise. The byte-body posts
 * remove Content-Type from the caller's header map so it travels on the body instead.
 */
package com.bytedance.article.common.network;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.common.utility.CommonHttpException;
import com.bytedance.common.utility.NetworkClient;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SSNetworkClient extends NetworkClient {

    /**
     * A null map yields null rather than an empty list; otherwise headers keep the map's iteration
     * order, one Header per entry.
     */
    private static List<Header> convertHeaders(Map<String, String> requestHeaders) {
        if (requestHeaders == null) {
            return null;
        }
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            headers.add(new Header(entry.getKey(), entry.getValue()));
        }
        return headers;
    }

    private static Pair<String, String> parseUrl(String url) throws Exception {
        Uri uri = Uri.parse(url);
        StringBuilder hostBuilder = new StringBuilder();
        String protocol = uri.getScheme();
        String host = uri.getHost();
        int port = uri.getPort();

        if (null != host) {
            if (null != protocol ) {
                hostBuilder.append(protocol).append("://");
            }
            hostBuilder.append(host);
            if (port > 0) {
                hostBuilder.append(':').
                        append(port);
            }
        }

        String server = hostBuilder.toString();
        String path = uri.getEncodedPath();
        String queryStr = uri.getEncodedQuery();
        if (null != queryStr) {
            path += ("?" + queryStr);
        }
        return new Pair<String, String>(server, path);
    }

    @Override
    public String get (String url,
                       Map<String, String> requestHeaders,
                       ReqContext reqContext) throws Exception {

        // Unlike the post methods, get does not convert failures, so any exception reaches the
        // caller unchanged.
        Pair<String, String> pair = parseUrl(url);
        String host = pair.first;
        String path = pair.second;

        // A new service is created on every call, bound to the base parsed from this URL.
        ICommonApi ssApi = RetrofitUtils.createSsService(host, ICommonApi.class);
        // Common parameters are added only when a context is given and its addCommonParams flag is
        // set; a null context means false.
        return ssApi.get(-1, path, convertHeaders(requestHeaders),
                ( null != reqContext ? reqContext.addCommonParams : false))
                .execute().body();
    }

    @Override
    public String post(String url, List<Pair<String, String>> params,
                       Map<String, String> requestHeaders,
                       ReqContext reqContext) throws CommonHttpException {

        try {
            Pair<String, String> pair = parseUrl(url);
            String host = pair.first;
            String path = pair.second;

            ICommonApi ssApi = RetrofitUtils.createSsService(host, ICommonApi.class);
            // LinkedHashMap keeps the form fields in list order. For a duplicate key the later
            // value wins but stays at the first key's position, so ("a","1"),("a","2") sends a=2
            // once.
            Map<String, String> fields = new LinkedHashMap<>();
            if (null != params) {
                for (Pair<String, String> param : params) {
                    fields.put(param.first, param.second);
                }
            }
            return ssApi.postForm(-1, path, fields,
                    convertHeaders(requestHeaders), (null != reqContext
                            ? reqContext.addCommonParams : false)).execute().body();
        } catch (Exception e) {
            // HttpResponseException and CronetIOException both carry a status code, which is kept.
            // Any other exception, such as a URL parse error, becomes status 0 with the original
            // message.
            if (e instanceof HttpResponseException) {
                int statusCode = ((HttpResponseException) e).getStatusCode();
                throw new CommonHttpException(statusCode, e.getMessage());
            } else if (e instanceof CronetIOException) {
                int statusCode = ((CronetIOException) e).getStatusCode();
                throw new CommonHttpException(statusCode, e.getMessage());
            }
            throw new CommonHttpException(0, e.getMessage());
        }
    }

    @Override
    public String post(String url, byte[] bytes,
                       Map<String, String> requestHeaders,
                       ReqContext reqContext) throws CommonHttpException {

        try {
            Pair<String, String> pair = parseUrl(url);
            String host = pair.first;
            String path = pair.second;

            ICommonApi ssApi = RetrofitUtils.createSsService(host, ICommonApi.class);
            String contentType = null;
            if (null != requestHeaders) {
                // The header lookup uses the exact key "Content-Type", so a differently cased key
                // stays among the headers. Removing it changes the caller's map. When it is
                // absent, the body's content type is null.
                contentType = requestHeaders.get("Content-Type");
                requestHeaders.remove("Content-Type");
            }
            List<Header> headers = convertHeaders(requestHeaders);

            boolean addCommonParams = null != reqContext ? reqContext.addCommonParams : false;

            TypedByteArray body = new TypedByteArray(contentType, bytes);
            return ssApi.postData(-1, path,
                    body, headers, addCommonParams).execute().body();
        } catch (Exception e) {
            if (e instanceof HttpResponseException) {
                int statusCode = ((HttpResponseException) e).getStatusCode();
                throw new CommonHttpException(statusCode, e.getMessage());
            } else if (e instanceof CronetIOException) {
                int statusCode = ((CronetIOException) e).getStatusCode();
                throw new CommonHttpException(statusCode, e.getMessage());
            }
            throw new CommonHttpException(0, e.getMessage());
        }
    }
    @Override
    public byte[] postDataStream(String url, byte[] bytes,
                       Map<String, String> requestHeaders,
                       ReqContext reqContext) throws CommonHttpException {

        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            Pair<String, String> pair = parseUrl(url);
            String host = pair.first;
            String path = pair.second;

            ICommonApi ssApi = RetrofitUtils.createSsService(host, ICommonApi.class);
            String contentType = null;
            // Same Content-Type handling as the byte post: it is taken from the caller's map,
            // removed there, and set on the body instead.
            if (null != requestHeaders) {
                contentType = requestHeaders.get("Content-Type");
                requestHeaders.remove("Content-Type");
            }
            List<Header> headers = convertHeaders(requestHeaders);

            boolean addCommonParams = null != reqContext ? reqContext.addCommonParams : false;

            TypedByteArray body = new TypedByteArray(contentType, bytes);
            TypedInput result = ssApi.postDataStream(-1, path,
                    body, headers, addCommonParams).execute().body();

            // The whole response is read into memory in 1024-byte chunks until read returns -1; an
            // empty body yields a zero-length array.
            inputStream = result.in();
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            if (e instanceof HttpResponseException) {
                int statusCode = ((HttpResponseException) e).getStatusCode();
                throw new CommonHttpException(statusCode, e.getMessage());
            } else if (e instanceof CronetIOException) {
                int statusCode = ((CronetIOException) e).getStatusCode();
                throw new CommonHttpException(statusCode, e.getMessage());
            }
            throw new CommonHttpException(0, e.getMessage());
        } finally {
            // This runs on success and on failure alike. Close errors are only printed, so they
            // never replace the returned bytes or the CommonHttpException already being thrown.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
