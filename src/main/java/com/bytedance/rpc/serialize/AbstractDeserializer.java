/*
 * Base deserializer that keeps the input and target type from construction and, when parser() is
 * called, hands both to the subclass's parser(in, type).
 */
package com.bytedance.rpc.serialize;

import com.bytedance.rpc.transport.TransportInput;

import java.lang.reflect.Type;

/**
 * DESC : 反序列化基类
 */
public abstract class AbstractDeserializer implements Deserializer {

    protected TransportInput mInput;
    protected Type mType;

    public AbstractDeserializer(TransportInput in, Type type) {
        mType = type;
        mInput = in;
    }


    @Override
    public final Object parser() throws Exception {
        return parser(mInput, mType);
    }

    protected abstract Object parser(TransportInput in, Type type) throws Exception;
}
