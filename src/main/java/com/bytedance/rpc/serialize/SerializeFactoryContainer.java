/*
 * Groups several SerializeFactory instances under one SerializeType: serializer and deserializer
 * lookups ask each factory in array order and return the first non-null result, or null when none
 * answers.
 */
package com.bytedance.rpc.serialize;

import com.bytedance.rpc.transport.TransportInput;

import java.lang.reflect.Type;

class SerializeFactoryContainer implements SerializeFactory {
    /**
     * Iterated directly by every method, so it must not be null.
     */
    SerializeFactory[] mMultiFactories;
    SerializeType mSerializeType;

    SerializeFactoryContainer(SerializeType type, SerializeFactory[] factories) {
        mSerializeType = type;
        mMultiFactories = factories;
    }

    @Override
    public Deserializer getDeserializer(TransportInput in, Type returnType) {
        // Order matters: an earlier factory that accepts the input hides the later ones.
        for (SerializeFactory factory : mMultiFactories) {
            Deserializer deserializer = factory.getDeserializer(in, returnType);
            if (deserializer != null) {
                return deserializer;
            }
        }

        return null;
    }

    @Override
    public Serializer getSerializer(Object params, SerializeType type) {
        for (SerializeFactory factory : mMultiFactories) {
            Serializer serializer = factory.getSerializer(params, type);
            if (serializer != null) {
                return serializer;
            }
        }

        return null;
    }

    @Override
    public SerializeType getSerializeType() {
        return mSerializeType;
    }

    @Override
    public boolean isReflectSupported() {
        // Reflection counts as supported if any one factory supports it; an empty array gives
        // false.
        for (SerializeFactory factory : mMultiFactories) {
            if (factory.isReflectSupported()) {
                return true;
            }
        }
        return false;
    }
}
