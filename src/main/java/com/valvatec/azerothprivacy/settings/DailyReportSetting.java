/*
 * Gson-mapped switch for daily reports. create turns it on, and AzerothSettingsGetter uses that
 * default when provided settings lack the block.
 */
package com.valvatec.azerothprivacy.settings;

import com.google.gson.annotations.SerializedName;

public class DailyReportSetting {

    public static DailyReportSetting create() {
        DailyReportSetting setting = new DailyReportSetting();

        // default DailyReport setting
        setting.enabled = true;

        return setting;
    }

    @SerializedName("enabled")
    public boolean enabled;

}
