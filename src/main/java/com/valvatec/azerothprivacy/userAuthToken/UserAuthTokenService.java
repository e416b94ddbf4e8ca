/*
 * Builds a JWT-style token of the form header.payload.signature for the current user, with each
 * part URL-safe Base64 without padding. The header carries typ and the caller's tfv. The payload
 * is the caller's metadata plus uid, a seconds timestamp and dkv. It first tries an ES256
 * signature with the key from DeviceSignKeyManager, and falls back to a plain SHA-256 digest of
 * header and payload when the settings downgrade switch is on or no signature bytes were produced.
 * Every call reports status, reasons and duration to AzerothMonitor from the finally block,
 * whether it succeeds or fails.
 */
package com.valvatec.azerothprivacy.userAuthToken;

import android.util.Base64;

import com.google.crypto.tink.subtle.EllipticCurves;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.monitor.AzerothMonitor;
import com.valvatec.azerothprivacy.settings.AzerothSettingsGetter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthTokenService {

    private static final String TAG = "UserAuthTokenService";
    private static final Gson gson = new Gson();
    /**
     * Declared volatile so the double-checked lazy init in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile UserAuthTokenService instance;

    public static UserAuthTokenService getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UserAuthTokenService.class) {
            if (instance != null) {
                return instance;
            }
            instance = new UserAuthTokenService();
            return instance;
        }
    }

    /**
     * @param tfv      必传，大于0
     * @param metaData 选传，写入payload的附加字段
     * @return token，失败时返回空串
     */
    public String generateUserAuthToken(int tfv, Map<String, Object> metaData) {
        // Reported codes: eventStatus 1 means signed with ES256, 2 means hash fallback and 3 means
        // failure. errorReason 1 means no app info or user ID, 2 means tfv is not positive, 3
        // means the hash failed and 4 means an unexpected exception. downgradeReason 1 means no
        // key, 2 means signing threw and 3 means the switch is on.
        String monitorName = "gen_user_auth_token";

        long startTime = System.currentTimeMillis();
        int downgradeReason = 0;
        int errorReason = 0;
        int eventStatus = 0;
        // Collects exception texts, and is passed as the last argument to the monitor call in
        // finally.
        JSONObject metric = new JSONObject();
        try {
            // These early returns still run the finally block, so each one is reported with
            // eventStatus 3.
            if (AzerothPrivacy.getAppInfo() == null) {
                errorReason = 1;
                eventStatus = 3;
                return "";
            }

            if (AzerothPrivacy.getAppInfo().isUserIDEmpty()) {
                errorReason = 1;
                eventStatus = 3;
                return "";
            }

            if (tfv <= 0) {
                errorReason = 2;
                eventStatus = 3;
                return "";
            }

            JsonObject header = new JsonObject();
            String headerBase64 = "";
            String payloadBase64 = "";
            header.addProperty("typ", "JWT");
            header.addProperty("tfv", tfv);

            // =========== 构建 payload ===========
            if (metaData == null) {
                // The caller's map is written to in place: uid, ts and dkv replace any entries
                // with the same keys that the caller passed.
                metaData = new HashMap<>();
            }
            metaData.put("uid", AzerothPrivacy.getAppInfo().userID);
            // ts is in whole seconds, so 12345678 ms becomes 12345.
            metaData.put("ts", System.currentTimeMillis() / 1000);

            // =========== 生成签名 ===========
            byte[] signBytes = null; // 签名信息

            // 降级开关
            if (AzerothSettingsGetter.get().aKexgSetting.downgrade) {
                // With the switch on, the key is never requested and signBytes stays null, which
                // sends control to the hash branch.
                downgradeReason = 3;
            } else {
                // 获取密钥对
                DeviceSignKeyEntry keyEntry = DeviceSignKeyManager.getInstance().getDeviceSignKey();
                if (keyEntry == null) {
                    // 密钥获取失败，走hash降级
                    downgradeReason = 1;
                } else {
                    try {
                        // ============= ECDSA =============
                        // 1. 对header & payload签名
                        header.addProperty("alg", "ES256");
                        headerBase64 = base64Encode(header.toString());
                        // dkv is set before the payload is serialised, so the key version is
                        // covered by the signature.
                        metaData.put("dkv", String.valueOf(keyEntry.keyVersion));
                        payloadBase64 = base64Encode(gson.toJson(metaData));

                        // 签名头和有效载荷
                        String headerAndPayload = headerBase64 + "." + payloadBase64;
                        Signature signature = Signature.getInstance("SHA256withECDSA");
                        signature.initSign(keyEntry.privateKey);
                        byte[] message = headerAndPayload.getBytes(StandardCharsets.UTF_8);
                        signature.update(message);
                        signBytes = signature.sign();

                        // 将签名的ECDSA DER格式转换为IEEE P1363格式
                        signBytes = EllipticCurves.ecdsaDer2Ieee(signBytes, 64);
                        eventStatus = 1;
                    } catch (Exception e) {
                        EnsureInstance.get().ensureNotReachHere(e, "auth token generate error");
                        // The exception text is kept in metric under errorInfo1, and the hash
                        // branch below may still produce a token.
                        downgradeReason = 2;
                        metric.put("errorInfo1", e.toString());
                    }
                }
            }

            // ============= Hash =============
            if (signBytes == null) {
                try {
                    // 密钥获取失败/异常 走hash降级
                    header.addProperty("alg", "Sha256");
                    headerBase64 = base64Encode(header.toString());
                    metaData.put("dkv", "0");
                    payloadBase64 = base64Encode(gson.toJson(metaData));

                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    // The digest covers the same header.payload string that a signature would;
                    // re-encoding the header gives the same text as headerBase64.
                    signBytes = digest.digest((base64Encode(header.toString()) + "." + payloadBase64).getBytes(StandardCharsets.UTF_8));
                    eventStatus = 2;
                } catch (Exception e) {
                    eventStatus = 3;
                    errorReason = 3;
                    EnsureInstance.get().ensureNotReachHere(e, "downgrade auth token generate error");
                    metric.put("errorInfo2", e.toString());
                }
            }

            // 签名失败，hash也失败了
            if (signBytes == null) {
                return "";
            }

            // The third part is the 64-byte signature or the 32-byte digest, encoded the same way
            // as the other two parts.
            return headerBase64 + "." + payloadBase64 + "." + base64Encode(signBytes);
        } catch (Exception e) {
            // Any exception not caught above is recorded here, and control then falls through
            // finally to the final return of "".
            eventStatus = 3;
            errorReason = 4;
            try {
                metric.put("errorInfo3", e.toString());
            } catch (JSONException ignored) {
            }
        } finally {
            JSONObject category = new JSONObject();
            JSONObject metrics = new JSONObject();
            // Reason keys are left out when zero, so a clean ES256 run reports only tfv in
            // category.
            if (errorReason != 0) {
                try {
                    category.put("errorReason", errorReason);
                } catch (JSONException ignored) {
                }
            }
            if (downgradeReason != 0) {
                try {
                    category.put("downgradeReason", downgradeReason);
                } catch (JSONException ignored) {
                }
            }
            try {
                category.put("tfv", tfv);
                metrics.put("duration", System.currentTimeMillis() - startTime);
            } catch (JSONException ignored) {
            }
            // Runs after every return inside try, so each call yields exactly one monitor event.
            AzerothMonitor.monitorEventStatus(monitorName, eventStatus, category, metrics, metric);
        }
        // Reached only after the outer catch has handled an exception.
        return "";
    }

    private static String base64Encode(String str) {
        return base64Encode(str.getBytes(StandardCharsets.UTF_8));
    }

    private static String base64Encode(byte[] bytes) {
        // URL_SAFE uses - and _ in place of + and /, NO_PADDING drops the trailing = signs, and
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
