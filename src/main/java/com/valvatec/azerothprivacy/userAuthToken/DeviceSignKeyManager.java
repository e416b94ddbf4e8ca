/*
 * Maintains a per-user P-256 device signing key and registers it with a key-agreement server.
 * checkForUpdate is the entry point: it skips work when downgraded, logged out or offline, and
 * calls update only when getDeviceSignKey finds no usable key or its expiry has passed. update
 * creates a new key pair, clears the stored version and expiry, sends a signed proof of
 * possession, checks the server's certificate and signature, and only then stores the new version
 * and expiry. Preference entries and keystore aliases are all prefixed with the user ID, so each
 * user keeps a separate key.
 */
package com.valvatec.azerothprivacy.userAuthToken;

import android.util.Base64;

import com.bytedance.common.utility.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.crypto.internal.Cert;
import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.exception.AzerothException;
import com.valvatec.azerothprivacy.keystore.AzerothKeyStore;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.monitor.AzerothMonitor;
import com.valvatec.azerothprivacy.settings.AzerothSettingsGetter;
import com.valvatec.azerothprivacy.storage.AzerothSharePreference;
import com.valvatec.azerothprivacy.util.HttpUtil;
import com.valvatec.azerothprivacy.util.StringPair;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSignKeyManager {
    private static final String TAG = "DeviceSignKeyManager";

    /**
     * These preference keys and the keystore alias are never used bare; formatUserKeyName prefixes
     * them with the user ID.
     */
    private static final String SPKeyDeviceSignKeyVersion = "device_sign_key_version";
    private static final String SPKeyDeviceSignKeyExpireTime = "device_sign_key_expire_time";
    private static final String DeviceSignKeyName = "device_sign_key";

    private static final DeviceSignKeyManager instance = new DeviceSignKeyManager();

    public static DeviceSignKeyManager getInstance() {
        return instance;
    }

    private static final Gson gson = new Gson();

    private DeviceSignKeyManager() {

    }

    /**
     * Returns null when no user is logged in, when no version is stored, or when the keystore has
     * no private key under the user's alias; otherwise the expiry is read with a default of 0,
     * which checkForUpdate treats as already expired.
     */
    DeviceSignKeyEntry getDeviceSignKey() {
        if (AzerothPrivacy.getAppInfo().isUserIDEmpty()) {
            return null;
        }
        String userID = AzerothPrivacy.getAppInfo().userID;
        long deviceSignKeyVersion = AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getLong(formatUserKeyName(userID, SPKeyDeviceSignKeyVersion));
        // A version of 0 means no completed registration, because update removes the version
        // before contacting the server and writes it back only after the response signature checks
        // out.
        if (deviceSignKeyVersion == 0) {
            return null;
        }
        PrivateKey deviceSignKey = AzerothKeyStore.getEcP256KeyManager().getPrivateKey(formatUserKeyName(userID, DeviceSignKeyName));
        if (deviceSignKey == null) {
            return null;
        }
        long deviceSignKeyExpireTime = AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getLong(formatUserKeyName(userID, SPKeyDeviceSignKeyExpireTime));
        return new DeviceSignKeyEntry(deviceSignKey, deviceSignKeyVersion, deviceSignKeyExpireTime);
    }

    /**
     * synchronized so two callers cannot run update at once and overwrite each other's freshly
     * generated key pair. An event is reported only when an update was attempted or an exception
     * occurred; the early returns leave reportEvent false and report nothing.
     */
    public synchronized void checkForUpdate() {
        boolean reportEvent = false;
        long start = System.currentTimeMillis();
        String exceptionType = null, errInfo = null;
        boolean success = true;
        try {
            if (AzerothSettingsGetter.get().aKexgSetting.downgrade) {
                return;
            }
            if (AzerothPrivacy.getAppInfo().isUserIDEmpty()) {
                // 无用户登录态
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(AzerothPrivacy.getAppContext())) {
                // 离线
                return;
            }
            DeviceSignKeyEntry deviceSignKey = getDeviceSignKey();
            // Expiry is held in seconds while start is in milliseconds, hence the division; for
            // example start = 5000 ms gives 5 s, so a stored expiry of 5 already triggers an
            // update.
            if (deviceSignKey == null || deviceSignKey.expireTime <= (start / 1000)) {
                reportEvent = true;
                update();
            }
        } catch (Exception e) {
            reportEvent = true;
            success = false;
            exceptionType = e.getClass().getName();
            errInfo = e.getMessage();
            EnsureInstance.get().ensureNotReachHere(e, "checkForUpdate exception");
        } finally {
            // Runs on success and on failure; an exception thrown inside update lands here with
            // success false and its class name and message attached.
            if (reportEvent) {
                JSONObject metric = new JSONObject();
                JSONObject extra = new JSONObject();
                JSONObject category = new JSONObject();
                try {
                    metric.put("duration", System.currentTimeMillis() - start);
                    if (!success) {
                        category.put("exceptionType", exceptionType);
                        extra.put("errInfo", errInfo);
                    }
                } catch (JSONException e) {
                    AzerothLog.printErrorLog(TAG, "json", e);
                }
                // Status 1 means success and 2 means failure; category and extra stay empty on
                // success.
                AzerothMonitor.monitorEventStatus("ukms_akexg", success ? 1 : 2, category, metric, extra);
            }
        }
    }

    /**
     * Throws on any failure, leaving the new key pair in the keystore but no stored version, so
     * getDeviceSignKey keeps returning null and the next checkForUpdate retries.
     */
    private void update() throws Exception {
        String userID = AzerothPrivacy.getAppInfo().userID;
        AzerothLog.printDebugLog(TAG, "update start");
        // 生成密钥并存储
        KeyPair ecKeyPair = AzerothKeyStore.getEcP256KeyManager().generateKeyPair(formatUserKeyName(userID, DeviceSignKeyName));
        // 先置空
        AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).SharePreferenceRemove(formatUserKeyName(userID, SPKeyDeviceSignKeyVersion));
        // Clearing both entries before the network call means an interrupted update cannot leave
        // the old version paired with the new private key.
        AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).SharePreferenceRemove(formatUserKeyName(userID, SPKeyDeviceSignKeyExpireTime));

        // 签名proof of possession
        ECPublicKey publicKey = (ECPublicKey) ecKeyPair.getPublic();
        byte[] pubKeyPointBytes = ecPublicKeyPointToBytes(publicKey);
        // The buffer is 64 + 16 = 80 bytes: the 64-byte X||Y point, then the user ID and device ID
        // as 8-byte little-endian longs. Long.parseLong throws NumberFormatException for a
        // non-numeric ID, which checkForUpdate records as a failure.
        ByteBuffer proofOfPossessionData = ByteBuffer.allocate(pubKeyPointBytes.length + 16).order(ByteOrder.LITTLE_ENDIAN);
        proofOfPossessionData.put(pubKeyPointBytes);
        proofOfPossessionData.putLong(Long.parseLong(userID));
        proofOfPossessionData.putLong(Long.parseLong(AzerothPrivacy.getAppInfo().deviceID));
        // Signing with the new private key shows the server that the client holds the key matching
        // ClientPK.
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(ecKeyPair.getPrivate());
        signer.update(proofOfPossessionData.array());
        byte[] signature = signer.sign();
        // 发送请求
        Map<String, Object> reqParam = new HashMap<>();
        reqParam.put("UID", Long.parseLong(userID));
        reqParam.put("DeviceID", Long.parseLong(AzerothPrivacy.getAppInfo().deviceID));
        reqParam.put("ProtoVersion", 20241009);
        reqParam.put("ClientPK", Base64.encodeToString(pubKeyPointBytes, Base64.NO_WRAP));
        reqParam.put("ClientSignature", Base64.encodeToString(signature, Base64.NO_WRAP));
        // Sends the root certificate's serial number, truncated to a long, as the certificate
        // version the client currently holds.
        reqParam.put("PriorCertVersion", Cert.getRootCert(AzerothPrivacy.getAppContext()).getSerialNumber().longValue());
        AzerothLog.printDebugLog(TAG, "update device sign key req: " + gson.toJson(reqParam));
        String resp = HttpUtil.getNetworkClient().post(
                AzerothPrivacy.getSdkConfig().keyAgreementConfig.aKeyAgreementURL,
                gson.toJson(reqParam).getBytes(StandardCharsets.UTF_8),
                false, "application/json", true);
        AzerothLog.printDebugLog(TAG, "update device sign key resp: " + resp);
        AsymmetricKeyExchangeResponse aKexgResp;
        try {
            aKexgResp = gson.fromJson(resp, AsymmetricKeyExchangeResponse.class);
        } catch (JsonSyntaxException e) {
            // The raw response is attached to every wrapped exception so the failure report shows
            // what the server actually returned.
            throw new AzerothException("json format", e, StringPair.of("resp", resp));
        }
        // 校验resp里的服务端签名
        boolean isValidResp;
        try {
            isValidResp = verifyRespSign(aKexgResp);
        } catch (Exception e) {
            throw new AzerothException("verify resp sign", e, StringPair.of("resp", resp));
        }
        if (!isValidResp) {
            throw new AzerothException("invalid resp sign", StringPair.of("resp", resp));
        }
        // 生效
        AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).putLong(formatUserKeyName(userID, SPKeyDeviceSignKeyExpireTime), aKexgResp.expectExpiryTime);
        AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).putLong(formatUserKeyName(userID, SPKeyDeviceSignKeyVersion), aKexgResp.keyVersion);
        AzerothLog.printDebugLog(TAG, "update success");
    }

    /**
     * BigInteger.toByteArray is big-endian two's complement, so a coordinate can be 33 bytes (a
     * leading zero sign byte) or shorter than 32 (leading zeros dropped). Each coordinate is
     * copied right-aligned into exactly 32 bytes, for example 33 bytes keep their last 32 and 31
     * bytes land at offset 1 behind a zero byte. The result is X||Y with no format prefix byte.
     */
    private byte[] ecPublicKeyPointToBytes(ECPublicKey publicKey) {
        byte[] xBytesFromJsr = publicKey.getW().getAffineX().toByteArray();
        byte[] yBytesFromJsr = publicKey.getW().getAffineY().toByteArray();
        byte[] xBytes = new byte[32];
        byte[] yBytes = new byte[32];
        System.arraycopy(xBytesFromJsr, xBytesFromJsr.length > 32 ? xBytesFromJsr.length - 32 : 0, xBytes,
                xBytesFromJsr.length < 32 ? 32 - xBytesFromJsr.length : 0, Math.min(xBytesFromJsr.length, 32));
        System.arraycopy(yBytesFromJsr, yBytesFromJsr.length > 32 ? yBytesFromJsr.length - 32 : 0, yBytes,
                yBytesFromJsr.length < 32 ? 32 - yBytesFromJsr.length : 0, Math.min(yBytesFromJsr.length, 32));
        byte[] pubKeyPointBytes = new byte[64];
        System.arraycopy(xBytes, 0, pubKeyPointBytes, 0, 32);
        System.arraycopy(yBytes, 0, pubKeyPointBytes, 32, 32);
        return pubKeyPointBytes;
    }

    private String formatUserKeyName(
            String userID,
            String keyName
    ) {
        // For user "123" this gives "123-device_sign_key", keeping each user's keys and
        // preferences apart.
        return userID + "-" + keyName;
    }

    /**
     * Returns false only when the certificate fails to parse or the signature does not match; a
     * certificate that does not chain to the root throws instead, and update wraps that as "verify
     * resp sign". The signed content is the raw certificate bytes followed by keyVersion and
     * expectExpiryTime as little-endian longs, for example a 500-byte certificate gives a 516-byte
     * buffer.
     */
    private boolean verifyRespSign(AsymmetricKeyExchangeResponse resp) throws GeneralSecurityException {
        byte[] serverCertBytes = Base64.decode(resp.serverCert, Base64.DEFAULT);
        X509Certificate serverCert;
        try {
            serverCert = parseServerCertLevelII(serverCertBytes);
        } catch (CertificateException e) {
            return false;
        }
        if (!verifyServerCertLevelII(serverCert)) {
            return false;
        }
        ByteBuffer rawContent = ByteBuffer.allocate(serverCertBytes.length + 16).order(ByteOrder.LITTLE_ENDIAN);
        rawContent.put(serverCertBytes);
        rawContent.putLong(resp.keyVersion);
        rawContent.putLong(resp.expectExpiryTime);
        byte[] rawSign = Base64.decode(resp.serverSignature, Base64.DEFAULT);
        return verifySignature(serverCert, rawSign, rawContent.array());
    }

    /**
     * Certificate.verify signals failure by throwing, so reaching the return means the certificate
     * was signed by the root certificate's key.
     */
    private static boolean verifyServerCertLevelII(Certificate cert) throws GeneralSecurityException {
        cert.verify(Cert.getRootCert(AzerothPrivacy.getAppContext()).getPublicKey());
        return true;
    }

    /**
     * Uses the same SHA256withECDSA algorithm the client uses for its proof, with the key taken
     * from the already verified server certificate.
     */
    private static boolean verifySignature(Certificate cert, byte[] signature, byte[] rawContent) throws GeneralSecurityException {
        Signature sign = Signature.getInstance("SHA256withECDSA");
        sign.initVerify(cert.getPublicKey());
        sign.update(rawContent);
        return sign.verify(signature);
    }

    private static X509Certificate parseServerCertLevelII(byte[] rawCert) throws CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream inStream = new ByteArrayInputStream(rawCert);
        return (X509Certificate) cf.generateCertificate(inStream);
    }

    /**
     * Gson fills these fields by the JSON names in the annotations; a field missing from the
     * response keeps its default of 0 or null.
     */
    private static class AsymmetricKeyExchangeResponse {
        @SerializedName("UID")
        long uid;
        @SerializedName("DeviceID")
        long deviceID;
        @SerializedName("Http_code")
        long httpCode;
        @SerializedName("ServerCert")
        String serverCert;
        @SerializedName("KeyVersion")
        long keyVersion;
        @SerializedName("ExpectExpiryTime")
        long expectExpiryTime;
        @SerializedName("ServerSignature")
        String serverSignature;
    }
}
