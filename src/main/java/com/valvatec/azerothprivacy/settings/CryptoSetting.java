/*
 * Gson-mapped crypto switches and version. create gives the local defaults: enabled, version 0,
 * and neither disable flag set.
 */
package com.valvatec.azerothprivacy.settings;

import com.google.gson.annotations.SerializedName;

public class CryptoSetting {

    public static CryptoSetting create() {
        CryptoSetting setting = new CryptoSetting();

        // 默认开启
        setting.enabled = true;

        // 版本号默认为 0
        setting.version = 0;

        // 默认开启 crypto
        setting.disable_crypto = false;

        // 默认不禁用 android keystore
        setting.disable_android_key_store = false;

        return setting;
    }

    /**
     * Fields missing from parsed JSON keep the Java default, so an absent enabled becomes false,
     * unlike the true that create sets.
     */
    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("version")
    public int version;

    @SerializedName("disable_crypto")
    public boolean disable_crypto;

    @SerializedName("disable_android_key_store")
    public boolean disable_android_key_store;

}
