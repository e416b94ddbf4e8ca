/*
 * Gson-mapped setting with a single downgrade flag. create returns the local default of false,
 * which AzerothSettingsGetter substitutes when provided settings lack this block.
 */
package com.valvatec.azerothprivacy.settings;

import com.google.gson.annotations.SerializedName;

public class AKexgSetting {

    public static AKexgSetting create() {
        AKexgSetting setting = new AKexgSetting();

        // default AKexg setting
        setting.downgrade = false;

        return setting;
    }

    @SerializedName("downgrade")
    public boolean downgrade;

}
