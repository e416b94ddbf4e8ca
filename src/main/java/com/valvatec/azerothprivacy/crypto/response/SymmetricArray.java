/*
 * Carries the result of a byte-array crypto operation: the output bytes, a status code meant to
 * match one of the three constants, and any exception raised.
 */
package com.valvatec.azerothprivacy.crypto.response;

public class SymmetricArray {
    public final static int STATUS_OK = 0;
    public final static int CRYPTO_DISABLE = 1;
    public final static int INTERNAL_ERROR = 2;
    public byte[] array;
    public int statusCode;
    public Exception symmetricException;

    public SymmetricArray(byte[] encryptCodec, int encryptStatus, Exception exception) {
        array = encryptCodec;
        statusCode = encryptStatus;
        symmetricException = exception;
    }
}
