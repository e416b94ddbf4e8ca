/*
 * Per-service view over a shared RpcContext. It adds its own RpcInterceptor list and an
 * RpcRequestModifier that holds timeouts, base url, extra headers and queries, and it delegates
 * config, application and the global lists to RpcContext. The interceptor getters return array
 * snapshots, so callers can iterate them while other threads add or remove interceptors.
 * collectCommonParams layers the config-wide headers and queries under the per-uri common params.
 */
package com.bytedance.rpc;

import android.app.Application;

import com.bytedance.rpc.callback.RpcInterceptor;
import com.bytedance.rpc.callback.RpcInvokeInterceptor;
import com.bytedance.rpc.transport.TransportRequestInterceptor;
import com.bytedance.rpc.transport.TransportResultInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RpcInvokeContext {

    private RpcContext mContext;
    private final List<RpcInterceptor> mRpcInterceptorList = new ArrayList<>(4);
    private RpcRequestModifier mModifier;

    RpcInvokeContext(RpcContext context) {
        this.mContext = context;
        // The modifier is built from the same shared context, so updateConfig and the setters act
        // on the settings of this one service.
        this.mModifier = new RpcRequestModifier(context);
    }

    public void addRpcInterceptor(RpcInterceptor interceptor) {
        if (interceptor != null) {
            synchronized (mRpcInterceptorList) {
                if (!mRpcInterceptorList.contains(interceptor)) {
                    mRpcInterceptorList.add(interceptor);
                }
            }
        }
    }

    public void removeRpcInterceptor(RpcInterceptor interceptor) {
        if (interceptor != null) {
            synchronized (mRpcInterceptorList) {
                mRpcInterceptorList.remove(interceptor);
            }
        }
    }

    public void setTimeout(long connectionTimeoutMS, long readTimeoutMS, long writeTimeoutMS) {
        mModifier.setTimeout(connectionTimeoutMS, readTimeoutMS, writeTimeoutMS);
    }

    public void setBaseUrl(String baseUrl) {
        mModifier.setBaseUrl(baseUrl);
    }

    public void addHeader(String key, String value) {
        mModifier.addHeader(key, value);
    }

    public void addQuery(String key, String value) {
        mModifier.addQuery(key, value);
    }

    void updateConfig(RpcConfig updateConfig) {
        mModifier.updateConfig(updateConfig);
    }

    /**
     * Config headers and queries are copied first, so per-uri entries with the same key replace
     * them. A null uri stops after the config entries and still returns true. Otherwise the result
     * is whether RpcContext had params for the uri.
     */
    boolean collectCommonParams(String uri, Map<String, String> header, Map<String, String> query) {
        final RpcConfig rpcConfig = getRpcConfig();
        header.putAll(rpcConfig.getHeaders());
        query.putAll(rpcConfig.getQueries());
        if (uri == null) {
            return true;
        }
        return mContext.collectCommonParams(uri, header, query);
    }

    Application getApplication() {
        return mContext.getApplicationContext();
    }

    RpcConfig getRpcConfig() {
        return mContext.getRpcConfig();
    }

    RpcRequestModifier getModifier() {
        return mModifier;
    }

    /**
     * Merges the global and local snapshots into a new array, with global interceptors first. For
     * example, 2 global and 1 local give a length-3 array with the local interceptor at index 2.
     * Each list is copied under its own lock, so the two copies are not taken atomically together.
     */
    RpcInterceptor[] getRpcInterceptors() {
        final List<RpcInterceptor> globalList = mContext.getRpcInterceptors();
        final RpcInterceptor[] globalArray;
        if (globalList == null) {
            globalArray = new RpcInterceptor[0];
        } else {
            synchronized (globalList) {
                globalArray = globalList.toArray(new RpcInterceptor[0]);
            }
        }
        final RpcInterceptor[] localArray;
        synchronized (mRpcInterceptorList) {
            localArray = mRpcInterceptorList.toArray(new RpcInterceptor[0]);
        }
        int sizeGlobal = globalArray.length;
        int sizeLocal = localArray.length;
        final RpcInterceptor[] result = new RpcInterceptor[sizeGlobal + sizeLocal];
        if (sizeGlobal > 0) {
            // The global snapshot fills result from index 0, leaving the later slots for local
            // interceptors.
            System.arraycopy(globalArray, 0, result, 0, sizeGlobal);
        }
        // Local interceptors start right after the global ones, at index sizeGlobal.
        if (sizeLocal > 0) {
            System.arraycopy(localArray, 0, result, sizeGlobal, sizeLocal);
        }
        return result;
    }

    TransportRequestInterceptor[] getTransportRequestInterceptors() {
        final List<TransportRequestInterceptor> list = mContext.getTransportRequestInterceptors();
        if (list == null) {
            return new TransportRequestInterceptor[0];
        }
        synchronized (list) {
            return list.toArray(new TransportRequestInterceptor[0]);
        }
    }

    TransportResultInterceptor[] getTransportResultInterceptors() {
        final List<TransportResultInterceptor> list = mContext.getTransportResultInterceptors();
        if (list == null) {
            return new TransportResultInterceptor[0];
        }
        synchronized (list) {
            return list.toArray(new TransportResultInterceptor[0]);
        }
    }

    /**
     * The array is sized from the list before copying, and toArray fills it in place when the
     * sizes match.
     */
    RpcInvokeInterceptor[] getRpcInvokeInterceptors() {
        final List<RpcInvokeInterceptor> list = mContext.getRpcInvokeInterceptors();
        final int size = list == null ? 0 : list.size();
        RpcInvokeInterceptor[] result = new RpcInvokeInterceptor[size];
        if (size > 0) {
            list.toArray(result);
        }
        return result;
    }

    /**
     * Returns the sum of the three timeouts plus 100, but only when all three are positive. For
     * example, 10000, 15000 and 15000 give 40100, while any zero or negative timeout gives 0.
     */
    public long getMonitorTimeout() {
        final long connectionTimeout = mModifier.getConnectTimeout();
        final long readTimeout = mModifier.getReadTimeout();
        final long writeTimeout = mModifier.getWriteTimeout();
        if (connectionTimeout > 0 && readTimeout > 0 && writeTimeout > 0) {
            return connectionTimeout + readTimeout + writeTimeout + 100;
        }
        return 0;
    }
}
