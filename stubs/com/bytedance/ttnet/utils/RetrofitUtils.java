// Stand-in for the vendor network library's service factory; service calls are sent with OkHttp.
package com.bytedance.ttnet.utils;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Service methods are read by parameter type: the String is the path below the host, a List the
 * headers, a Map form fields and a TypedOutput the body (both make it a POST, else GET); ints and
 * booleans (max length, common params) have no meaning here. Call&lt;String&gt; gives the body as
 * text, any other Call the body as a TypedInput.
 */
public final class RetrofitUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private RetrofitUtils() {
    }

    /**
     * Unlike Retrofit, which builds each request from the service method's annotations, this stub
     * never reads annotations and takes the verb, path, headers and body from the argument types
     * alone.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createSsService(String host, Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // toString, equals and hashCode run on the host string, so two services
                        // made for one host compare equal, whereas Retrofit runs them on its
                        // invocation handler.
                        return method.invoke(host, args);
                    }
                    Request request = buildRequest(host, args);
                    Type returnType = method.getGenericReturnType();
                    boolean asString = returnType instanceof ParameterizedType
                            && ((ParameterizedType) returnType).getActualTypeArguments()[0] == String.class;
                    return (Call<Object>) () -> execute(request, asString);
                });
    }

    @SuppressWarnings("unchecked")
    private static Request buildRequest(String host, Object[] args) throws java.io.IOException {
        String path = "";
        Request.Builder builder = new Request.Builder();
        RequestBody body = null;
        for (Object arg : args == null ? new Object[0] : args) {
            if (arg instanceof String) {
                path = (String) arg;
            } else if (arg instanceof List) {
                for (Header h : (List<Header>) arg) {
                    builder.addHeader(h.getName(), h.getValue());
                }
            } else if (arg instanceof Map) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : ((Map<String, String>) arg).entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                body = form.build();
            } else if (arg instanceof TypedOutput) {
                TypedOutput out = (TypedOutput) arg;
                Buffer buffer = new Buffer();
                out.writeTo(buffer.outputStream());
                body = RequestBody.create(buffer.readByteArray(),
                        out.mimeType() == null ? null : MediaType.parse(out.mimeType()));
            }
        }
        String url = path.startsWith("/") || host.endsWith("/") ? host + path : host + "/" + path;
        return builder.url(url).method(body == null ? "GET" : "POST", body).build();
    }

    private static SsResponse<Object> execute(Request request, boolean asString) throws Exception {
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpResponseException(response.code(), response.message());
            }
            byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
            String type = response.header("Content-Type");
            Object body = asString ? new String(bytes, java.nio.charset.StandardCharsets.UTF_8) : new TypedByteArray(type, bytes);
            return new SsResponse<>(response.code(), body);
        }
    }
}
