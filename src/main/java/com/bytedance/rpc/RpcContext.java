/*
 * Keeps the RPC state that all services share: the application, the current config, four global
 * interceptor lists, and business models registered per uri. The model for a uri is turned into
 * header and query maps only on its first use. registerBizModel stores a model. The first
 * collectCommonParams for that uri takes the model out of mCommonParams, dumps it through
 * SerializeManager and caches the resulting maps. Later calls only copy the cached maps. All
 * per-uri state is guarded by the mCommonParams lock. RpcInvokeContext reads the interceptor lists
 * through the package-private getters and copies them into arrays.
 */
package com.bytedance.rpc;

import android.app.Application;

import com.bytedance.rpc.callback.RpcInterceptor;
import com.bytedance.rpc.callback.RpcInvokeInterceptor;
import com.bytedance.rpc.serialize.SerializeManager;
import com.bytedance.rpc.transport.TransportRequestInterceptor;
import com.bytedance.rpc.transport.TransportResultInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpcContext {

    private final Application mApplicationContext;
    private RpcConfig mConfig;
    /**
     * Global interceptors, kept in insertion order. RpcInvokeContext places them ahead of its own
     * per-service interceptors.
     */
    private final List<RpcInterceptor> mRpcInterceptorList = new ArrayList<>(4);
    private final List<TransportRequestInterceptor> mTransportRequestInterceptorList = new ArrayList<>(2);
    private final List<TransportResultInterceptor> mTransportResultInterceptorList = new ArrayList<>(2);
    private final List<RpcInvokeInterceptor> mRpcInvokeInterceptor = new ArrayList<>(2);
    /**
     * Maps a uri to a model that has not been expanded yet. collectCommonParams removes the entry
     * when it expands it, so an expanded uri lives only in the two cache maps below.
     */
    private final Map<String, Object> mCommonParams = new HashMap<>(4);
    /**
     * Expanded header entries per uri, filled by loadCommonParams and read or dropped only while
     * holding the mCommonParams lock, like mCommonQueries.
     */
    private final Map<String, Map<String, String>> mCommonHeaders = new HashMap<>(2);
    private final Map<String, Map<String, String>> mCommonQueries = new HashMap<>(2);

    RpcContext(Application context, RpcConfig config) {
        this.mApplicationContext = context;
        this.mConfig = config;
    }

    public Application getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Ignores null and any interceptor already present by equals, so adding the same one twice
     * keeps a single entry and one remove call takes it out.
     */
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

    public void addTransportRequestInterceptor(TransportRequestInterceptor interceptor) {
        if (interceptor != null) {
            synchronized (mTransportRequestInterceptorList) {
                if (!mTransportRequestInterceptorList.contains(interceptor)) {
                    mTransportRequestInterceptorList.add(interceptor);
                }
            }
        }
    }

    public void removeTransportRequestInterceptor(TransportRequestInterceptor interceptor) {
        if (interceptor != null) {
            synchronized (mTransportRequestInterceptorList) {
                mTransportRequestInterceptorList.remove(interceptor);
            }
        }
    }

    public void addTransportResultInterceptor(TransportResultInterceptor interceptor) {
        if (interceptor != null) {
            synchronized (mTransportResultInterceptorList) {
                if (!mTransportResultInterceptorList.contains(interceptor)) {
                    mTransportResultInterceptorList.add(interceptor);
                }
            }
        }
    }

    public void removeTransportResultInterceptor(TransportResultInterceptor interceptor) {
        if (interceptor != null) {
            synchronized (mTransportResultInterceptorList) {
                mTransportResultInterceptorList.remove(interceptor);
            }
        }
    }

    public void addRpcInvokeInterceptor(RpcInvokeInterceptor interceptor) {
        if (interceptor != null && !mRpcInvokeInterceptor.contains(interceptor)) {
            mRpcInvokeInterceptor.add(interceptor);
        }
    }

    public void removeRpcInvokeInterceptor(RpcInvokeInterceptor interceptor) {
        if (interceptor != null) {
            mRpcInvokeInterceptor.remove(interceptor);
        }
    }

    public RpcConfig getRpcConfig() {
        return mConfig;
    }

    /**
     * Swaps the config reference. RpcInvokeContext reads it through getRpcConfig on every use, so
     * later requests see the new config.
     */
    void updateRpcConfig(RpcConfig config) {
        mConfig = config;
    }

    /**
     * Returns the live list rather than a copy. RpcInvokeContext holds the list's own monitor
     * while copying it, matching the locks in the add and remove methods.
     */
    List<RpcInterceptor> getRpcInterceptors() { return mRpcInterceptorList; }

    List<TransportRequestInterceptor> getTransportRequestInterceptors() {
        return mTransportRequestInterceptorList;
    }

    List<TransportResultInterceptor> getTransportResultInterceptors() {
        return mTransportResultInterceptorList;
    }

    List<RpcInvokeInterceptor> getRpcInvokeInterceptors() { return mRpcInvokeInterceptor; }

    /**
     * A later register for the same uri replaces the model; when an earlier one was stored or already
     * expanded, the cached header and query maps for that uri are removed and emptied.
     */
    void registerBizModel(String uri, Object object) {
        synchronized (mCommonParams) {
            Object old = mCommonParams.put(uri, object);
            // A non-null old value means a model was replaced before it was expanded. The
            // containsKey checks cover a model that was already expanded and removed from
            // mCommonParams. In both cases the cached maps are dropped, so the next
            // collectCommonParams dumps the new model.
            if (old != null || mCommonHeaders.containsKey(uri) || mCommonQueries.containsKey(uri)) {
                Map<String, String> oldHeader = mCommonHeaders.remove(uri);
                Map<String, String> oldQuery = mCommonQueries.remove(uri);
                if (oldHeader != null) {
                    oldHeader.clear();
                }
                if (oldQuery != null) {
                    oldQuery.clear();
                }
            }
        }
    }

    /**
     * Copies the cached header and query entries for uri into the caller's maps, overwriting equal
     * keys, and returns true. It returns false when nothing is cached or pending for uri, leaving
     * the maps untouched.
     */
    boolean collectCommonParams(String uri, Map<String, String> headers, Map<String, String> queries) {
        synchronized (mCommonParams) {
            Map<String, String> headerParams = mCommonHeaders.get(uri);
            Map<String, String> queryParams = mCommonQueries.get(uri);
            // Expansion is needed only when a cache map is missing. Removing the model means a
            // second call for the same uri goes straight to the cache.
            if (headerParams == null || queryParams == null) {
                Object commonParams = mCommonParams.remove(uri);
                if (commonParams != null) {
                    loadCommonParams(uri, commonParams);
                    headerParams = mCommonHeaders.get(uri);
                    queryParams = mCommonQueries.get(uri);
                }
            }
            if (headerParams != null && queryParams != null) {
                headers.putAll(headerParams);
                queries.putAll(queryParams);
                return true;
            }
        }
        return false;
    }

    private void loadCommonParams(String uri, Object object) {
        // Both maps are stored even if the dump leaves them empty. An empty model therefore still
        // counts as loaded, and collectCommonParams returns true for it.
        final Map<String, String> headers = new HashMap<>(8);
        final Map<String, String> params = new HashMap<>(8);
        SerializeManager.dump(object, headers, params, null);
        mCommonHeaders.put(uri, headers);
        mCommonQueries.put(uri, params);
    }
}
