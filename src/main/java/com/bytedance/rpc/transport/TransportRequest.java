package com.bytedance.rpc.transport;

import com.bytedance.rpc.RpcDataBuilder;
import com.bytedance.rpc.internal.RpcUtils;

/**
 * Class representing a transport request
 */
public class TransportRequest {
    private int mRequestId;
    private String mUrl;
    private RpcDataBuilder.SerializerData mData;
    private boolean mPostMethod;
    private boolean mParamsNeed;
    /**
     * Timeouts stay 0 unless the builder set them.
     */
    private long mConnectTimeout;
    private long mReadTimeout;
    private long mWriteTimeout;

    /**
     * Create a transport request
     *
     * @param builder
     * @param fullUrl
     */
    TransportRequest(Builder builder, String fullUrl) {
        // Only the composed url is kept; toBuilder splits it back into base and path.
        mUrl = fullUrl;
        mRequestId = builder.mRequestId;
        mPostMethod = builder.mPostMethod;
        mParamsNeed = builder.mParamsNeed;
        mConnectTimeout = builder.mConnectTimeout;
        mReadTimeout = builder.mReadTimeout;
        mWriteTimeout = builder.mWriteTimeout;
        mData = builder.mData;
    }

    /**
     * return request id
     *
     * @return
     */
    public int getRequestId() {
        return mRequestId;
    }

    /**
     * return request url
     *
     * @return
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * return serializer data
     *
     * @return
     */
    public RpcDataBuilder.SerializerData getRequestData() {
        return mData;
    }

    /**
     * is post request
     *
     * @return
     */
    public boolean isPostMethod() {
        return mPostMethod;
    }

    /**
     * is post form request
     *
     * @return
     */
    public boolean isPostForm() {
        // A GET is never treated as a form even when its data is form data. mData comes from the
        // builder, which starts with built data and ignores null.
        return mPostMethod && mData.isFormData();
    }

    public boolean isMutiData() {
        return mPostMethod && mData.isMutiData();
    }

    /**
     * get serializer data
     * @return
     */
    public RpcDataBuilder.SerializerData getData() {
        return mData;
    }

    /**
     * Get parameters needed
     *
     * @return
     */
    public boolean isParamsNeed() {
        return mParamsNeed;
    }

    /**
     * get connect timeout
     *
     * @return
     */
    public long getConnectTimeout() {
        return mConnectTimeout;
    }

    /**
     * return read timeout
     *
     * @return
     */
    public long getReadTimeout() {
        return mReadTimeout;
    }

    /**
     * return write timeout
     * @return
     */
    public long getWriteTimeout() {
        return mWriteTimeout;
    }

    /**
     * new builder
     * @param requestId
     * @return
     */
    public static Builder newBuilder(int requestId) {
        return new Builder(requestId);
    }

    /**
     * to builder
     * @return
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * clear
     */
    public void clear() {
        // Only the url is dropped; id, method, timeouts and data stay.
        mUrl = null;
    }

    /**
     * Transport request builder
     */
    public static class Builder {
        private int mRequestId;
        private RpcDataBuilder.SerializerData mData;

        private String mPath;
        private String mBaseUrl;

        private boolean mPostMethod;
        private boolean mParamsNeed;

        private long mConnectTimeout;
        private long mReadTimeout;
        private long mWriteTimeout;

        private Builder(int requestId) {
            mRequestId = requestId;
            // Default data lets build() read queries even if setSerializerData is never called.
            mData = new RpcDataBuilder().build();
        }

        private Builder(TransportRequest request) {
            // The path recovered here is the already composed one, so placeholders filled by
            // build() are not restored.
            String[] urls = RpcUtils.getBaseUrlAndPath(request.mUrl);
            mRequestId = request.mRequestId;
            mPath = urls[1];
            mBaseUrl = urls[0];
            mPostMethod = request.mPostMethod;
            mParamsNeed = request.mParamsNeed;
            mConnectTimeout = request.mConnectTimeout;
            mReadTimeout = request.mReadTimeout;
            mWriteTimeout = request.mWriteTimeout;
            mData = request.mData;
        }

        private Builder self() {
            return this;
        }

        /**
         * set SerializerData
         *
         * @param data
         * @return
         */
        public Builder setSerializerData(RpcDataBuilder.SerializerData data) {
            // Null keeps the current data instead of clearing it.
            if (data != null) {
                mData = data;
            }
            return self();
        }

        /**
         * set method (true:Post or false:Get)
         *
         * @param isPost
         * @return
         */
        public Builder setMethod(boolean isPost) {
            mPostMethod = isPost;
            return self();
        }

        /**
         * set params need
         *
         * @param need
         * @return
         */
        public Builder setParamsNeed(boolean need) {
            mParamsNeed = need;
            return self();
        }

        /**
         * set basic url "https://example.com"
         *
         * @param baseUrl
         * @return
         */
        public Builder setBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return self();
        }

        /**
         * set path "/path/{name}", and path template is {name}
         *
         * @param path
         * @return
         */
        public Builder setPath(String path) {
            mPath = path;
            return self();
        }

        /**
         * set url, the url spec as "https://example.com", 'https://example.com' is the baseUrl,
         * other is path
         *
         * @param url
         * @return
         */
        public Builder setUrl(String url) {
            // Overwrites both base and path, so among setUrl, setBaseUrl and setPath the last call
            // wins.
            String[] urls = RpcUtils.getBaseUrlAndPath(url);
            mBaseUrl = urls[0];
            mPath = urls[1];
            return self();
        }

        /**
         * set connect timeout
         *
         * @param connectTimeout
         * @return
         */
        public Builder setConnectTimeout(long connectTimeout) {
            mConnectTimeout = connectTimeout;
            return self();
        }

        /**
         * set read timeout
         *
         * @param readTimeout
         * @return
         */
        public Builder setReadTimeout(long readTimeout) {
            mReadTimeout = readTimeout;
            return self();
        }

        /**
         * times out writing.
         */
        public Builder setWriteTimeout(long writeTimeout) {
            mWriteTimeout = writeTimeout;
            return self();
        }

        /**
         * build
         *
         * @return
         */
        public TransportRequest build() {
            // Path parameters are taken from the data's queries at this point, so the data must be
            // set before build(); data set later does not change the url.
            String path = RpcUtils.replacePathParamsWithQuery(mPath, mData.getQueries(), true);
            String url = RpcUtils.composeUrl(mBaseUrl, path);
            return new TransportRequest(this, url);
        }
    }
}
