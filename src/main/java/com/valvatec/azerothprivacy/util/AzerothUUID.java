package com.valvatec.azerothprivacy.util;

import android.content.Context;

import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.storage.AzerothSharePreference;

import java.util.UUID;

public class AzerothUUID {
    private static AzerothUUID azerothUUIDInstance;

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

            String uuid = sharePreference.getString("p_u_u");
            if (!uuid.equals("")) {
                return uuid;
            }

            uuid = generateUUID();
            if (uuid.equals("")) {
                return "";
            }

            sharePreference.putString("p_u_u", uuid);

            return uuid;
        } catch (Exception exception) {
            AzerothLog.printException(exception);
        }

        return "";
    }
}
