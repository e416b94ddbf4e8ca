package com.valvatec.azerothprivacy.crypto.internal;

/**
 * Key bytes of one user and key version, before they are stored.
 */
public class RawKey {

    private final String uid;
    private final long keyVersion;
    private byte[] keyBytes;

    public RawKey(String uid, long keyVersion, byte[] keyBytes) {
        this.uid = uid;
        this.keyVersion = keyVersion;
        this.keyBytes = keyBytes;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public void setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    public long getKeyVersion() {
        return keyVersion;
    }

    public String getUID() {
        return uid;
    }

    /**
     * Same layout as AzerothKeystore's aliases: prefix, uid and version with no separator.
     */
    public String getKeyAlias(String prefix) {
        return prefix + uid + keyVersion;
    }
}
