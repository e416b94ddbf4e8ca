/*
 * Describes one RPC service method for building requests. The constructor finds the first
 * parameter whose class or raw type is an RpcCallback. The request settings (operation, HTTP verb,
 * path, common-params flag, business params, serializer) are read from the method's annotations on
 * first use. getMethodAnnotations parses those settings under a lock, and the verb, path,
 * operation, params and serializer getters call it while the cached annotation array is still
 * null. getParameterTypes, getParameterAnnotations and toRequest each drop the callback position,
 * so the remaining arguments line up with the remaining types.
 */
package com.bytedance.rpc;

import com.bytedance.rpc.annotation.RpcBizParams;
import com.bytedance.rpc.annotation.RpcOperation;
import com.bytedance.rpc.annotation.RpcOption;
import com.bytedance.rpc.annotation.RpcParams;
import com.bytedance.rpc.annotation.RpcSerializer;
import com.bytedance.rpc.callback.RpcCallback;
import com.bytedance.rpc.internal.RpcUtils;
import com.bytedance.rpc.serialize.SerializeType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * RPC 方法：包含目标类和可访问的 Method。
 *
 */
class RpcMethod {

    private Method mMethod;
    private Class mServiceClass;
    /**
     * Count of declared parameters including any callback; toRequest and getParameterAnnotations
     * only strip the callback when their array is at least this long.
     */
    private int mParameterLength;

    /**
     * Position of the callback parameter found by parserCallback; -1 means no callback, so the
     * method counts as synchronous. Used to strip the callback from types, annotations and call
     * arguments.
     */
    private int mCallbackIndex = -1;
    /**
     * Declared generic type of that callback parameter, e.g. RpcCallback<User>, handed to
     * RpcRequest to derive the response type.
     */
    private Type mCallbackType;
    // lazy load
    private Type[] mParameterTypes;
    private boolean mPostRequest;
    private String mPath;
    private String mOperationType;
    private boolean mParamsNeed;
    private String[] mBizParams;
    private SerializeType mSerializeType;
    private Annotation[][] mParameterAnnotations;
    /**
     * Volatile because it is the double-checked guard for the annotation-derived fields; it
     * becomes non-null, possibly as an empty array, only after checkControlAnnotation has filled
     * mPath, mOperationType and the others.
     */
    private volatile Annotation[] mMethodAnnotation;

    RpcMethod(Class serviceClass, Method method) {
        mMethod = method;
        mServiceClass = serviceClass;
        Type[] parameterTypes = method.getGenericParameterTypes();
        mParameterLength = parameterTypes == null ? 0 : parameterTypes.length;
        parserCallback(parameterTypes, mParameterLength);
    }

    public String getPath() {
        if (mMethodAnnotation == null) {
            getMethodAnnotations();
        }
        // mPath stays null when the operation string has no space after the verb, so callers get
        // an empty path instead.
        return mPath == null ? "" : mPath;
    }

    public String getOperationType() {
        if (mMethodAnnotation == null) {
            getMethodAnnotations();
        }
        return mOperationType == null ? "" : mOperationType;
    }

    public boolean isPostRequest() {
        if (mMethodAnnotation == null) {
            getMethodAnnotations();
        }
        return mPostRequest;
    }

    public boolean isParamsNeed() {
        if (mMethodAnnotation == null) {
            getMethodAnnotations();
        }
        return mParamsNeed;
    }

    public String[] getBizParams() {
        // Unlike the other settings getters this does not trigger annotation parsing, so it
        // returns null until getMethodAnnotations has run once.
        return mBizParams;
    }

    public SerializeType getSerializeType() {
        if (mMethodAnnotation == null) {
            getMethodAnnotations();
        }
        return mSerializeType == null ? SerializeType.JSON : mSerializeType;
    }

    public Method getMethod() {
        return mMethod;
    }

    public Class getServiceClass() {
        return mServiceClass;
    }

    public Type getReturnType() {
        return mMethod.getGenericReturnType();
    }

    public boolean isAsyncRequest() {
        return mCallbackIndex >= 0;
    }

    public Type[] getParameterTypes() {
        if (mParameterTypes == null) {
            synchronized (this) {
                if (mParameterTypes == null) {
                    Type[] sourceTypes = mMethod.getGenericParameterTypes();
                    if (mCallbackIndex < 0) {
                        mParameterTypes = sourceTypes == null ? new Type[0] : sourceTypes;
                    } else {
                        // One shorter than the declared list because the callback's type is left
                        // out; e.g. (String, RpcCallback<User>, int) gives (String, int).
                        mParameterTypes = new Type[sourceTypes.length - 1];
                        copyExcludeIndex(sourceTypes, mParameterTypes, mCallbackIndex);
                    }
                }
            }
        }
        return mParameterTypes;
    }

    public Annotation[][] getParameterAnnotations() {
        if (mParameterAnnotations == null) {
            synchronized (this) {
                if (mParameterAnnotations == null) {
                    Annotation[][] sourceAnnotations = mMethod.getParameterAnnotations();
                    // If the annotation array does not cover every declared parameter, it is
                    // returned unchanged, callback entry included.
                    if (mCallbackIndex >= 0 && sourceAnnotations != null && sourceAnnotations.length >= mParameterLength) {
                        mParameterAnnotations = new Annotation[sourceAnnotations.length - 1][];
                        copyExcludeIndex(sourceAnnotations, mParameterAnnotations, mCallbackIndex);
                    } else {
                        mParameterAnnotations = sourceAnnotations == null ? new Annotation[0][] : sourceAnnotations;
                    }
                }
            }
        }
        return mParameterAnnotations;
    }

    public Annotation[] getMethodAnnotations() {
        if (mMethodAnnotation == null) {
            synchronized (this) {
                if (mMethodAnnotation == null) {
                    // Runs first, so a missing or blank RpcOperation throws before anything is
                    // cached; mMethodAnnotation then stays null, and the next call parses again
                    // and throws again.
                    checkControlAnnotation(mMethod);
                    Annotation[] sourceAnnotation = mMethod.getAnnotations();
                    if (sourceAnnotation != null && sourceAnnotation.length > 0) {
                        List<Annotation> finalAnnotations = filterMethodAnnotation(sourceAnnotation);
                        if (finalAnnotations.size() > 0) {
                            mMethodAnnotation = finalAnnotations.toArray(new Annotation[finalAnnotations.size()]);
                        }
                    }

                    // An empty array still counts as loaded, so the getters do not parse again for
                    // a method whose only annotations are filtered out.
                    if (mMethodAnnotation == null) {
                        mMethodAnnotation = new Annotation[0];
                    }
                }
            }
        }

        return mMethodAnnotation;
    }

    /**
     * Drops RpcOperation, RpcOption, RpcParams and RpcBizParams from the exposed method
     * annotations; RpcSerializer and every other annotation is kept.
     */
    private List<Annotation> filterMethodAnnotation(Annotation[] sourceAnnotation) {
        List<Annotation> list = new ArrayList<>(sourceAnnotation.length);
        for (int i = 0; i < sourceAnnotation.length; i++) {
            Annotation annotation = sourceAnnotation[i];
            Class<? extends Annotation> type = annotation.annotationType();
            if (type == RpcOperation.class || type == RpcOption.class || type == RpcParams.class ||
                    type == RpcBizParams.class) {
                continue;
            }
            list.add(annotation);
        }
        return list;
    }

    private void checkControlAnnotation(Method method) {
        RpcOperation rpcOperation = method.getAnnotation(RpcOperation.class);
        RpcSerializer rpcSerialize = method.getAnnotation(RpcSerializer.class);
        RpcParams rpcParams = method.getAnnotation(RpcParams.class);
        RpcOption rpcOption = method.getAnnotation(RpcOption.class);
        RpcBizParams rpcBizParams = method.getAnnotation(RpcBizParams.class);

        // RpcOption supplies the baseline values, falling back to common params on, JSON and no
        // business params when it is absent; RpcBizParams, RpcParams and RpcSerializer then each
        // override one value separately.
        boolean defaultParamsNeed = rpcOption == null ? true : rpcOption.commonParams();
        SerializeType defaultSerialize = rpcOption == null ? SerializeType.JSON : rpcOption.serialize();
        String[] defaultBizParams = rpcOption == null ? RpcUtils.EMPTY_STR_ARR : rpcOption.bizParams();

        mBizParams = rpcBizParams == null ? defaultBizParams : rpcBizParams.value();
        mParamsNeed = rpcParams == null ? defaultParamsNeed : rpcParams.value();
        mSerializeType = rpcSerialize == null ? defaultSerialize : rpcSerialize.value();

        mOperationType = rpcOperation == null ? "" : rpcOperation.value();
        final String operation = mOperationType;
        if (RpcUtils.isInvisible(operation)) {
            throw new RuntimeException(String.format("%s#%s should use annotation with RpcOperation", mServiceClass.getSimpleName(),
                    method.getName()));
        }

        // The operation is an optional prefix ending in '$', then the verb, a space and the path:
        // 'user$POST /api/info' gives idx1 5, idx2 9, verb POST and path /api/info. Without '$',
        // indexOf returns -1, so idx1 is 0 and 'GET /x' yields GET and /x.
        int idx1 = operation.indexOf('$') + 1;
        int idx2 = operation.indexOf(' ', idx1);
        // With no space after the verb nothing is set, leaving mPostRequest false and mPath null.
        if (idx1 >= 0 && idx2 > idx1) {
            mPostRequest = "POST".equalsIgnoreCase(operation.substring(idx1, idx2).trim());
            mPath = operation.substring(idx2 + 1).trim();
        }
    }

    /**
     * Copies src into desc, skipping one slot; desc must be exactly one shorter than src. For src
     * [a, cb, b] and excludeIndex 1, the first copy takes a and the second takes b, giving [a, b];
     * index 0 or the last index needs only one copy.
     */
    private void copyExcludeIndex(Object[] src, Object[] desc, int excludeIndex) {
        int descLen = desc.length;
        if (descLen > 0) {
            if (excludeIndex == 0 || excludeIndex == descLen) {
                if (excludeIndex > 0) {
                    System.arraycopy(src, 0, desc, 0, descLen);
                } else {
                    System.arraycopy(src, 1, desc, 0, descLen);
                }
            } else {
                System.arraycopy(src, 0, desc, 0, excludeIndex);
                System.arraycopy(src, excludeIndex + 1, desc, excludeIndex, descLen - excludeIndex);
            }
        }
    }

    /**
     * Stops at the first parameter that is an RpcCallback, either a plain class or a parameterized
     * type like RpcCallback<User>; other type shapes such as type variables are not matched.
     */
    private void parserCallback(Type[] parameterTypes, int parameterLength) {
        if (parameterLength > 0) {
            Type curType;
            for (int i = 0; i < parameterLength; i++) {
                curType = parameterTypes[i];
                if (curType instanceof Class) {
                    if (RpcCallback.class.isAssignableFrom((Class<?>) parameterTypes[i])) {
                        mCallbackIndex = i;
                        mCallbackType = curType;
                        break;
                    }
                } else if (curType instanceof ParameterizedType) {
                    Type rawType = ((ParameterizedType) curType).getRawType();
                    if (rawType instanceof Class && RpcCallback.class.isAssignableFrom((Class<?>) rawType)) {
                        mCallbackIndex = i;
                        mCallbackType = curType;
                        break;
                    }
                }
            }
        }
    }

    public RpcRequest toRequest(RpcInvokeContext invokeContext, Object[] args) {
        RpcCallback callback = null;
        Object[] finalArgs = args;
        // The callback is taken out only when at least the declared number of arguments was
        // passed; otherwise args pass through unchanged and the request has no callback. A null in
        // the callback slot is allowed, but a non-callback object there fails the cast.
        if (mCallbackIndex >= 0 && args != null && args.length >= mParameterLength) {
            callback = (RpcCallback) args[mCallbackIndex];
            finalArgs = new Object[args.length - 1];
            copyExcludeIndex(args, finalArgs, mCallbackIndex);
        }
        // Null args become an empty array, so RpcRequest always receives an argument array.
        return new RpcRequest(invokeContext, this, finalArgs == null ? RpcUtils.EMPTY_OBJ_ARR : finalArgs, callback, mCallbackType);
    }
}
