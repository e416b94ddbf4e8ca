/*
 * Derives a per-user shared secret by elliptic-curve key agreement with a server and tracks which
 * key versions are current. SharedSecret makes a local X25519 key pair, falling back to P256, and
 * keyExchange posts its public key. keyExchange checks the returned certificate and signature,
 * then records the server's key hash, rotates the in-memory version maps and stores the expiry,
 * which also schedules KeyAgreementUpdater. The agreement result is then checked against the
 * recorded hash. Version lookups read the synchronized in-memory maps first and fall back to
 * shared preferences, treating 0 as no version.
 */
package com.valvatec.azerothprivacy.crypto;

import android.content.Context;
import android.util.Base64;

import com.bytedance.common.utility.CommonHttpException;
import com.google.crypto.tink.proto.EllipticCurveType;
import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.alarm.AzerothAlarmUtil;
import com.valvatec.azerothprivacy.alarm.receiver.KeyAgreementUpdater;
import com.valvatec.azerothprivacy.crypto.internal.Cert;
import com.valvatec.azerothprivacy.crypto.internal.ECDH;
import com.valvatec.azerothprivacy.crypto.internal.Hash;
import com.valvatec.azerothprivacy.crypto.internal.P256;
import com.valvatec.azerothprivacy.crypto.internal.RawKey;
import com.valvatec.azerothprivacy.crypto.internal.X25519;
import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.monitor.AzerothMonitor;
import com.valvatec.azerothprivacy.storage.AzerothSharePreference;
import com.valvatec.azerothprivacy.util.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AzerothKeyAgreement {

    private static final String TAG = "KeyAgreement";

    private static final String KEY_VERSION_INDEX = "AES_KEY_VERSION";
    private static final String KEY_PRE_VERSION_INDEX = "AES_KEY_PRE_VERSION";

    private static final String CONTENT_TYPE = "application/json";
    /**
     * Read once when the class is first loaded, so the SDK config must already be set by then;
     * later config changes are not picked up.
     */
    private static final String KEY_AGREEMENT_URL = AzerothPrivacy.getSdkConfig().keyAgreementConfig.keyAgreementURL;
    private static final String KeyExpireTimeSPIndex = "KeyExpireTimeInUnixSeconds";

    /**
     * These values are sent as ProtoVersion to tell the server which curve the client key uses;
     * see toProtoVersion.
     */
    private static final int ProtoX25519 = 20240308;
    private static final int ProtoP256 = 20241022;
    private static final int LONG_BYTES_NUM = 8;

    /**
     * Holds the key hash from the last verified server response. It is shared by all uids,
     * replaced on every successful exchange, and starts empty.
     */
    private static       byte[]                secretRemoteHash     = new byte[0];
    /**
     * In-memory current, previous and to-be-removed key versions, keyed by uid. The first two are
     * filled lazily from shared preferences.
     */
    private static final Map<String, Long>     AzerothKeyVersion    = new ConcurrentHashMap<>();
    private static final Map<String, Long>     AzerothKeyPreVersion = new ConcurrentHashMap<>();
    private static final Map<String, Long>     AzerothKeyVersionToBeRemoved = new ConcurrentHashMap<>();

    /**
     * An agreement that yields empty bytes drops the cached current version for uid. One that
     * fails Hash.isEqual against the server hash also has its bytes cleared. Exceptions are
     * reported, not thrown; if getSharedSecret throws, the initial version-0 key with empty bytes
     * is returned.
     */
    public static RawKey SharedSecret(Context context, String uid) {
        RawKey sharedKey = new RawKey(uid, 0, new byte[0]);
        try {
            sharedKey = getSharedSecret(context, uid);
            if (sharedKey.getKeyBytes() != null && sharedKey.getKeyBytes().length == 0) {
                AzerothKeyVersion.remove(uid);
            } else if (!Hash.isEqual(sharedKey.getKeyBytes(), secretRemoteHash)) {
                AzerothLog.printDebugLog("CRYPTO", "两者的密钥不相同");
                AzerothKeyVersion.remove(uid);
                sharedKey.setKeyBytes(new byte[0]);
                // This is thrown after the bytes are cleared, so the caller gets empty bytes but
                // keeps the version from the exchange.
                throw new KeyAgeementException("hash is different with remote hash");
            }
            byte[] keyBytes = sharedKey.getKeyBytes();
            AzerothLog.printDebugLog("CRYPTO", "key length is " + (keyBytes == null ? 0 : keyBytes.length));
        } catch (Exception exp) {
            EnsureInstance.get().ensureNotReachHere(exp, "GetSharedSecret exception");
        }
        return sharedKey;
    }

    /**
     * Each call makes a fresh local key pair and exchanges public keys with the server. It then
     * combines the server's public key with the local private key; the version comes from the
     * server response.
     */
    private static RawKey getSharedSecret(Context ctx, String uid) throws GeneralSecurityException {
        ECDH kp = getEcdhKeyPair();
        RawKey remoteKey = keyExchange(ctx, uid, kp.getCurveType(), kp.getLocalEcdhPublicKey());
        return new RawKey(uid, remoteKey.getKeyVersion(), kp.calculateAgreement(remoteKey.getKeyBytes()));
    }

    /**
     * Prefers X25519; if its construction throws, it falls back to a new P256 pair. Errors while
     * building P256 propagate to the caller.
     */
    private static ECDH getEcdhKeyPair() throws GeneralSecurityException {
        final ECDH keyPair;
        try {
            keyPair = new X25519();
        } catch (Exception ex) {
            AzerothLog.printDebugLog("CRYPTO", "x25519 initialize failed " + ex);
            return new P256();
        }
        return keyPair;
    }

    /**
     * Sends the local public key with the uid, device ID, curve protocol and root certificate
     * serial number. The response is accepted only if its certificate and signature verify. On
     * success it returns the server's public key; on a handled failure it reports the error and
     * returns empty bytes with the version parsed so far, e.g. 5 if only the certificate check
     * failed, or 0 if the request failed.
     */
    public static RawKey keyExchange(Context context, String uid,
                                     EllipticCurveType type,
                                     byte[] localECDHPubKeyBytes) {
        final JSONObject jsonParam = new JSONObject();
        long keyVersion = 0L;
        try {

            String localPubBase64 = Base64.encodeToString(localECDHPubKeyBytes, Base64.NO_WRAP);
            long priorCertVersion = Cert.getRootCert(context).getSerialNumber().longValue();

            // Build request parameters
            String did = AzerothPrivacy.getAppInfo().deviceID;
            // uid and device ID must be decimal numbers. Otherwise Long.parseLong throws
            // NumberFormatException, which none of the catches below handle, so it reaches the
            // caller.
            jsonParam.put("UID", Long.parseLong(uid));
            jsonParam.put("DeviceID", Long.parseLong(did));
            jsonParam.put("ProtoVersion", toProtoVersion(type));
            jsonParam.put("ClientPK", localPubBase64);
            jsonParam.put("RequestType", 0);
            jsonParam.put("PriorCertVersion", priorCertVersion);
            AzerothLog.printDebugLog("CRYPTO", "req body is " + jsonParam);
            // Send key exchange request to server

            String resBody = HttpUtil.getNetworkClient().post(KEY_AGREEMENT_URL, jsonParam.toString().getBytes(StandardCharsets.UTF_8), false, CONTENT_TYPE, true);
            AzerothLog.printDebugLog("CRYPTO", "resbody is " + resBody);
            // Parse response JSON
            JSONObject resJson = new JSONObject(resBody);
            keyVersion = resJson.getLong("KeyVersion");
            long expectExpiryTime = resJson.getLong("ExpectExpiryTime");
            String sharedKeyHash = (String) resJson.get("SharedKeyHash");
            String serverPK = (String) resJson.get("ServerPK");
            String serverCert = (String) resJson.get("ServerCert");
            String signature = (String) resJson.get("Signature");

            // Verify returned certificate and signature
            if (keyVersion == 0L) {
                throw new GeneralSecurityException("invalid key version returned" + keyVersion);
            }

            if (!Cert.verifyCert(serverCert)) {
                throw new GeneralSecurityException("server cert verification failed");
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); //自动扩容

            // The signed message is the decoded certificate, server public key and key hash,
            // followed by the version and the expiry as 8-byte little-endian longs.
            outputStream.write(Base64.decode(serverCert, Base64.DEFAULT));
            outputStream.write(Base64.decode(serverPK, Base64.DEFAULT));
            outputStream.write(Base64.decode(sharedKeyHash, Base64.DEFAULT));

            // Little-endian 8-byte representation of keyVersion
            ByteBuffer buffer = ByteBuffer.allocate(LONG_BYTES_NUM);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putLong(keyVersion);
            byte[] keyVersionBytes = buffer.array();
            outputStream.write(keyVersionBytes);
            // clear only resets the position, so the expiry overwrites the same backing array.
            // This works because write has already copied the version bytes into the stream. For
            // example, version 1 is written as 01 00 00 00 00 00 00 00.
            buffer.clear();

            // Little-endian 8-byte representation of expectExpiryTime
            buffer.putLong(expectExpiryTime);
            byte[] expectExpiryTimeBytes = buffer.array();
            outputStream.write(expectExpiryTimeBytes);
            AzerothLog.printDebugLog("crypto", Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT));
            if (!Cert.verifySignature(signature, outputStream.toByteArray())) {
                throw new GeneralSecurityException("body signature verification failed");
            }
            // State changes only after both checks pass, in this order: hash, in-memory versions,
            // then the stored expiry.
            secretRemoteHash = Base64.decode(sharedKeyHash, Base64.DEFAULT);
            // With false, only the in-memory maps rotate; shared preferences keep the old version
            // until a caller passes true.
            setAzerothKeyVersion(context, keyVersion, uid, false);
            // This also schedules KeyAgreementUpdater, which derives its interval from this
            // expiry.
            putKeyExpireTime(context, expectExpiryTime, uid);
            return new RawKey(uid, keyVersion, Base64.decode(serverPK, Base64.DEFAULT));
        } catch (CommonHttpException commonHttpException) {
            HashMap<String, String> data = new HashMap<>();
            data.put("exception_status_code", String.valueOf(commonHttpException.getResponseCode()));
            data.put("http_request_body", jsonParam.toString());
            data.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().toString());
            data.put("errMsg", commonHttpException.toString());
            AzerothMonitor.reportKexgNetErrorEvent("key exchange common http exception", data);
            return new RawKey(uid, keyVersion, new byte[0]);
        } catch (JSONException | IOException | KeyAgeementException e) {
            HashMap<String, String> data = new HashMap<>();
            data.put("key_version", String.valueOf(keyVersion));
            data.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().toString());
            EnsureInstance.get().ensureNotReachHere(e, "KeyExchange Json exception", data);
            return new RawKey(uid, keyVersion, new byte[0]);
        } catch (GeneralSecurityException e) {
            HashMap<String, String> data = new HashMap<>();
            data.put("key_version", String.valueOf(keyVersion));
            data.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().toString());
            EnsureInstance.get().ensureNotReachHere(e, "KeyExchange general security exception", data);
            return new RawKey(uid, keyVersion, new byte[0]);
        }
    }

    // 获取内部的key version
    public static synchronized long getAzerothKeyVersionInternal(Context c, String uid) throws KeyAgeementException {
        Long keyVersion;
        // This check comes first because ConcurrentHashMap rejects null keys with a
        // NullPointerException.
        if (uid == null) {
            throw new KeyAgeementException("input null uid");
        }

        if (AzerothKeyVersion.get(uid) == null) {
            AzerothSharePreference SP = AzerothSharePreference.getInstance(c);
            keyVersion = SP.getLong(KEY_VERSION_INDEX + uid);
            if (keyVersion != 0L) {
                AzerothKeyVersion.put(uid, keyVersion);
            }
        } else {
            keyVersion = AzerothKeyVersion.get(uid);
        }
        if (keyVersion == 0L) {
            throw new KeyAgeementException("key version is not exist");
        } else {
            return keyVersion;
        }
    }

    // 获取对外使用的内部key version
    public static synchronized long getAzerothKeyVersionExternal(Context c) {
        Long keyVersion = 0L;
        try {
            String uid = AzerothPrivacy.getAppInfo().userID;
            if (AzerothKeyVersion.get(uid) == null) {
                AzerothSharePreference SP = AzerothSharePreference.getInstance(c);
                keyVersion = SP.getLong(KEY_VERSION_INDEX + uid);
                if (keyVersion == 0L) {
                    return keyVersion;
                }
                AzerothKeyVersion.put(uid, keyVersion);
            } else {
                keyVersion = AzerothKeyVersion.get(uid);
            }
        } catch (Exception ignored) {

        }
        return keyVersion;
    }

    // 根据uid获取上一个key version
    public static synchronized long getAzerothKeyPreVersion(Context c, String uid) throws KeyAgeementException {
        Long keyVersion;
        if (uid == null) {
            throw new KeyAgeementException("input null uid");
        }

        if (AzerothKeyPreVersion.get(uid) == null) {
            AzerothSharePreference SP = AzerothSharePreference.getInstance(c);
            keyVersion = SP.getLong(KEY_PRE_VERSION_INDEX + uid);
            if (keyVersion != 0L) {
                AzerothKeyPreVersion.put(uid, keyVersion);
            }
        } else {
            keyVersion = AzerothKeyPreVersion.get(uid);
        }
        if (keyVersion == 0L) {
            throw new KeyAgeementException("key version is not exist");
        } else {
            return keyVersion;
        }
    }

    // 根据uid获取需要清理的local key version
    public static synchronized Long getAzerothKeyVersionToBeRemoved(String uid) {
        return AzerothKeyVersionToBeRemoved.get(uid);
    }

    // 判断key version是否为当前或上一个key version
    public static synchronized Boolean isValidKeyVersion(long keyVersion, String uid) {
        try {
            final Context c = AzerothPrivacy.getAppContext();
            long azerothKeyVersion = getAzerothKeyVersionInternal(c, uid);
            if (keyVersion == azerothKeyVersion) {
                return true;
            }
            long azerothKeyPreVersion = getAzerothKeyPreVersion(c, uid);
            if (keyVersion == azerothKeyPreVersion) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exp) {
            return false;
        }
    }

    // 根据uid设置key version：setSP时写入shared preference，否则更新内存中的key version和pre version
    public static synchronized void setAzerothKeyVersion(Context c, long keyVersion, String uid, boolean setSP) throws KeyAgeementException {
        // 0 is the no-version marker, so it never overwrites anything.
        if (keyVersion == 0L) {
            return;
        }
        if (setSP) {
            AzerothSharePreference SP = AzerothSharePreference.getInstance(c);
            SP.putLong(KEY_VERSION_INDEX + uid, keyVersion);
            Long preVersion = AzerothKeyPreVersion.get(uid);
            if (preVersion != null) {
                SP.putLong(KEY_PRE_VERSION_INDEX + uid, preVersion);
            }
        } else {
            try {
                // 查询本地的pre version，放入to be removed keys中
                Long keyPreV = getAzerothKeyPreVersion(c, uid);
                AzerothKeyVersionToBeRemoved.put(uid, keyPreV);
            } catch (Exception exp) {

            }
            try {
                // 查询本地的version，更新pre version
                Long keyV = getAzerothKeyVersionInternal(c, uid);
                AzerothKeyPreVersion.put(uid, keyV);
            } catch (Exception exp) {

            }
            // 更新本地的key version
            AzerothKeyVersion.put(uid, keyVersion);
        }
    }

    // 根据uid清理本地的key versions
    public static synchronized void removeLocalKeyVersion(String uid) {
        try {
            AzerothKeyVersion.remove(uid);
            AzerothKeyPreVersion.remove(uid);
            AzerothKeyVersionToBeRemoved.remove(uid);
        }catch (Exception exp) {

        }
    }

    /**
     * Reads the expiry stored for the current app user; KeyAgreementUpdater treats this value as
     * Unix seconds.
     */
    public static long getKeyExpireTime(Context c) {
        final AzerothSharePreference SP = AzerothSharePreference.getInstance(c);
        final String uid = AzerothPrivacy.getAppInfo().userID;
        return SP.getLong(KeyExpireTimeSPIndex + uid);
    }

    private static void putKeyExpireTime(Context c, long expireTime, String uid) {
        final AzerothSharePreference SP = AzerothSharePreference.getInstance(c);
        SP.putLong(KeyExpireTimeSPIndex + uid, expireTime);
        AzerothAlarmUtil.setCustomAlarm(c, new KeyAgreementUpdater());
    }

    /**
     * Maps the local key's curve to the protocol value sent to the server; any other curve throws.
     */
    private static int toProtoVersion(EllipticCurveType protoCurveType) throws GeneralSecurityException {
        switch (protoCurveType) {
            case NIST_P256:
                return ProtoP256;
            case CURVE25519:
                return ProtoX25519;
            default:
                throw new GeneralSecurityException("Unable to parse EllipticCurveType: " + protoCurveType.getNumber());
        }
    }
}
