package com.bytedance.rpc.transport;

import java.io.IOException;
import java.util.Map;

/**
 * Class representing a transport response
 */
public class TransportResponse {
    private int mHttpCode;
    private String mHttpMsg;
    private Map<String, String> mHeaders;
    private TransportInput mBody;

    /**
     * 创建返回信息对象
     *
     * @param builder 返回信息对象
     */
    private TransportResponse(Builder builder) {
        mHttpCode = builder.mHttpCode;
        mHttpMsg = builder.mHttpMsg;
        mHeaders = builder.mHeaders;
        mBody = builder.mBody;
    }

    /**
     * Get mime type
     *
     * @return
     */
    public String getContentType() {
        // A missing body gives an empty string, not null, so callers can compare without a null
        // check.
        if (mBody == null) {
            return "";
        } else {
            return mBody.contentType();
        }
    }

    /**
     * Get length of the content
     *
     * @return
     */
    public long getContentLength() {
        // 0 means either no body, a zero length, or a length that failed to read; the IOException
        // is only printed.
        long contentLength = 0;
        if (mBody != null) {
            try {
                contentLength = mBody.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return contentLength;
    }

    /**
     * Null unless setHeaders was called.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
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
     * get http msg
     *
     * @return
     */
    public String getHttpMsg() {
        return mHttpMsg;
    }

    /**
     * get body
     *
     * @return body
     */
    public TransportInput getBody() {
        return mBody;
    }

    /**
     * is response successful
     *
     * @return
     */
    public boolean isSuccessful() {
        // Only 2xx counts: 204 is successful, 304 and 404 are not.
        return mHttpCode >= 200 && mHttpCode < 300;
    }

    /**
     * return builder
     *
     * @return
     */
    public Builder toBuilder() {
        // The builder takes the same header map and body references, not copies.
        return new Builder(this);
    }

    /**
     * return builder
     *
     * @return
     */
    public static Builder newBuilder(int httpCode) {
        return new Builder(httpCode);
    }

    /**
     * Transport response builder
     */
    public static class Builder {
        private int mHttpCode;
        private String mHttpMsg;
        private Map<String, String> mHeaders;
        private TransportInput mBody;

        /**
         * Builder
         *
         * @param httpCode
         */
        private Builder(int httpCode) {
            // Only the code is required; message, headers and body stay null until set.
            mHttpCode = httpCode;
        }

        private Builder(TransportResponse response) {
            mHttpCode = response.mHttpCode;
            mHttpMsg = response.mHttpMsg;
            mHeaders = response.mHeaders;
            mBody = response.mBody;
        }

        /**
         * set http code
         *
         * @param httpCode
         * @return
         */
        public Builder setHttpCode(int httpCode) {
            mHttpCode = httpCode;
            return self();
        }

        /**
         * set http message
         *
         * @param httpMsg
         * @return
         */
        public Builder setHttpMsg(String httpMsg) {
            mHttpMsg = httpMsg;
            return self();
        }

        /**
         * set response header
         *
         * @param headers
         * @return
         */
        public Builder setHeaders(Map<String, String> headers) {
            mHeaders = headers;
            return self();
        }

        /**
         * set response body
         *
         * @param body
         * @return
         */
        public Builder setBody(TransportInput body) {
            mBody = body;
            return self();
        }

        /**
         * build
         *
         * @return
         */
        public TransportResponse build() {
            return new TransportResponse(this);
        }

        private Builder self() {
            return this;
        }
    }
}
