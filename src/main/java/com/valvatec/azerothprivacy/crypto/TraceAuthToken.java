/*
 * Builds a JWT-style token: base64url header, payload and signature joined by dots, tying log,
 * section and message IDs to the app's user ID and the current time in seconds. getToken first
 * signs with an HMAC-SHA256 key from the keystore and records that key's version in dkv. If that
 * throws, it falls back to a token whose third part is a plain SHA-256 digest with dkv "0". If the
 * fallback also throws, it reports the error and returns an empty string.
 */
package com.valvatec.azerothprivacy.crypto;

import android.util.Base64;

import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.crypto.internal.AzerothKey;
import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.log.AzerothLog;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Mac;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于生成JWT格式的鉴权令牌
 */
public class TraceAuthToken {

    /**
     * Single shared instance handed out by getInstance; the class keeps no per-instance fields.
     */
    private static final TraceAuthToken instance = new TraceAuthToken();

    private static final String TAG = "TraceAuthToken";

    private static final String HmacSHA256 = "HmacSHA256";

    public static TraceAuthToken getInstance() {
        return instance;
    }

    /**
     * URL-safe alphabet with no padding and no line breaks, matching how JWT segments are encoded.
     */
    private static final int BASE_FLAG = Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING;

    /**
     * 返回令牌
     * @param logID 日志ID
     * @param sectionID 段落ID
     * @param messageID 消息ID
     * @return 令牌
     */
    public String getToken(String logID, String sectionID, String messageID) {
        // 尝试使用主密钥生成令牌
        try {
            // Any exception from the keyed path, including a failed key lookup, is only logged and
            // leads to the fallback.
            return generateAuthToken(logID, sectionID, messageID);
        } catch (Exception e) {
            AzerothLog.printErrorLog(TAG, "generate TraceAuthToken error", e);
        }
        // 降级生成SHA256的令牌
        try {
            return generateDowngradedAuthToken(logID, sectionID, messageID);
        } catch (Exception e) {
            AzerothLog.printErrorLog(TAG, "generate downgraded TraceAuthToken error", e);
            // Only a failure of the fallback is reported, with the user ID and SDK version
            // attached; the caller then gets an empty string and must treat it as no token.
            HashMap<String, String> secMap = new HashMap<>();
            // 上报错误
            secMap.put("user_id", AzerothPrivacy.getAppInfo().userID);
            secMap.put("sdk_version", AzerothPrivacy.getVersion());
            EnsureInstance.get().ensureNotReachHere(e, "generate downgraded TraceAuthToken error", secMap);
            return "";
        }
    }

    private String generateAuthToken(String logID, String sectionID, String messageID) throws InvalidKeyException, JSONException, NoSuchAlgorithmException {
        AzerothKey azerothKey = AzerothKeystore.INSTANCE.GetHmacSHA256Key(AzerothPrivacy.getAppContext());

        JSONObject header = new JSONObject();
        header.put("typ", "JWT");
        header.put("alg", "HS256");

        JSONObject payload = new JSONObject();
        payload.put("uid", AzerothPrivacy.getAppInfo().userID);
        payload.put("logId", logID);
        payload.put("sctId", sectionID);
        payload.put("msgId", messageID);
        // Seconds, not milliseconds: 12345678 ms becomes 12345.
        payload.put("ts", System.currentTimeMillis() / 1000);
        // The key version is written as a string and names the key that produced the signature.
        payload.put("dkv", String.valueOf(azerothKey.getKeyVersion()));

        String headerStringBase64 = Base64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8), BASE_FLAG);
        String payloadStringBase64 = Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8), BASE_FLAG);

        Mac mac = Mac.getInstance(HmacSHA256);
        mac.init(azerothKey.getAesKey());
        // The MAC covers exactly the two encoded segments joined by a dot, so neither segment may
        // change after this point.
        String signBase64 = Base64.encodeToString(mac.doFinal((headerStringBase64 + "." + payloadStringBase64).getBytes(StandardCharsets.UTF_8)), BASE_FLAG);

        return headerStringBase64 + "." + payloadStringBase64 + "." + signBase64;
    }

    private String generateDowngradedAuthToken(String logID, String sectionID, String messageID) throws JSONException, NoSuchAlgorithmException {
        JSONObject header = new JSONObject();
        header.put("typ", "JWT");
        // alg is Sha256 rather than HS256 and dkv is "0", which mark this token as produced
        // without a key.
        header.put("alg", "Sha256");

        JSONObject payload = new JSONObject();
        payload.put("uid", AzerothPrivacy.getAppInfo().userID);
        payload.put("logId", logID);
        payload.put("sctId", sectionID);
        payload.put("msgId", messageID);
        payload.put("ts", System.currentTimeMillis() / 1000);
        payload.put("dkv", "0");

        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");

        String headerStringBase64 = Base64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8), BASE_FLAG);
        String payloadStringBase64 = Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8), BASE_FLAG);
        // Same header.payload input as the keyed path, hashed without any key.
        byte[] h = sha256.digest((headerStringBase64 + "." + payloadStringBase64).getBytes(StandardCharsets.UTF_8));

        return headerStringBase64 + "." + payloadStringBase64 + "." + Base64.encodeToString(h, BASE_FLAG);
    }

}
