/*
 * Gson-mapped environment-report options: an on/off switch, a version, two interval values and
 * four collection flags.
 */
package com.valvatec.azerothprivacy.settings;

import com.google.gson.annotations.SerializedName;

public class EnvReportSetting {

    public static EnvReportSetting create() {
        EnvReportSetting setting = new EnvReportSetting();

        // default env_report setting
        setting.enabled = true;
        setting.version = 0;
        setting.report_interval = 24;
        setting.collect_android_id = false;
        setting.collect_iccid = false;
        setting.collect_imei = false;
        setting.collect_mac = false;
        setting.min_report_interval = 28800;

        return setting;
    }

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("version")
    public int version;

    @SerializedName("report_interval")
    public int report_interval;

    @SerializedName("collect_android_id")
    public boolean collect_android_id;

    @SerializedName("collect_iccid")
    public boolean collect_iccid;

    @SerializedName("collect_imei")
    public boolean collect_imei;

    @SerializedName("collect_mac")
    public boolean collect_mac;

    @SerializedName("min_report_interval")
    public int min_report_interval;
}
