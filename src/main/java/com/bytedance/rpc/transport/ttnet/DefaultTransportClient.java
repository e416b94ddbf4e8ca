/*
 * Sends RPC transport requests over a Retrofit-based HTTP stack, either asynchronously through
 * enqueue or synchronously through execute. Each request passes through visitApi, which splits the
 * URL into host and path, picks a per-host RetrofitApi from a cache, builds a GET, form POST or
 * body POST call and records it in mCalls by request id so cancel can reach it. convert wraps the
 * SsResponse in a TransportResponse whose body stream reports success metrics when it is closed,
 * while failures go to reportError. Both report paths finish by cancelling the call if it is not
 * already cancelled.
 */
package com.bytedance.rpc.transport.ttnet;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.ExpandCallback;
import com.bytedance.retrofit2.IMetricsCollect;
import com.bytedance.retrofit2.RequestBuilder;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.MultipartTypedOutput;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedFile;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.retrofit2.mime.TypedString;
import com.bytedance.rpc.RpcContext;
import com.bytedance.rpc.RpcDataBuilder;
import com.bytedance.rpc.internal.RpcUtils;
import com.bytedance.rpc.log.Logger;
import com.bytedance.rpc.serialize.ByteType;
import com.bytedance.rpc.transport.StreamClosedCallback;
import com.bytedance.rpc.transport.TransportCallback;
import com.bytedance.rpc.transport.TransportClient;
import com.bytedance.rpc.transport.TransportInput;
import com.bytedance.rpc.transport.TransportRequest;
import com.bytedance.rpc.transport.TransportResponse;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.bytedance.ttnet.http.RequestContext;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultTransportClient implements TransportClient {
    /**
     * Per-host API cache keyed by the host that parseUrl extracts; weak values let an API be
     * collected, after which getApi rebuilds it.
     */
    private Map<String, WeakReference<RetrofitApi>> mApiMap = new ConcurrentHashMap<>(4);
    /**
     * In-flight calls keyed by request id, removed on completion, failure or cancel.
     */
    private Map<Integer, WeakReference<Call<TypedInput>>> mCalls = new ConcurrentHashMap<>(4);
    /**
     * Stays null until the first addOkInterceptor, so getApi passes null to createSsRetrofit
     * before any interceptor is registered.
     */
    private static volatile List<Interceptor> sOkInterceptor = null;

    /**
     * Double-checked locking creates the list at most once, and the volatile field makes the new
     * list visible to other threads; null interceptors are ignored and an equal one already
     * present is not added twice.
     */
    public static void addOkInterceptor(Interceptor interceptor) {
        if (null != interceptor) {
            if (null == sOkInterceptor) {
                synchronized (DefaultTransportClient.class) {
                    if (null == sOkInterceptor) {
                        sOkInterceptor = Collections.synchronizedList(new ArrayList<Interceptor>(2));
                    }
                }
            }

            if (!sOkInterceptor.contains(interceptor)) {
                sOkInterceptor.add(interceptor);
            }
        }
    }

    /**
     * Does nothing if no interceptor was ever added, since the list does not exist yet.
     */
    public static void removeOkInterceptor(Interceptor interceptor) {
        if (null != interceptor && null != sOkInterceptor) {
            sOkInterceptor.remove(interceptor);
        }
    }

    public DefaultTransportClient(RpcContext context) {

    }

    @Override
    public void transport(final TransportRequest request, final TransportCallback callback) throws Exception {
        // Captured before enqueue so the callback can remove this request's entry from mCalls.
        final int requestId = request.getRequestId();
        final Call<TypedInput> call = visitApi(request);
        // Success is handled in onAsyncResponse; onResponse and onAsyncPreRequest do nothing.
        call.enqueue(new ExpandCallback<TypedInput>() {
            @Override
            public void onAsyncResponse(Call<TypedInput> call, SsResponse<TypedInput> ssResponse) {
                try {
                    // If convert or onSuccess throws, the caller gets onFailure and the error is
                    // reported; on success, reporting waits until the body stream closes.
                    callback.onSuccess(convert(call, ssResponse));
                } catch (Exception e) {
                    callback.onFailure(e);
                    reportError(call, e);
                } finally {
                    // Runs whether or not the callback threw, so the id never stays registered.
                    mCalls.remove(requestId);
                }
            }

            @Override
            public void onResponse(Call<TypedInput> call, SsResponse<TypedInput> ssResponse) {
            }

            @Override
            public void onFailure(Call<TypedInput> call, Throwable throwable) {
                try {
                    callback.onFailure(throwable);
                } finally {
                    // In finally so reporting and cleanup still happen when the caller's onFailure
                    // throws.
                    reportError(call, throwable);
                    mCalls.remove(requestId);
                }
            }

            @Override
            public void onAsyncPreRequest(RequestBuilder requestBuilder) {

            }
        });
    }

    @Override
    public TransportResponse transport(TransportRequest request) throws Exception {
        // Stays null if visitApi throws; reportInner then skips both metrics collection and
        // cancel.
        Call<TypedInput> call = null;
        try {
            call = visitApi(request);
            SsResponse<TypedInput> response = call.execute();

            return convert(call, response);
        } catch (Throwable e) {
            reportError(call, e);
            throw e;
        } finally {
            mCalls.remove(request.getRequestId());
        }
    }

    @Override
    public void cancel(int requestId) {
        // A cleared reference or an already cancelled call is left alone, but the entry is removed
        // in every case.
        WeakReference<Call<TypedInput>> weakRef = mCalls.get(requestId);

        if (weakRef != null && weakRef.get() != null) {
            if (!weakRef.get().isCanceled()) {
                weakRef.get().cancel();
            }
        }
        mCalls.remove(requestId);
    }

    @Override
    public void destroy() {
        // Drops both caches without cancelling in-flight calls; a later cancel for those ids finds
        // nothing.
        mApiMap.clear();
        mCalls.clear();
    }

    private Call<TypedInput> visitApi(TransportRequest request) throws Exception {
        final int requestIdFinal = request.getRequestId();
        String url = request.getUrl();
        boolean params_need = request.isParamsNeed();
        RpcDataBuilder.SerializerData rd = request.getRequestData();

        List<Header> tempHead = new LinkedList<Header>();
        // Query parameters are copied into a mutable map that parseUrl receives and that is then
        // passed to the API call.
        Map<String, String> tempQuery = new LinkedHashMap<String, String>(rd.getQueries());
        Call<TypedInput> call;

        final RequestContext requestContext = new RequestContext();
        requestContext.timeout_connect = request.getConnectTimeout();
        requestContext.timeout_read = request.getReadTimeout();
        requestContext.timeout_write = request.getWriteTimeout();

        for (Map.Entry<String, String> entry : rd.getHeaders().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Headers with a null key or value are dropped rather than sent.
            if (key != null && value != null) {
                tempHead.add(new Header(key, value));
            }
        }
        // The host selects the cached API; the path and queries go into the call itself.
        Pair<String, String> info = UrlUtils.parseUrl(url, tempQuery);
        String host = info.first;
        String path = info.second;

        final RetrofitApi api = getApi(host);

        // Form data uses api.form with the fields map; any other POST sends the body built by
        // createTypedOutput.
        if (request.isPostMethod()) {
            if (rd.isFormData()) {
                Map<String, String> fields = new LinkedHashMap<>(rd.getFields());
                call = api.form(params_need, path, tempQuery, fields, tempHead, requestContext);
            } else {
                call = api.post(params_need, path, tempQuery, createTypedOutput(rd), tempHead, requestContext);
            }
        } else {
            call = api.get(params_need, path, tempQuery, tempHead, requestContext);
        }

        // Registered before the caller enqueues or executes, so cancel works while the request is
        // running.
        mCalls.put(requestIdFinal, new WeakReference<Call<TypedInput>>(call));
        return call;
    }

    private TypedOutput createTypedOutput(RpcDataBuilder.SerializerData rd) {
        TypedOutput output = null;
        // Multipart bodies take fields only when RpcUtils.isVisible accepts both key and value;
        // files skip null values and fall back to the file name as part name when the key is
        // invisible; every byte entry becomes a named part.
        if (rd.isMutiData()) {
            MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
            output = multipartTypedOutput;
            for (Map.Entry<String, String> entry : rd.getFields().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (RpcUtils.isVisible(key) && RpcUtils.isVisible(value)) {
                    multipartTypedOutput.addPart(key, new TypedString(value));
                }
            }
            for (Map.Entry<String, File> entry : rd.getFiles().entrySet()) {
                String key = entry.getKey();
                File value = entry.getValue();
                if (value != null) {
                    multipartTypedOutput.addPart(RpcUtils.isInvisible(key) ? value.getName() : key,
                            new TypedFile(null, value));
                }
            }
            for (ByteType byteType : rd.getData()) {
                multipartTypedOutput.addPart(byteType.getName(), new TypedByteArray(byteType.getContentType(),
                        byteType.getData(), byteType.getFileName()));
            }
        } else {
            // Only the first data entry is sent; with entries A and B, B is ignored, and an empty
            // list yields an empty body with no content type.
            List<ByteType> dataList = rd.getData();
            output =
                    dataList.size() == 0 ? new TypedByteArray(null, RpcUtils.EMPTY_BYTE_ARR)
                            : new TypedByteArray(dataList.get(0).getContentType(), dataList.get(0).getData());
        }
        return output;
    }

    private TransportResponse convert(final Call<TypedInput> call, SsResponse<TypedInput> response) {
        // Taken at conversion time and later stored as completeReadResponse, even though reporting
        // may happen much later when the stream closes.
        final long completeReadResponse = System.currentTimeMillis();
        final Response raw = response.raw();
        final TypedInput typeInput = response.body();
        LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

        // Success reporting is deferred to stream close so the recorded end time covers reading
        // the body.
        StreamClosedCallback streamClosedCallback = new StreamClosedCallback() {
            @Override
            public void onClosed() {
                reportOK(call, raw, completeReadResponse);
            }
        };
        TransportInput input =
                (typeInput == null) ? null : new DefaultTransportInput(typeInput, streamClosedCallback);

        if (raw.getHeaders() != null) {
            for (Header header : raw.getHeaders()) {
                // A repeated header name keeps its first position in the map but takes the last
                // value seen.
                headers.put(header.getName(), header.getValue());
            }
        }

        String httpMsg = response.raw().getReason();
        // The Reason-Phrase header is only a fallback for failed responses whose status line has
        // no reason; the map lookup is case-sensitive.
        if (TextUtils.isEmpty(httpMsg) && !response.isSuccessful()) {
            httpMsg = headers.get("Reason-Phrase");
        }

        int statusCode = response.code();

        // Without a body there is no stream to close, so report right away.
        if (input == null) {
            streamClosedCallback.onClosed();
        }

        return TransportResponse.newBuilder(statusCode)
                .setHttpMsg(httpMsg)
                .setHeaders(headers)
                .setBody(input)
                .build();
    }

    private void reportError(final Call<TypedInput> call, Throwable throwable) {
        // With raw set to null, reqInfo stays null, so an error report only collects call metrics
        // and cancels the call.
        reportInner(call, null, System.currentTimeMillis(), false, throwable);
    }

    private void reportOK(final Call<TypedInput> call, final Response raw, long completeReadResponse) {
        reportInner(call, raw, completeReadResponse, true, null);
    }

    private void reportInner(final Call<TypedInput> call,
                             final Response raw,
                             long completeReadResponse,
                             boolean isOk,
                             Throwable throwable) {
        HttpRequestInfo reqInfo = null;
        long requestEnd = System.currentTimeMillis();

        // Calls that support metrics collection are asked to collect before the monitor is fed.
        if (call instanceof IMetricsCollect) {
            IMetricsCollect metricsCollect = (IMetricsCollect) call;
            metricsCollect.doCollect();
        }

        Object reqObj = null;
        if (raw != null) {
            reqObj = raw.getExtraInfo();
        }
        if (reqObj instanceof HttpRequestInfo) {
            reqInfo = (HttpRequestInfo) reqObj;
            Logger.d(reqInfo.requestLog);
        }

        if (null != reqInfo) {
            reqInfo.completeReadResponse = completeReadResponse;
            reqInfo.requestEnd = requestEnd;

            // Duration is end minus start; a request started at 1000 and ended at 1250 reports 250
            // ms with 1000 as its start.
            long now = reqInfo.requestStart;
            long duration = reqInfo.requestEnd - now;
            String url = raw.getUrl();
            // The log id header is matched case-insensitively, unlike the Reason-Phrase lookup in
            // convert.
            String logid = RetrofitUtils.getHeaderValueIgnoreCase(raw.getHeaders(), "X-TT-LOGID");
            if (isOk) {
                NetworkParams.monitorApiSample(duration, now, url, logid, reqInfo);
            } else {
                NetworkParams.monitorApiError(duration, now, url, logid, reqInfo, throwable);
            }
        }

        // The call is cancelled once reporting is done; after a success this happens when the body
        // stream is closed.
        if (null != call && !call.isCanceled()) {
            call.cancel();
        }
    }

    private RetrofitApi getApi(String host) {
        RetrofitApi api;
        WeakReference<RetrofitApi> ref = mApiMap.get(host);
        // A missing entry and a cleared reference are both treated as a cache miss.
        api = ref == null ? null : ref.get();
        if (api == null) {
            // The current interceptor list is passed to each Retrofit built on a miss.
            Retrofit retrofit = RetrofitUtils.createSsRetrofit(host, sOkInterceptor, null);
            api = retrofit.create(RetrofitApi.class);
            mApiMap.put(host, new WeakReference<RetrofitApi>(api));
        }

        return api;
    }
}
