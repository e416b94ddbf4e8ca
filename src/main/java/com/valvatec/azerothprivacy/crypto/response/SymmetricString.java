/*
 * Carries the result of a string crypto operation as public fields: the output text, a status code
 * meant to match one of the three constants, and the exception caught, if any.
 */
package com.valvatec.azerothprivacy.crypto.response;

public class SymmetricString {
    public final static int STATUS_OK = 0;
    public final static int CRYPTO_DISABLE = 1;
    public final static int INTERNAL_ERROR = 2;

    public String textString;
    public int statusCode;

    public Exception symmetricException;

    public SymmetricString(String encryptCodec, int encryptStatus, Exception exception) {
        textString = encryptCodec;
        statusCode = encryptStatus;
        symmetricException = exception;
    }
}
