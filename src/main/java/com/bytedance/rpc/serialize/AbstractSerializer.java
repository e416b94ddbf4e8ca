/*
 * Base serializer: packet() unwraps the stored params, lets the subclass turn them into bytes, and
 * wraps the result in a ByteType with the content type from the SerializeType. The static helpers
 * unwrap argument arrays and pull out RpcDataBuilder data.
 */
package com.bytedance.rpc.serialize;

import com.bytedance.rpc.RpcDataBuilder;

public abstract class AbstractSerializer implements Serializer {

    protected SerializeType mType;
    protected Object mParams;

    public AbstractSerializer(Object params, SerializeType type) {
        mParams = params;
        mType = type;
    }

    protected String getContentType() {
        return mType.getContentType();
    }

    @Override
    public final ByteType packet() throws Exception {
        String contentType = getContentType();
        // An empty array yields null, so the subclass is skipped and ByteType substitutes empty
        // data.
        Object data = unpackParams(mParams, false);
        byte[] bytes = null;
        if (data != null) {
            bytes = packet(data, contentType);
        }
        return new ByteType(bytes, contentType);
    }

    public abstract byte[] packet(Object data, String contentType) throws Exception;

    /**
     * A one-element array gives its element, e.g. [a] -> a; with onlyOneIfArray, [a, b] -> a;
     * other arrays and non-arrays come back unchanged.
     */
    public static Object unpackParams(Object param, boolean onlyOneIfArray) {
        if (param != null && param instanceof Object[]) {
            Object[] params = (Object[]) param;
            if (params.length == 0) {
                return null;
            } else if (onlyOneIfArray || params.length == 1) {
                // 返回第一个对象
                param = params[0];
            }
        }
        return param;
    }

    public static RpcDataBuilder.SerializerData getSerializerData(Object params) {
        // 只返回第一个
        Object data = unpackParams(params, true);
        if (data instanceof RpcDataBuilder) {
            return ((RpcDataBuilder) data).build();
        } else if (data instanceof RpcDataBuilder.SerializerData) {
            return (RpcDataBuilder.SerializerData) data;
        }
        return null;
    }
}
