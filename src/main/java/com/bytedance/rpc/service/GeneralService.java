package com.bytedance.rpc.service;

import com.bytedance.rpc.RpcInvokeContext;
import com.bytedance.rpc.RpcService;
import com.bytedance.rpc.annotation.RpcOperation;
import com.bytedance.rpc.annotation.RpcPath;
import com.bytedance.rpc.annotation.RpcSerializer;
import com.bytedance.rpc.callback.RpcCallback;
import com.bytedance.rpc.serialize.SerializeType;

/**
 * Use this class to make a quick request to the HTTP server.
 */
@SuppressWarnings("unused")
public class GeneralService {

    /**
     * send a GET request to the server.
     *
     * @param url    The url of request. It can be a full url such as "http://example.com/api_name",
     *               or relative url such as "api_name" ('baseUrl' must be set in this case).
     * @param params The params of request.
     * @param clz    The return-type of this method.
     * @param <T>    The return-type decided by clz.
     * @return The return-type value of this method.
     */
    public static <T> T get(String url, Object params, Class<T> clz) {
        // The cast is unchecked and erased at runtime, so a result that does not match clz fails
        // with ClassCastException where the caller assigns it, not here.
        return (T) RpcService
                .getProxy(GeneralApi.class)
                .get(url, params, clz);
    }

    /**
     * send a POST request to the server.
     *
     * @param url    The url of request. It can be a full url such as "http://example.com/api_name",
     *               or relative url such as "api_name" ('baseUrl' must be set in this case).
     * @param params The params of request.
     * @param clz    The return-type of this method.
     * @param <T>    The return-type decided by clz.
     * @return The return-type value of this method.
     */
    public static <T> T post(String url, Object params, Class<T> clz) {
        // Same unchecked cast as get: a mismatch with clz surfaces at the caller's assignment.
        return (T) RpcService
                .getProxy(GeneralApi.class)
                .post(url, params, clz);
    }

    /**
     * send a POST-FORM request to the server.
     *
     * @param url    The url of request. It can be a full url such as "http://example.com/api_name",
     *               or relative url such as "api_name" ('baseUrl' must be set in this case).
     * @param params The params of request.
     * @param clz    The return-type of this method.
     * @param <T>    The return-type decided by clz.
     * @return The return-type value of this method.
     */
    public static <T> T form(String url, Object params, Class<T> clz) {
        // Same unchecked cast as get. The only difference from post is the FORM serializer
        // declared on GeneralApi.form.
        return (T) RpcService
                .getProxy(GeneralApi.class)
                .form(url, params, clz);
    }

    /**
     * send a GET request to the server asynchronously.
     *
     * @param url      see {@link #get(String, Object, Class)}.
     * @param params   see {@link #get(String, Object, Class)}.
     * @param callback The callback of the async request.
     * @param <T>      The return-type of RpcCallback's onSuccess() method.
     */
    public static <T> void get(String url, Object params, RpcCallback<T> callback) {
        // Chosen over the Class overload by the static type of the third argument, so passing a
        // null callback needs a cast to pick this one.
        RpcService
                .getProxy(GeneralApi.class)
                .get(url, params, callback);
    }

    /**
     * send a POST request to the server asynchronously.
     *
     * @param url      see {@link #post(String, Object, Class)}.
     * @param params   see {@link #post(String, Object, Class)}.
     * @param callback see {@link #get(String, Object, RpcCallback)}.
     * @param <T>      see {@link #get(String, Object, RpcCallback)}.
     */
    public static <T> void post(String url, Object params, RpcCallback<T> callback) {
        RpcService
                .getProxy(GeneralApi.class)
                .post(url, params, callback);
    }

    /**
     * send a POST-FORM request to the server asynchronously.
     *
     * @param url      see {@link #form(String, Object, Class)}.
     * @param params   see {@link #form(String, Object, Class)}.
     * @param callback see {@link #get(String, Object, RpcCallback)}.
     * @param <T>      see {@link #get(String, Object, RpcCallback)}.
     */
    public static <T> void form(String url, Object params, RpcCallback<T> callback) {
        RpcService
                .getProxy(GeneralApi.class)
                .form(url, params, callback);
    }

    /**
     * Get RpcInvokeContext against the GeneralService.
     *
     * @return RpcInvokeContext for the GeneralService
     */
    public static RpcInvokeContext getRpcInvokeContext() {
        // Looked up by GeneralApi.class, the same key every method here passes to getProxy.
        return RpcService
                .getRpcInvokeContext(GeneralApi.class);
    }


    private interface GeneralApi {

        @RpcOperation("$GET {url}")
        Object get(
                @RpcPath("url") String url,
                Object params,
                Class<?> clz
        );

        @RpcOperation("$POST {url}")
        Object post(
                @RpcPath("url") String url,
                Object params,
                Class<?> clz
        );

        @RpcOperation("$POST {url}")
        @RpcSerializer(SerializeType.FORM)
        Object form(
                @RpcPath("url") String url,
                Object params,
                Class<?> clz
        );

        /**
         * Overloads differ only in the last parameter type, Class versus RpcCallback; the callback
         * forms return void and deliver the result through the callback.
         */
        @RpcOperation("$GET {url}")
        void get(
                @RpcPath("url") String url,
                Object params,
                RpcCallback<?> callback
        );

        @RpcOperation("$POST {url}")
        void post(
                @RpcPath("url") String url,
                Object params,
                RpcCallback<?> callback
        );

        @RpcOperation("$POST {url}")
        @RpcSerializer(SerializeType.FORM)
        void form(
                @RpcPath("url") String url,
                Object params,
                RpcCallback<?> callback
        );

    }
}
