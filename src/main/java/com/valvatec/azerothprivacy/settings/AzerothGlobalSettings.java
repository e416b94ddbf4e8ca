/*
 * Gson-mapped holder for global_function_switch. create returns the local default with the switch
 * on, and AzerothSettingsGetter substitutes it when provided settings lack this block.
 */
package com.valvatec.azerothprivacy.settings;

import com.google.gson.annotations.SerializedName;

public class AzerothGlobalSettings {

    public static AzerothGlobalSettings create() {
        AzerothGlobalSettings setting = new AzerothGlobalSettings();

        // open functions default
        setting.global_function_switch = true;

        return setting;
    }

    @SerializedName("global_function_switch")
    public boolean global_function_switch;

}
