/*
 * Gathers common troubleshooting fields into a new map: user and device IDs when app info is set,
 * plus the SDK version in every case.
 */
package com.valvatec.azerothprivacy.util;

import com.valvatec.azerothprivacy.AzerothPrivacy;

import java.util.HashMap;
import java.util.Map;

/**
 * common debug data，通用的出错排查信息
 */
public class AzerothDebugUtil {
    public static Map<String, String> getCommonDebugData() {
        Map<String, String> ret = new HashMap<>();
        // Without app info, only azeroth_sdk_version is present in the map.
        if (AzerothPrivacy.getAppInfo() != null) {
            ret.put("user_id", AzerothPrivacy.getAppInfo().userID);
            ret.put("device_id", AzerothPrivacy.getAppInfo().deviceID);
        }
        ret.put("azeroth_sdk_version", AzerothPrivacy.getVersion());
        return ret;
    }
}
