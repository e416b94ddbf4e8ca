/*
 * Carries an integer code alongside the message of a mailbox failure, and every constructor puts
 * "code: " and the number at the front of the text, so the code stays visible where only the
 * message is logged.
 */
package com.valvatec.azerothprivacy.mailbox.exception;

public class AzerothMailboxClientException extends AzerothMailboxException {
    public int getCode() {
        return code;
    }

    /**
     * Set once by each constructor and read through getCode. With code 3 and message "x", the text
     * becomes "code: 3, x".
     */
    private final int code;

    public AzerothMailboxClientException(int code) {
        super("code: " + code);
        this.code = code;
    }

    public AzerothMailboxClientException(int code, String message) {
        super("code: " + code + ", " + message);
        this.code = code;
    }

    public AzerothMailboxClientException(int code, Throwable cause) {
        super("code: " + code, cause);
        this.code = code;
    }

    public AzerothMailboxClientException(int code, String message, Throwable cause) {
        super("code: " + code + ", " + message, cause);
        this.code = code;
    }
}
