package com.valvatec.azerothprivacy.util;

/**
 * A key and its value, used as debug data of AzerothException.
 */
public class StringPair {
    public final String key;
    public final String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static StringPair of(String key, String value) {
        return new StringPair(key, value);
    }
}
