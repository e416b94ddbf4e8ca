/*
 * Keeps one private SharedPreferences file open for the whole process through a lazily created
 * singleton. The constructor fills the static preferences and editor fields once, and every write
 * goes through that single shared editor followed by a synchronous commit. Reads go straight to
 * the preferences and return a fixed default when the key is absent, so callers that must tell
 * "stored default" from "missing" use contains().
 */
package com.valvatec.azerothprivacy.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class AzerothSharePreference {
    private static AzerothSharePreference instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * Assigns the static fields, so whichever context reaches getInstance first decides which
     * preferences file object all later calls use.
     */
    private AzerothSharePreference(Context context){
        preferences = context.getSharedPreferences(AzerothSharePreferenceConstant.SharePreferenceName,Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The context is only used on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static AzerothSharePreference getInstance(Context context){
        if (instance == null) {
            instance = new AzerothSharePreference(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        // commit writes to storage before returning, so a value put here is visible to any get
        // that runs afterwards.
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }
    public void SharePreferenceClear() {
        editor.clear();
        editor.commit();
    }

    public void SharePreferenceRemove(String key){
        editor.remove(key);
        editor.commit();
    }

    public String getString(String key) {
        // A missing key and a stored empty string both come back as "".
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        // 0 is also the "absent" marker that DeviceSignKeyManager relies on for its key version.
        return preferences.getLong(key, 0);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public Map<String, ?> getAll(){
        return preferences.getAll();
    }
}
