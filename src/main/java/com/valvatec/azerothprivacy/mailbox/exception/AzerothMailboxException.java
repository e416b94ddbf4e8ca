/*
 * Checked base exception for mailbox failures. Each constructor only forwards to the matching
 * Exception constructor, so one catch clause covers both the client and the server subclasses.
 */
package com.valvatec.azerothprivacy.mailbox.exception;

public class AzerothMailboxException extends Exception {

    public AzerothMailboxException() {
        super();
    }

    public AzerothMailboxException(String message) {
        super(message);
    }

    public AzerothMailboxException(String message, Throwable cause) {
        super(message, cause);
    }

    public AzerothMailboxException(Throwable cause) {
        super(cause);
    }

}
