/*
 * Supplies a random UUID string that is generated once and then persisted in shared preferences
 * under PSEUDO_UID_UUID, so later calls return the same value. Errors are logged and turned into
 * an empty string instead of being thrown.
 */
package com.valvatec.azerothprivacy.util;

import android.content.Context;

import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.storage.AzerothSharePreference;
import com.valvatec.azerothprivacy.storage.AzerothSharePreferenceConstant;

import java.util.UUID;

public class AzerothUUID {
    private static AzerothUUID azerothUUIDInstance;

    /**
     * appContext is not used here, and the instance is created lazily without locking.
     */
    public static AzerothUUID getInstance(Context appContext) {
        if (azerothUUIDInstance == null) {
            azerothUUIDInstance = new AzerothUUID();
        }
        return azerothUUIDInstance;
    }

    private String generateUUID() {
        try {
            UUID uuid = UUID.randomUUID();
            return uuid.toString();
        } catch (Exception exception) {
            AzerothLog.printException(exception);
        }

        return "";
    }

    public String getUUID(Context appContext) {
        try {
            AzerothSharePreference sharePreference =
                    AzerothSharePreference.getInstance(appContext);

            if (sharePreference == null) {
                return "";
            }

            String uuid = sharePreference.getString(AzerothSharePreferenceConstant.PSEUDO_UID_UUID);
            // A non-empty stored value is returned unchanged; only an empty one leads to
            // generating a new UUID.
            if (!uuid.equals("")) {
                return uuid;
            }

            uuid = generateUUID();
            // An empty string here means generateUUID caught an exception, and nothing is stored.
            if (uuid.equals("")) {
                return "";
            }

            // Stored before returning so the next call reads this value instead of generating a
            // new one.
            sharePreference.putString(AzerothSharePreferenceConstant.PSEUDO_UID_UUID, uuid);

            return uuid;
        } catch (Exception exception) {
            AzerothLog.printException(exception);
        }

        return "";
    }
}
