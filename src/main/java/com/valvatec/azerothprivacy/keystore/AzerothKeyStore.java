/*
 * Stores AES secret keys and P-256 EC private keys under string aliases, preferring the Android
 * keystore and falling back to a private SharedPreferences file that holds the raw key bytes as
 * Base64. One lazily created instance owns one AESKeyManager and one ECP256KeyManager. Both
 * managers read the static androidKeyStore and the same preferences file, so they share one alias
 * namespace there. init loads the platform keystore once. If that load fails, the instance is
 * still created with a null keystore, and every operation then uses only the preferences path.
 */
package com.valvatec.azerothprivacy.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.text.TextUtils;
import android.util.Base64;

import com.google.crypto.tink.subtle.EllipticCurves;
import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.monitor.AzerothMonitor;
import com.valvatec.azerothprivacy.monitor.DebugEvent;
import com.valvatec.azerothprivacy.util.AzerothDebugUtil;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.KeySpec;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 供外部调用的Key
 */
public class AzerothKeyStore {
    private static final String TAG = "AzerothKeyStore";
    /**
     * Used both as the KeyStore type and as the JCA provider name passed to the key generators.
     */
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private final AESKeyManager aesKeyManagerInstance;
    private final ECP256KeyManager ecP256KeyManager;

    private static AzerothKeyStore instance;
    /**
     * Set only inside init, and left null when loading failed; isAndroidKeyStoreAvailable tests
     * exactly this.
     */
    private static KeyStore androidKeyStore;

    /**
     * Runs init on first use; init is synchronized and returns early once instance is set, so a
     * repeated call does not load the keystore a second time.
     */
    private static AzerothKeyStore getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    /**
     * Returns null before init has run, or after a failed load.
     */
    public static KeyStore getAndroidKeyStore() {
        return androidKeyStore;
    }

    public static synchronized void init() {
        if (instance != null) {
            return;
        }

        AzerothLog.printDebugLog(TAG, "init");
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // load(null) must run before the platform keystore answers any query; it takes no
            // stream or password.
            keyStore.load(null);
            androidKeyStore = keyStore;
            AzerothLog.printDebugLog(TAG, "AndroidKeyStore init success");
        } catch (Exception exception) {
            // The failure is reported but not rethrown, so execution continues and the instance is
            // created with androidKeyStore still null.
            EnsureInstance.get().ensureNotReachHere(exception, "AndroidKeyStore init fail", AzerothDebugUtil.getCommonDebugData());
        }

        instance = new AzerothKeyStore();
    }

    private AzerothKeyStore() {
        this.aesKeyManagerInstance = new AESKeyManager();
        this.ecP256KeyManager = new ECP256KeyManager();
    }

    /**
     * Every manager method checks this first and goes straight to the preferences file when it is
     * false.
     */
    private static boolean isAndroidKeyStoreAvailable() {
        return getAndroidKeyStore() != null;
    }


    public static AESKeyManager getAesKeyManager() {
        return AzerothKeyStore.getInstance().aesKeyManagerInstance;
    }

    public static ECP256KeyManager getEcP256KeyManager() {
        return AzerothKeyStore.getInstance().ecP256KeyManager;
    }



    /**
     * Opened on each call with MODE_PRIVATE. AES keys and EC private keys are both written here
     * keyed only by alias, so one alias used by both managers overwrites a single entry.
     */
    private SharedPreferences getSharedPreferences(){
        return AzerothPrivacy.getAppContext().getSharedPreferences("security_flow_azerothkeystore_key_sp", Context.MODE_PRIVATE);
    }

    /**
     * Inner, non-static class, so its methods can reach the outer instance's getSharedPreferences
     * as well as the static keystore.
     */
    public class AESKeyManager {
        /**
         * 32 random bytes give a 256-bit key on the preferences path, matching setKeySize(256) on
         * the keystore path.
         */
        private static final int DEFAULT_AES_KEY_SIZE_BYTES = 32;
        // AES Key Algorithm
        private static final String KEY_ALGORITHM_AES = "AES";

        /**
         * Reads from the keystore when it is available. SharedPreferences is read when the
         * keystore is unavailable, throws, or holds no entry under the alias.
         * Returns null when no entry exists or the stored string fails to decode.
         */
        public Key getKey(String keyAlias) {
            if (isAndroidKeyStoreAvailable()) {
                try {
                    Key keyObj = androidKeyStore.getKey(keyAlias, null);
                    if (keyObj != null) {
                        return keyObj;
                    }
                } catch (Exception e) {
                    AzerothMonitor.reportDebugEvent(new DebugEvent("AzerothKeyStore.AESKeyManager.getKey", 1, e));
                }
            }

            String keyBase64 = getSharedPreferences().getString(keyAlias, null);
            if (TextUtils.isEmpty(keyBase64)) return null;
            try {
                // Base64.decode throws IllegalArgumentException on malformed text, and that lands
                // in the catch below.
                byte[] keyBytes = base64Decode(keyBase64);
                return new SecretKeySpec(keyBytes, KEY_ALGORITHM_AES);
            } catch (Exception e) {
                Map<String, String> debugData = AzerothDebugUtil.getCommonDebugData();
                // The stored Base64 text itself is added to the debug data sent with the report.
                debugData.put("keyBase64", keyBase64);
                EnsureInstance.get().ensureNotReachHere(e, "AES getKey from sp", debugData);
            }
            return null;
        }

        /**
         * A keystore-generated key stays only in the keystore, and nothing is written to
         * preferences. Only the three checked exceptions listed trigger the fallback; any other
         * exception reaches the caller. The fallback draws 32 random bytes, stores them as Base64
         * under the alias, and returns a SecretKeySpec over those same bytes.
         */
        public SecretKey generateKey(String keyAlias) {
            if (isAndroidKeyStoreAvailable()) {
                try {
                    return generateKeyWithAKS(keyAlias);
                } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException exception) {
                    //fail,save to sp
                    AzerothMonitor.reportDebugEvent(new DebugEvent("AzerothKeyStore.AESKeyManager.generateKey", 1, exception));
                }
            }

            byte[] secretKeyBytes = new byte[DEFAULT_AES_KEY_SIZE_BYTES];
            new SecureRandom().nextBytes(secretKeyBytes);
            // apply writes to disk asynchronously but updates the in-memory map at once, so a
            // getKey later in the same process already sees the entry.
            getSharedPreferences().edit().putString(keyAlias, base64EncodeToString(secretKeyBytes)).apply();
            return new SecretKeySpec(secretKeyBytes, KEY_ALGORITHM_AES);
        }

        /**
         * The key is limited to encrypt and decrypt in GCM or CTR with no padding.
         * setRandomizedEncryptionRequired(true) makes the keystore refuse a caller-supplied IV
         * when encrypting.
         */
        private SecretKey generateKeyWithAKS(String keyAlias) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
            final KeyGenerator keyGenerator =
                    KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            KeyGenParameterSpec keyGenParameterSpec =
                    new KeyGenParameterSpec.Builder(
                            keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setKeySize(256)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM, KeyProperties.BLOCK_MODE_CTR)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setRandomizedEncryptionRequired(true)
                            .build();
            keyGenerator.init(keyGenParameterSpec);
            return keyGenerator.generateKey();
        }

        /**
         * Imports caller-supplied raw key bytes; the key length comes from the array, e.g. 32
         * bytes gives AES-256. Only a KeyStoreException sends the bytes to preferences instead.
         */
        public void saveKey(String keyAlias, byte[] secretKeyBytes) {
            if (isAndroidKeyStoreAvailable()) {
                try {
                    saveKeyWithAKS(keyAlias, secretKeyBytes);
                    return;
                } catch (KeyStoreException keyStoreException) {
                    AzerothMonitor.reportDebugEvent(new DebugEvent("AzerothKeyStore.AESKeyManager.saveKey", 1, keyStoreException));
                }
            }
            getSharedPreferences().edit().putString(keyAlias, base64EncodeToString(secretKeyBytes)).apply();
        }

        /**
         * Applies the same GCM/CTR, no-padding and randomized-IV limits as generated keys, so
         * imported and generated keys are used the same way.
         */
        private void saveKeyWithAKS(String keyAlias, byte[] secretKeyBytes) throws KeyStoreException {
            androidKeyStore.setEntry(
                    keyAlias,
                    new KeyStore.SecretKeyEntry(new SecretKeySpec(secretKeyBytes, KEY_ALGORITHM_AES)),
                    new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM, KeyProperties.BLOCK_MODE_CTR)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setRandomizedEncryptionRequired(true)
                            .build());
        }

        /**
         * Clears both places because a key may live in either store. The preferences entry is
         * removed first, in every case, and a keystore failure is only reported.
         */
        public void removeKey(String keyAlias) {
            getSharedPreferences().edit().remove(keyAlias).apply();
            if (isAndroidKeyStoreAvailable()) {
                try {
                    androidKeyStore.deleteEntry(keyAlias);
                } catch (KeyStoreException keyStoreException) {
                    AzerothMonitor.reportDebugEvent(new DebugEvent("AzerothKeyStore.AESKeyManager.removeKey", 1, keyStoreException));
                }
            }
        }

    }

    /**
     * Keystore keys here are signing keys; on the fallback path only the private scalar is stored,
     * and the public key is not kept.
     */
    public class ECP256KeyManager {
        // EC Key Algorithm
        private static final String KEY_ALGORITHM_EC = "EC";

        /**
         * The keystore path makes a secp256r1 pair usable only for signing with SHA-256; its
         * private part stays in the keystore and nothing goes to preferences. Any exception there
         * is reported with code 1 and falls back to a software P-256 pair. If that fallback fails,
         * the failure is reported with code 2 and rethrown.
         */
        public KeyPair generateKeyPair(final String keyAlias) throws GeneralSecurityException {
            if (isAndroidKeyStoreAvailable()) {
                try {
                    final KeyPairGenerator keyGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM_EC, ANDROID_KEY_STORE);
                    final ECGenParameterSpec ecGenParameterSpec = new ECGenParameterSpec("secp256r1");
                    final KeyGenParameterSpec keyGenParameterSpec =
                            new KeyGenParameterSpec.Builder(
                                    keyAlias, KeyProperties.PURPOSE_SIGN)
                                    .setAlgorithmParameterSpec(ecGenParameterSpec)
                                    .setDigests(KeyProperties.DIGEST_SHA256)
                                    .build();
                    keyGenerator.initialize(keyGenParameterSpec);
                    return keyGenerator.generateKeyPair();
                } catch (Exception e) {
                    AzerothMonitor.reportDebugEvent(new DebugEvent("AzerothKeyStore.ECP256KeyManager.generateKeyPair", 1, e));
                }
            }
            final KeyPair keyPair;
            try {
                // The private scalar S is saved next via BigInteger.toByteArray, which is
                // big-endian two's complement. An S whose top bit is set gets a leading zero byte,
                // giving 33 bytes instead of 32. getPrivateKey reads it back with new
                // BigInteger(bytes), so the value stays positive.
                keyPair = EllipticCurves.generateKeyPair(EllipticCurves.CurveType.NIST_P256);
            } catch (GeneralSecurityException e) {
                AzerothMonitor.reportDebugEvent(new DebugEvent("AzerothKeyStore.ECP256KeyManager.generateKeyPair", 2, e));
                throw e;
            }

            //save private key to sp
            getSharedPreferences().edit().putString(keyAlias, base64EncodeToString(((ECPrivateKey) keyPair.getPrivate()).getS().toByteArray())).apply();
            return keyPair;
        }

        /**
         * As in AESKeyManager.getKey, a null keystore result falls through to SharedPreferences.
         * An entry under the alias that is not a private key fails the cast, is reported, and also
         * falls through. Returns null when nothing can be restored.
         */
        public PrivateKey getPrivateKey(final String keyAlias) {
            if (isAndroidKeyStoreAvailable()) {
                try {
                    Key keyObj = androidKeyStore.getKey(keyAlias, null);
                    if (keyObj != null) {
                        return (PrivateKey) keyObj;
                    }
                } catch (Exception exception) {
                    AzerothMonitor.reportDebugEvent(new DebugEvent("AzerothKeyStore.ECP256KeyManager.getPrivateKey", 1, exception));
                }
            }

            String privateKeyBase64 = getSharedPreferences().getString(keyAlias, null);
            if (TextUtils.isEmpty(privateKeyBase64)) return null;
            byte[] privateKeyBytes;
            try {
                privateKeyBytes = base64Decode(privateKeyBase64);
            } catch (Exception e) {

                // Malformed Base64 is reported with code 2, with the stored text attached, and
                // null is returned at once.
                AzerothMonitor.reportDebugEvent(new DebugEvent("AzerothKeyStore.ECP256KeyManager.getPrivateKey", 2, e).addLogExtra("keyBase64",privateKeyBase64));
                return null;
            }

            try {
                final KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM_EC);
                // Rebuilds the key from the stored scalar and Tink's NIST P-256 curve parameters;
                // no public point is needed to build a private key.
                final KeySpec keySpec = new ECPrivateKeySpec(new BigInteger(privateKeyBytes), EllipticCurves.getNistP256Params());
                return keyFactory.generatePrivate(keySpec);
            } catch (Exception exception) {
                EnsureInstance.get().ensureNotReachHere(exception, "restore private key error", AzerothDebugUtil.getCommonDebugData());
            }

            return null;
        }

    }

    /**
     * NO_WRAP keeps the encoded key on one line with no newline characters; base64Decode uses the
     * same flag, so stored strings round-trip.
     */
    static String base64EncodeToString(byte[] secretKeyBytes) {
        return Base64.encodeToString(secretKeyBytes, Base64.NO_WRAP);
    }

    static byte[] base64Decode(String keyBase64) {
        return Base64.decode(keyBase64, Base64.NO_WRAP);
    }
}
