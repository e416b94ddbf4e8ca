/*
 * Immutable pair of a key and the version number that identifies it, as returned by keystore
 * lookups.
 */
package com.valvatec.azerothprivacy.crypto.internal;

import java.security.Key;

public class AzerothKey {

    private final long keyVersion;
    private final Key aesKey;

    public AzerothKey(long keyVersion, Key aesKey) {
        this.keyVersion = keyVersion;
        this.aesKey = aesKey;
    }

    public long getKeyVersion() {
        return keyVersion;
    }

    public Key getAesKey() {
        return aesKey;
    }
}
