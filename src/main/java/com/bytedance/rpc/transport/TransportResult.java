package com.bytedance.rpc.transport;

import com.bytedance.rpc.RpcException;

import java.util.Map;

/**
 * Class representing a call result
 */
public class TransportResult {
    // Request's id
    int mRequestId;

    // The time when the request start
    long mRequestReceivedTime;

    // The time when the request transform to an URL
    long mRequestTransformTime;

    // The time when the request serialize to bytes
    long mRequestSerializeTime;

    // The time when the response received
    long mRequestFinishedTime;

    // Http Code
    int mHttpCode;
    String mHttpMsg;

    // Body type
    String mContentType;

    // Body length
    long mContentLength;

    // Object result (if isTransportSuccess)
    Object mData;

    // RpcClient Error
    RpcException mError;

    // Map headers
    Map<String, String> mHeaders;

    /**
     * References are taken as they are, so the header map is shared with whatever the builder was
     * given.
     */
    private TransportResult(Builder builder) {
        mRequestId = builder.mRequestId;
        mRequestReceivedTime = builder.mRequestReceivedTime;
        mRequestTransformTime = builder.mRequestTransformTime;
        mRequestSerializeTime = builder.mRequestSerializeTime;
        mRequestFinishedTime = builder.mRequestFinishedTime;
        mHttpCode = builder.mHttpCode;
        mHttpMsg = builder.mHttpMsg;
        mContentType = builder.mContentType;
        mContentLength = builder.mContentLength;
        mData = builder.mData;
        mError = builder.mError;
        mHeaders = builder.mHeaders;
    }

    /**
     * get request id
     *
     * @return
     */
    public int getRequestId() {
        return mRequestId;
    }

    /**
     * get request received time
     *
     * @return
     */
    public long getRequestReceivedTime() {
        return mRequestReceivedTime;
    }

    /**
     * get Request transform time
     *
     * @return
     */
    public long getRequestTransformTime() {
        return mRequestTransformTime;
    }

    /**
     * get request serialize time
     *
     * @return
     */
    public long getRequestSerializeTime() {
        return mRequestSerializeTime;
    }

    /**
     * get request finished time
     *
     * @return
     */
    public long getRequestFinishedTime() {
        return mRequestFinishedTime;
    }

    /**
     * get http code
     *
     * @return
     */
    public int getHttpCode() {
        return mHttpCode;
    }

    /**
     * get http message
     *
     * @return
     */
    public String getHttpMsg() {
        return mHttpMsg;
    }

    /**
     * get content type (mime type)
     *
     * @return
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * Get length of the content
     *
     * @return
     */
    public long getContentLength() {
        return mContentLength;
    }

    /**
     * get data (an object)
     *
     * @return
     */
    public Object getData() {
        return mData;
    }

    /**
     * get headers (Map)
     *
     * @return
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * get RPCException error
     *
     * @return
     */
    public RpcException getError() {
        return mError;
    }

    /**
     * is call success
     *
     * @return true is success, false is failed
     */
    public boolean isTransportSuccess() {
        // Success depends only on the absence of an error, not on the HTTP code. A result built
        // with code 500 and no error still reports success.
        return mError == null;
    }

    /**
     * call result builder
     */
    public static class Builder {
        int mRequestId;
        long mRequestReceivedTime;
        long mRequestTransformTime;
        long mRequestSerializeTime;
        long mRequestFinishedTime;
        int mHttpCode;
        String mHttpMsg;
        String mContentType;
        long mContentLength;
        Object mData;
        RpcException mError;
        Map<String, String> mHeaders;

        private Builder self() {
            return this;
        }

        /**
         * set requestId
         *
         * @param requestId
         * @return
         */
        public Builder setRequestId(int requestId) {
            this.mRequestId = requestId;
            return self();
        }

        /**
         * set request received time
         *
         * @param requestReceivedTime
         * @return
         */
        public Builder setRequestReceivedTime(long requestReceivedTime) {
            this.mRequestReceivedTime = requestReceivedTime;
            return self();
        }

        /**
         * set request transform time
         *
         * @param requestTransformTime
         * @return
         */
        public Builder setRequestTransformTime(long requestTransformTime) {
            this.mRequestTransformTime = requestTransformTime;
            return self();
        }

        /**
         * set request serialize time
         *
         * @param requestSerializeTime
         * @return
         */
        public Builder setRequestSerializeTime(long requestSerializeTime) {
            this.mRequestSerializeTime = requestSerializeTime;
            return self();
        }

        /**
         * set request finished time
         *
         * @param requestFinishedTime
         * @return
         */
        public Builder setRequestFinishedTime(long requestFinishedTime) {
            this.mRequestFinishedTime = requestFinishedTime;
            return self();
        }

        /**
         * set http code
         *
         * @param httpCode
         * @return
         */
        public Builder setHttpCode(int httpCode) {
            this.mHttpCode = httpCode;
            return self();
        }

        /**
         * set http message
         *
         * @param httpMsg
         * @return
         */
        public Builder setHttpMsg(String httpMsg) {
            this.mHttpMsg = httpMsg;
            return self();
        }

        /**
         * set content type
         *
         * @param contentType
         * @return
         */
        public Builder setContentType(String contentType) {
            this.mContentType = contentType;
            return self();
        }

        /**
         * Set length of the content
         */
        public Builder setContentLength(long contentLength) {
            this.mContentLength = contentLength;
            return self();
        }

        /**
         * set result (Object)
         *
         * @param result
         * @return
         */
        public Builder setResult(Object result) {
            // A null result is not a Throwable, so it lands in mData as a successful null.
            if (result instanceof Throwable) {
                if (result instanceof RpcException) {
                    // An RpcException is kept as it is rather than being rebuilt.
                    mError = (RpcException) result;
                    // Set HTTP response info for client
                    if (mError.isHttpError()) {
                        mHttpCode = mError.getCode();
                        mHttpMsg = mError.getMessage();
                    }
                } else {
                    // Other throwables are wrapped. This branch never copies a code or message
                    // into mHttpCode or mHttpMsg.
                    mError = RpcException.from((Throwable) result)
                            .build();
                }
            } else {
                // A later non-throwable result does not clear an error set earlier, and an error
                // does not clear earlier data. Both can end up set.
                this.mData = result;
            }
            return self();
        }

        /**
         * set headers
         *
         * @param headers
         * @return
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.mHeaders = headers;
            return self();
        }

        /**
         * build method
         *
         * @return
         */
        public TransportResult build() {
            return new TransportResult(this);
        }
    }
}
