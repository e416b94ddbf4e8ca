/*
 * Keeps the global settings under one fixed key in a ConcurrentHashMap, so reads and writes from
 * different threads need no extra locking.
 */
package com.valvatec.azerothprivacy.settings;

import java.util.concurrent.ConcurrentHashMap;

public class AzerothSettingsCache {

    private static final String KEY_GLOBAL_SETTINGS = "global_settings";

    private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    public AzerothGlobalSettings getGlobalSettings() {
        return (AzerothGlobalSettings) cache.get(KEY_GLOBAL_SETTINGS);
    }

    /**
     * Null is ignored, because ConcurrentHashMap rejects null values, so the earlier value stays.
     * The getter returns null until the first non-null set.
     */
    public void setGlobalSettings(AzerothGlobalSettings globalSettings) {
        if (globalSettings == null) {
            return;
        }
        cache.put(KEY_GLOBAL_SETTINGS, globalSettings);
    }

}
