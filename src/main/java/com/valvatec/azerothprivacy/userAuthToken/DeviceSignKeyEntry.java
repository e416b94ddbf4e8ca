/*
 * Bundles a signing private key with its version and expiry time, as
 * DeviceSignKeyManager.getDeviceSignKey assembles it from the keystore and stored preferences.
 */
package com.valvatec.azerothprivacy.userAuthToken;

import java.security.PrivateKey;

class DeviceSignKeyEntry {
    PrivateKey privateKey;
    long keyVersion;
    long expireTime;

    public DeviceSignKeyEntry(PrivateKey privateKey, long keyVersion, long expireTime) {
        this.privateKey = privateKey;
        this.keyVersion = keyVersion;
        this.expireTime = expireTime;
    }
}
