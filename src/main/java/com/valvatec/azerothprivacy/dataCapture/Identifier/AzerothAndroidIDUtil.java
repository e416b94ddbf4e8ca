/*
 * Reads the device's Android ID from the secure settings provider, turning a null, empty or failed
 * lookup into an empty string so callers never receive null.
 */
package com.valvatec.azerothprivacy.dataCapture.Identifier;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.valvatec.azerothprivacy.log.AzerothLog;

public class AzerothAndroidIDUtil {

    /**
     * 获取AndroidID
     */
    public static String getAndroidID(Context mContext) {
        try {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                return "";
            }
            return androidId;
        } catch (Exception e) {
            AzerothLog.printException(e);
        }
        return "";
    }
}
