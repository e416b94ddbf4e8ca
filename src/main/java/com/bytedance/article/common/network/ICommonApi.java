package com.bytedance.article.common.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;
import java.util.Map;

/**
 * Generic service behind {@link SSNetworkClient}: path relative to the host, the request headers
 * and whether common params are added.
 */
public interface ICommonApi {
    Call<String> get(int maxLength, String path, List<Header> headers, boolean addCommonParams);

    Call<String> postForm(int maxLength, String path, Map<String, String> fields, List<Header> headers,
            boolean addCommonParams);

    Call<String> postData(int maxLength, String path, TypedOutput body, List<Header> headers,
            boolean addCommonParams);

    Call<TypedInput> postDataStream(int maxLength, String path, TypedOutput body, List<Header> headers,
            boolean addCommonParams);
}
