/*
 * Holds one outgoing RPC call: the invoke context, the RpcMethod, the arguments with any callback
 * removed, the callback, and an id from a shared static producer. Path, verb, operation,
 * serializer and params flag are read through to RpcMethod. The constructor normalizes the
 * method's return type and fixes the type the response should be converted to. For async calls
 * that type comes from the callback's generic type; for sync calls it comes from the return type
 * or a Class argument. collectCommonParams asks the invoke context to fill headers and queries,
 * once per business parameter key.
 */
package com.bytedance.rpc;

import com.bytedance.rpc.callback.RpcCallback;
import com.bytedance.rpc.internal.RequestIdMonitor;
import com.bytedance.rpc.internal.TypeUtils;
import com.bytedance.rpc.serialize.SerializeType;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Map;

/**
 * RPC 请求。
 *
 */
public class RpcRequest {
    /**
     * Static, so ids come from one producer shared by all requests; created with bounds 1 and
     * 999999999.
     */
    private static RequestIdMonitor sSeqIdProducer = new RequestIdMonitor(1, 999999999);
    private int mRequestId;

    private RpcInvokeContext mInvokeContext;
    private RpcMethod mRpcMethod;
    private Object[] mArgs;
    private RpcCallback mCallback;

    protected Type mRequiredResponseType;
    protected Type mReturnType;

    RequestModifier mRequestModify;

    /**
     * constructor for clone<br/>
     * note : fields are copied by reference
     */
    public RpcRequest(RpcRequest oldRpcRequest) {
        // A null source leaves every field at its default, including request id 0. A copy keeps
        // the same request id, so both requests report one id.
        if (oldRpcRequest != null) {
            mInvokeContext = oldRpcRequest.mInvokeContext;
            mRpcMethod = oldRpcRequest.mRpcMethod;
            mArgs = oldRpcRequest.mArgs;
            mCallback = oldRpcRequest.mCallback;
            mRequiredResponseType = oldRpcRequest.mRequiredResponseType;
            mReturnType = oldRpcRequest.mReturnType;
            mRequestId = oldRpcRequest.mRequestId;
            mRequestModify = oldRpcRequest.mRequestModify;
        }
    }

    RpcRequest(RpcInvokeContext invokeContext, RpcMethod rpcMethod, Object[] args, RpcCallback callback, Type callbackType) {
        mInvokeContext = invokeContext;
        mRpcMethod = rpcMethod;
        mArgs = args;
        mCallback = callback;
        //每一次请求生成一个 id
        mRequestId = sSeqIdProducer.generateRingId();
        // Normalized before the sync branch, which compares it with Object.class.
        mReturnType = TypeUtils.normalizeType(mRpcMethod.getReturnType());

        // Async-ness comes from RpcMethod's callback index, not from whether a callback object was
        // passed, so callback may be null here.
        if (isAsyncRequest()) {
            mRequiredResponseType = parserRequiredResponseType(callback, callbackType);
        } else {
            mRequiredResponseType = parserResponseTypeFromArguments(args, mReturnType);
        }
    }

    public int getRequestId() {
        return mRequestId;
    }

    public String getBaseUrl() {
        return mInvokeContext.getRpcConfig().getBaseUrl();
    }

    public String getPath() {
        return mRpcMethod.getPath();
    }

    public String getOperationType() {
        return mRpcMethod.getOperationType();
    }

    public boolean isPostRequest() {
        return mRpcMethod.isPostRequest();
    }

    public boolean isParamsNeed() {
        return mRpcMethod.isParamsNeed();
    }

    public SerializeType getSerializeType() {
        return mRpcMethod.getSerializeType();
    }

    public RpcInvokeContext getRpcInvokeContext() {
        return mInvokeContext;
    }

    public RpcMethod getRpcMethod() {
        return mRpcMethod;
    }

    public Method getMethod() {
        return mRpcMethod.getMethod();
    }

    public Object[] getArguments() {
        return mArgs;
    }

    public RpcCallback getCallback() {
        return mCallback;
    }

    public Class getServiceClass() {
        return mRpcMethod.getServiceClass();
    }

    public Type getReturnType() {
        return mReturnType;
    }

    /**
     * For async request, the type is parsed from the callback parameter's type arguments, not from the method
     * signature's return type. If that type argument is a wildcard, the first generic interface of the callback
     * argument decides it. For example:
     * <p>
     * void foo(RpcCallback<?> callback);
     * <p>
     * called with a callback implementing RpcCallback<User> gives User.
     * <p>
     * For sync request whose return type is Object, a Class argument decides it; otherwise it is the return type.
     */
    public Type getRequiredResponseType() {
        return mRequiredResponseType;
    }


    public boolean isAsyncRequest() {
        return mRpcMethod.isAsyncRequest();
    }

    boolean collectCommonParams(Map<String, String> headers, Map<String, String> queries) {
        String[] bizParams = mRpcMethod.getBizParams();
        int bizParamsCnt = bizParams == null ? 0 : bizParams.length;
        // With no business parameter keys the context is asked once, with a null key.
        if (bizParamsCnt == 0) {
            return mInvokeContext.collectCommonParams(null, headers, queries);
        } else {
            int collectCnt = 0;
            // Every key is tried even after one fails; the result is true only if all succeed, so
            // 2 of 3 gives false.
            for (int i = 0; i < bizParamsCnt; i++) {
                if (mInvokeContext.collectCommonParams(bizParams[i], headers, queries)) {
                    collectCnt++;
                }
            }
            return collectCnt == bizParamsCnt;
        }
    }

    private Type parserResponseTypeFromArguments(Object[] args, Type defaultType) {
        Type adjustType = null;
        // Only a return type of exactly Object lets arguments decide. The loop does not stop
        // early, so the last Class argument wins: ("x", User.class, Order.class) gives
        // Order.class.
        if (defaultType == Object.class && args.length > 0) {
            for (Object arg : args) {
                if (arg instanceof Class) {
                    adjustType = (Class<?>) arg;
                }
            }
        }

        return adjustType == null ? defaultType : adjustType;
    }

    private Type parserRequiredResponseType(RpcCallback callback, Type callbackType) {
        //support generic type
        Type finalType = null;
        // A callback parameter declared as a plain class yields a Class here, not a
        // ParameterizedType, so the result is null.
        if (callbackType instanceof ParameterizedType) {
            Type[] actualTypeArguments = ((ParameterizedType) callbackType).getActualTypeArguments();
            finalType = (actualTypeArguments == null || actualTypeArguments.length == 0) ? null : actualTypeArguments[0];
        }

        // Only the callback object's first directly implemented interface is examined. An
        // anonymous new RpcCallback<User>() {} resolves to User, while a callback that gets
        // RpcCallback through a superclass, or whose first interface is unparameterized, leaves
        // the wildcard as the result.
        if (finalType instanceof WildcardType) {
            //maybe generic type
            Type[] genericTypes = callback == null ? null : callback.getClass().getGenericInterfaces();
            if (genericTypes != null && genericTypes.length > 0 && genericTypes[0] instanceof  ParameterizedType) {
                finalType = ((ParameterizedType) genericTypes[0]).getActualTypeArguments()[0];
            }
        }

        return finalType;
    }
}
