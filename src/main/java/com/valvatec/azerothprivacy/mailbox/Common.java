/*
 * Shared helpers for the mailbox package: Base64 conversion using NO_WRAP, so encoded text never
 * contains line breaks, and a pass-through to the common debug data attached to error reports.
 */
package com.valvatec.azerothprivacy.mailbox;

import android.util.Base64;

import com.valvatec.azerothprivacy.util.AzerothDebugUtil;

import java.util.Map;

/**
 * @Description : 通用
 */
class Common {
    private static final int BASE64_FLAG = Base64.NO_WRAP;

    static Map<String, String> getCommonDebugData() {
        return AzerothDebugUtil.getCommonDebugData();
    }

    static byte[] base64Encode(byte[] data){
        return Base64.encode(data, BASE64_FLAG);
    }

    static String base64EncodeToString(byte[] data){
        return Base64.encodeToString(data, BASE64_FLAG);
    }

    static byte[] base64Decode(String data){
        return Base64.decode(data, BASE64_FLAG);
    }
}
