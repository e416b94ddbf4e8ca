/*
 * Lists the two network method codes, GET as 0 and POST as 1, as a Wire enum, with an adapter that
 * converts the wire integer to a constant and back through getValue and fromValue.
 */
package com.obderel.matrix.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum NETWORK_METHOD
        implements WireEnum {
    METHOD_GET(0),
    METHOD_POST(1);

    public static final ProtoAdapter<NETWORK_METHOD> ADAPTER = new ProtoAdapter_NETWORK_METHOD();

    private final int value;

    private NETWORK_METHOD(int value) {
        this.value = value;
    }

    /**
     * Maps wire integers to constants; any value other than 0 or 1 gives null instead of throwing.
     */
    public static NETWORK_METHOD fromValue(int value) {
        switch (value) {
            case 0:
                return METHOD_GET;
            case 1:
                return METHOD_POST;
            default:
                return null;
        }
    }

    public int getValue() {
        return this.value;
    }

    private static final class ProtoAdapter_NETWORK_METHOD
            extends EnumAdapter<NETWORK_METHOD> {
        ProtoAdapter_NETWORK_METHOD() {
            super(NETWORK_METHOD.class);
        }

        /**
         * EnumAdapter calls this while decoding, so unknown numbers come back as null from the
         * static lookup.
         */
        protected NETWORK_METHOD fromValue(int value) {
            return NETWORK_METHOD.fromValue(value);
        }
    }
}
