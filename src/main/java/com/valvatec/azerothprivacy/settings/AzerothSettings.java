/*
 * Root settings object whose fields map, through Gson names, to six nested setting blocks. create
 * builds a complete default tree from each block's own create method. AzerothSettingsGetter fills
 * any null block of provider settings the same way, so values returned by that getter have no null
 * block.
 */
package com.valvatec.azerothprivacy.settings;

import com.google.gson.annotations.SerializedName;

public class AzerothSettings {

    @SerializedName("global_settings")
    public AzerothGlobalSettings azerothGlobalSettings;

    @SerializedName("test_json_conf")
    public TestConf testConf;

    @SerializedName("env_report")
    public EnvReportSetting envReportSetting;

    @SerializedName("daily_report")
    public DailyReportSetting dailyReportSetting;

    @SerializedName("crypto")
    public CryptoSetting cryptoSetting;

    @SerializedName("akexg")
    public AKexgSetting aKexgSetting;

    public static AzerothSettings create() {
        AzerothSettings azerothSettings = new AzerothSettings();
        azerothSettings.azerothGlobalSettings = AzerothGlobalSettings.create();
        azerothSettings.testConf = TestConf.create();
        azerothSettings.envReportSetting = EnvReportSetting.create();
        azerothSettings.dailyReportSetting = DailyReportSetting.create();
        azerothSettings.cryptoSetting = CryptoSetting.create();
        azerothSettings.aKexgSetting = AKexgSetting.create();
        return azerothSettings;
    }

    public AzerothGlobalSettings getAzerothGlobalSettings() {
        return azerothGlobalSettings;
    }

    public TestConf getTestConf() {
        return testConf;
    }

    public EnvReportSetting getEnvReportSetting() {
        return envReportSetting;
    }

    public DailyReportSetting getDailyReportSetting() {
        return dailyReportSetting;
    }

    public CryptoSetting getCryptoSetting() {
        return cryptoSetting;
    }

    /**
     * Dereferences five of the blocks directly, so it throws NullPointerException on an instance
     * where any of them is null, such as one parsed by Gson before the getter fills the gaps.
     * testConf is not included.
     */
    @Override
    public String toString() {
        return "AzerothSettings{" +
                "global_function_switch=" + azerothGlobalSettings.global_function_switch +
                ", envReportSetting.version=" + envReportSetting.version +
                ", dailyReportSetting.enabled=" + dailyReportSetting.enabled +
                ", cryptoSetting.version=" + cryptoSetting.version +
                ", aKexgSetting.downgrade=" + aKexgSetting.downgrade +
                '}';
    }
}
