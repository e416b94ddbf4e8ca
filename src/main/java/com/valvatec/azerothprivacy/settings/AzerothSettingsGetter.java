/*
 * Returns settings from an optional registered provider and falls back to the defaults from
 * AzerothSettings.create. It fills each missing block so callers always receive a full tree.
 */
package com.valvatec.azerothprivacy.settings;

public class AzerothSettingsGetter {

    /**
     * Volatile so a provider set on one thread is seen by readers on other threads. While it is
     * null, get returns fresh defaults.
     */
    private static volatile IAzerothSettingsProvider azerothSettingsProvider;

    public static AzerothSettings get() {
        if (azerothSettingsProvider == null) {
            return AzerothSettings.create();
        }
        // The provider is asked on every call, and its object is completed in place rather than
        // copied. If the provider returns a shared instance, the filled-in defaults stay on that
        // instance for later calls.
        AzerothSettings azerothSettings = azerothSettingsProvider.getAzerothSettings();
        if (azerothSettings == null) {
            return AzerothSettings.create();
        }
        // fill in the blank of all Settings
        if (azerothSettings.azerothGlobalSettings == null) {
            azerothSettings.azerothGlobalSettings = AzerothGlobalSettings.create();
        }
        if (azerothSettings.testConf == null) {
            azerothSettings.testConf = TestConf.create();
        }
        if (azerothSettings.envReportSetting == null) {
            azerothSettings.envReportSetting = EnvReportSetting.create();
        }
        if (azerothSettings.dailyReportSetting == null) {
            azerothSettings.dailyReportSetting = DailyReportSetting.create();
        }
        if (azerothSettings.cryptoSetting == null) {
            azerothSettings.cryptoSetting = CryptoSetting.create();
        }
        if (azerothSettings.aKexgSetting == null) {
            azerothSettings.aKexgSetting = AKexgSetting.create();
        }
        return azerothSettings;
    }

    public static void setProvider(IAzerothSettingsProvider provider) {
        azerothSettingsProvider = provider;
    }

}
