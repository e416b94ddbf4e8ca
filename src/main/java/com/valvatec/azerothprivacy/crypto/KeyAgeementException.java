/*
 * Checked exception that carries only a text message and no cause.
 */
package com.valvatec.azerothprivacy.crypto;

public class KeyAgeementException extends Exception {
    public KeyAgeementException(String message) {
        super(message);
    }
}
