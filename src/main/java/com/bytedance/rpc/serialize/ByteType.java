/*
 * Holds serialized bytes with their content type, part name and file name, all set only in the
 * constructor; the shorter constructors chain to the four-argument form.
 */
package com.bytedance.rpc.serialize;

import com.bytedance.rpc.internal.RpcUtils;

public class ByteType {

    private byte[] mData;
    private String mName;
    private String mFileName;
    private String mContentType;

    public ByteType(byte[] data, String contentType) {
        this(data, contentType, null);
    }

    public ByteType(byte[] data, String contentType, String name) {
        this(data, contentType, name, null);
    }

    /**
     * Nulls become an empty array or empty strings, so the getters never return null and
     * getContentLength never throws.
     */
    public ByteType(byte[] data, String contentType, String name, String fileName) {
        mData = data == null ? RpcUtils.EMPTY_BYTE_ARR : data;
        mContentType = contentType == null ? "" : contentType;
        mName = name == null ? "" : name;
        mFileName = fileName == null ? "" : fileName;
    }

    public byte[] getData() {
        return mData;
    }

    public String getName() {
        return mName;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getContentType() {
        return mContentType;
    }

    public int getContentLength() {
        return mData.length;
    }
}
