/*
 * Keeps mailbox secrets in two ways: raw AES keys imported into the Android Keystore, and byte
 * blobs encrypted with an AES-GCM key generated inside the Keystore and then stored as Base64 in a
 * private SharedPreferences file. Every non-private method first rewrites the alias with the
 * current user ID, so the same caller alias maps to separate entries per user. saveInfo creates
 * the protection key under the rewritten alias. getInfo finds both the stored blob and that key
 * under the same alias. deleteInfo removes both.
 */
package com.valvatec.azerothprivacy.mailbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.text.TextUtils;

import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.mailbox.exception.AzerothMailboxClientException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description :
 * 1. 在本机存储 SecretKey（经过 Android Keystore 保护）
 * 2. 加密保存信息到 SharedPreferences（需要本机 Android Keystore 中的 key 来解密）
 */
class KeyStore {
    private static final String TAG = "AzerothMailboxKeyStore";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final int PROTECTION_AES_KEY_LEN = 32;

    /**
     * Loaded once in the constructor and then used for every key lookup, import and deletion.
     */
    private final java.security.KeyStore ks;

    KeyStore(){
        try {
            ks = java.security.KeyStore.getInstance(ANDROID_KEY_STORE);
            // A KeyStore must be loaded before any other call, and the Android provider takes no
            // input stream. Failures become unchecked, so construction fails outright.
            ks.load(null);
        } catch (java.security.KeyStoreException | java.security.cert.CertificateException | IOException | NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    void saveInfo(String alias, byte []info){
        alias = formatAlias(alias);
        SecretKey protectionKey;
        try {
            // Generating under an existing alias replaces the earlier Keystore key. The prefs
            // value is overwritten below as well, so the old ciphertext is not needed again.
            protectionKey = generateAESKeyM(alias);
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException e) {
            EnsureInstance.get().ensureNotReachHere(e, "save info generateAESKeyM exception", Common.getCommonDebugData());
            throw new RuntimeException(e);
        }
        byte []savedData = AES.gcmEncrypt(protectionKey, info);
        String savedDataStr = Common.base64EncodeToString(savedData);
        // apply() writes asynchronously and reports no failure to the caller.
        getSharedPreferences().edit().putString(alias, savedDataStr).apply();
    }

    byte []getInfo(String alias){
        alias = formatAlias(alias);
        // A missing entry and an empty stored string are treated alike and return null before the
        // Keystore is touched.
        String savedData = getSharedPreferences().getString(alias, "");
        if(TextUtils.isEmpty(savedData))
            return null;

        byte []savedDataBytes = Common.base64Decode(savedData);

        SecretKey protectionKey = getAESKeyM(alias);
        // A prefs value with no matching Keystore entry also yields null.
        if(protectionKey == null)
            return null;

        try {
            return AES.aesGCMDecrypt(protectionKey, savedDataBytes);
        }
        catch (IllegalBlockSizeException | BadPaddingException | AzerothMailboxClientException e){
            AzerothLog.printErrorLog(TAG, "decrypt encrypted info error", e);
            return null;
        }
    }

    void deleteInfo(String alias){
        alias = formatAlias(alias);
        // A Keystore deletion error is only reported, so the prefs entry is still removed.
        deleteProtectionKeyM(alias);
        getSharedPreferences().edit().remove(alias).apply();
    }

    /**
     * Imports key bytes supplied by the caller. The key size is taken from the array length, and
     * getAESKey later returns the key under the same alias.
     */
    void saveAESKey(String alias, byte []secretKey){
        alias = formatAlias(alias);
        saveAESKeyM(alias, secretKey);
    }

    void deleteAESKey(String alias){
        alias = formatAlias(alias);
        deleteAESKeyM(alias);
    }

    private void saveAESKeyM(String alias, byte []secretKey){
        try {
            ks.setEntry(alias, new java.security.KeyStore.SecretKeyEntry(new SecretKeySpec(secretKey, "AES")),
                    new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setRandomizedEncryptionRequired(false)
                            .build());
        } catch (java.security.KeyStoreException e) {
            EnsureInstance.get().ensureNotReachHere(e, "AndroidKeyStore setEntry exception", Common.getCommonDebugData());
            // The error is reported first and then rethrown, so the caller never continues without
            // a stored key.
            throw new RuntimeException(e);
        }
    }

    private void deleteAESKeyM(String alias){
        try {
            ks.deleteEntry(alias);
        } catch (java.security.KeyStoreException e) {
            EnsureInstance.get().ensureNotReachHere(e, "AndroidKeyStore deleteEntry exception", Common.getCommonDebugData());
        }
    }

    private void deleteProtectionKeyM(String alias){
        try {
            ks.deleteEntry(alias);
        } catch (java.security.KeyStoreException e) {
            EnsureInstance.get().ensureNotReachHere(e, "AndroidKeyStore deleteEntry exception", Common.getCommonDebugData());
        }
    }

    private SecretKey generateAESKeyM(String alias) throws
            NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        KeyGenerator kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        kg.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(PROTECTION_AES_KEY_LEN * 8)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(false)
                .build());
        // As a side effect, the key is stored in the Keystore under the alias. The returned key
        // refers to that entry.
        return kg.generateKey();
    }

    private SharedPreferences getSharedPreferences(){
        // One file serves all users. Per-user separation comes only from the alias prefix.
        return AzerothPrivacy.getAppContext().getSharedPreferences("azeroth_mailbox_keystore_sp", Context.MODE_PRIVATE);
    }

    private String formatAlias(String alias){
        // For example, user ID 42 and alias "inbox" give "mailbox-42-inbox". By string
        // concatenation, a null user ID becomes the literal text "null".
        return "mailbox-" + AzerothPrivacy.getAppInfo().userID + "-" + alias;
    }

    SecretKey getAESKey(String alias){
        alias = formatAlias(alias);
        return getAESKeyM(alias);
    }

    private SecretKey getAESKeyM(String alias){
        try {
            // Entries here have no password. getKey returns null when the alias is absent.
            Key key = ks.getKey(alias, null);
            if(key == null)
                return null;
            return (SecretKey)key;
        } catch (java.security.KeyStoreException | java.security.UnrecoverableKeyException | java.security.NoSuchAlgorithmException e) {
            HashMap<String, String> data = new HashMap<>();
            data.put("alias", alias);
            // The error is reported with the failing alias and then handled like a missing key.
            EnsureInstance.get().ensureNotReachHere(e, "getAESKeyM key store get key error", data);
            return null;
        }
    }
}
