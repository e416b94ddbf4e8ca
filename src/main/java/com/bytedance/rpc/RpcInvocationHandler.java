/*
 * Dynamic-proxy handler that turns each call on a service interface method into an RpcRequest. It
 * passes that request to RpcInvoker.invokeWithIntercept and returns its result. Each Method is
 * parsed once into an RpcMethod using the service class and then cached. Every call reuses that
 * RpcMethod together with the handler's single RpcInvokeContext.
 */
package com.bytedance.rpc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class RpcInvocationHandler implements InvocationHandler {

    private Class<?> mClazz;
    private RpcInvoker mRpcInvoker;
    private RpcInvokeContext mRpcInvokeContext;
    /**
     * Keyed by Method. Entries are never removed, so the cache grows with the number of distinct
     * methods called.
     */
    private final Map<Method, RpcMethod> mMethodCache = new LinkedHashMap<>();

    public RpcInvocationHandler(Class<?> clazz, RpcInvoker rpcInvoker, RpcInvokeContext invokeContext) {
        mClazz = clazz;
        mRpcInvoker = rpcInvoker;
        mRpcInvokeContext = invokeContext;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        final RpcRequest request = createRpcRequest(mRpcInvokeContext, method, args);
        return mRpcInvoker.invokeWithIntercept(request);
    }

    public RpcInvokeContext getRpcInvokeContext() {
        return mRpcInvokeContext;
    }

    private RpcRequest createRpcRequest(RpcInvokeContext invokeContext, Method method, Object[] args) {
        return loadRpcMethod(method).toRequest(invokeContext, args);
    }

    private RpcMethod loadRpcMethod(Method method) {
        // The lock makes the get and put atomic, so concurrent first calls of one method build a
        // single RpcMethod.
        synchronized (mMethodCache) {
            RpcMethod result = mMethodCache.get(method);
            if (result == null) {
                result = new RpcMethod(mClazz, method);
                mMethodCache.put(method, result);
            }
            return result;
        }
    }
}
