/*
 * Wraps AES encryption and decryption of strings and byte arrays behind four static calls that
 * share one pattern. Each refuses the main thread and passes data through untouched when settings
 * disable crypto. Otherwise it times the operation and reports its duration and status to the
 * monitor. Encryption asks the keystore for a key through GetAESKeyLocalOrAsync, while decryption
 * reads the header and key version out of the ciphertext and fetches the key for that version.
 * Crypto failures are caught, reported with context and turned into a result carrying
 * INTERNAL_ERROR instead of being thrown.
 */
package com.valvatec.azerothprivacy.crypto;

import android.content.Context;
import android.os.Looper;

import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.crypto.internal.AES;
import com.valvatec.azerothprivacy.crypto.internal.AzerothKey;
import com.valvatec.azerothprivacy.crypto.internal.CipherText;
import com.valvatec.azerothprivacy.crypto.response.SymmetricArray;
import com.valvatec.azerothprivacy.crypto.response.SymmetricString;
import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.monitor.AzerothMonitor;
import com.valvatec.azerothprivacy.settings.AzerothSettingsGetter;
import com.valvatec.azerothprivacy.storage.AzerothSharePreference;

import java.security.Key;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供数据的对称加解密接口
 */
public class AzerothSymmetric {

    /**
     * Key under which each method records its operation name in the monitor dimension JSON.
     */
    private static final String TAG = "SYMMETRIC";


    /**
     * 加密字符串，密文的结构为base64(header(2byte)||密钥版本号(8byte)||iv(12byte)||数据密文)。
     * @param context Android运行时上下文
     * @param plainText 需要加密的明文字符串
     * @return 加密结果
     */
    public static SymmetricString encryptString(Context context, String plainText) {
        // Calling on the main thread throws at once, before any setting or key is touched; a
        // thread without a looper passes, because myLooper then returns null.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("This method cannot be called from the Main Thread");
        }
        // When crypto is disabled the plaintext is handed back as-is with CRYPTO_DISABLE, and no
        // duration is reported because this returns before the timer starts.
        if (AzerothSettingsGetter.get().getCryptoSetting().disable_crypto) {
            return new SymmetricString(plainText, SymmetricString.CRYPTO_DISABLE, null);
        }

        long startTime = System.currentTimeMillis();
        // errorCode starts as OK and is changed only in the catch block; the finally block reads
        // it, so a failed call reports ENC_FAILED and a successful one OK.
        int errorCode = AzerothMonitor.STATUS_OK;
        JSONObject dimension = new JSONObject();
        try {
            dimension.put(TAG, "EncryptString");
        } catch (JSONException exception) {
            // The failure is only reported, so the call still proceeds, and the dimension may then
            // lack the operation name.
            EnsureInstance.get().ensureNotReachHere(exception, "Json exception", null);
        }
        try {
            // The returned object carries both the key and its version, and the version is part of
            // the output layout described above.
            AzerothKey key = AzerothKeystore.INSTANCE.GetAESKeyLocalOrAsync(context);

            String cipherText = AES.encryptString(context, plainText, key);
            return new SymmetricString(cipherText, SymmetricString.STATUS_OK, null);
        } catch (Exception e) {
            HashMap<String, String> secMap = new HashMap<>();
            secMap.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().toString());
            EnsureInstance.get().ensureNotReachHere(e, "AES encryption exception", secMap);
            errorCode = AzerothMonitor.STATUS_ENC_FAILED;

            return new SymmetricString(plainText, SymmetricString.INTERNAL_ERROR, e);
        } finally {
            AzerothMonitor.reportCryptoEventDuration(startTime, errorCode, dimension);
        }

    }

    /**
     * 解密字符串，密文的结构为base64(header(2byte)||密钥版本号(8byte)||iv(12byte)||数据密文)。
     *
     * @param context        Android运行时上下文
     * @param cipherText     使用密钥加密后的文本
     * @param defaultMessage 如果解密失败返回默认的消息
     * @return 解密结果
     */
    public static SymmetricString decryptString(Context context, String cipherText, String defaultMessage) {
        // Same main-thread guard as encryptString.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("This method cannot be called from the Main Thread");
        }
        if (AzerothSettingsGetter.get().getCryptoSetting().disable_crypto) {
            // With crypto disabled the input is treated as plain already and returned unchanged.
            return new SymmetricString(cipherText, SymmetricString.CRYPTO_DISABLE, null);
        }

        long startTime = System.currentTimeMillis();
        int errorCode = AzerothMonitor.STATUS_OK;
        JSONObject dimension = new JSONObject();
        try {
            dimension.put(TAG, "DecryptString");
        } catch (JSONException exception) {
            EnsureInstance.get().ensureNotReachHere(exception, "Json exception", null);
        }
        try {
            // Parsing checks length, header and key version and throws GeneralSecurityException on
            // a mismatch, which the catch below turns into defaultMessage.
            CipherText parsedCipherText = new CipherText(cipherText);
            Key key = null;
            // The header selects the key family: CIPHER_HEADER looks up the main AES key,
            // RESP_CIPHER_HEADER the sub key. Either way the version comes from the ciphertext
            // rather than from the newest key.
            if (Arrays.equals(parsedCipherText.getHeader(), CipherText.CIPHER_HEADER)) {
                key = AzerothKeystore.INSTANCE.GetAESKeyByVersion(context, parsedCipherText.getKeyVersion());
            } else if (Arrays.equals(parsedCipherText.getHeader(), CipherText.RESP_CIPHER_HEADER)) {
                key = AzerothKeystore.INSTANCE.GetSubAESKeyByVersion(context, parsedCipherText.getKeyVersion());
            }
            String plainString = AES.decryptString(context, parsedCipherText, key);
            return new SymmetricString(plainString, SymmetricString.STATUS_OK, null);
        } catch (Exception e) {
            HashMap<String, String> secMap = new HashMap<>();
            secMap.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().toString());
            EnsureInstance.get().ensureNotReachHere(e, "AES decryption exception", secMap);
            errorCode = AzerothMonitor.STATUS_DEC_FAILED;
            return new SymmetricString(defaultMessage, SymmetricString.INTERNAL_ERROR, e);
        } finally {
            AzerothMonitor.reportCryptoEventDuration(startTime, errorCode, dimension);
        }
    }


    /**
     * 加密数组，密文的结构为(header(2byte)||密钥版本号(8byte)||iv(12byte)||数据密文)。
     * @param context Android运行时上下文
     * @param plainArray 需要加密的明文数组
     * @return 加密结果
     */
    public static SymmetricArray encryptArray(Context context, byte[] plainArray) {
        // Byte-array form of encryptString with the same guard, settings check, monitoring and
        // error handling, but its result is the raw byte layout without base64.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("This method cannot be called from the Main Thread");
        }
        if (AzerothSettingsGetter.get().getCryptoSetting().disable_crypto) {
            return new SymmetricArray(plainArray, SymmetricArray.CRYPTO_DISABLE, null);
        }

        long startTime = System.currentTimeMillis();
        int errorCode = AzerothMonitor.STATUS_OK;
        JSONObject dimension = new JSONObject();
        try {
            dimension.put(TAG, "EncryptArray");
        } catch (JSONException exception) {
            EnsureInstance.get().ensureNotReachHere(exception, "Json exception", null);
        }
        try {
            AzerothKey key = AzerothKeystore.INSTANCE.GetAESKeyLocalOrAsync(context);
            byte[] encryptBytes = AES.encryptArray(context, plainArray, key);
            return new SymmetricArray(encryptBytes, SymmetricArray.STATUS_OK, null);
        } catch (Exception e) {
            HashMap<String, String> secMap = new HashMap<>();
            secMap.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().toString());
            EnsureInstance.get().ensureNotReachHere(e, "AES encryption exception", secMap);
            errorCode = AzerothMonitor.STATUS_ENC_FAILED;

            // On failure the plaintext bytes come back with INTERNAL_ERROR, so the status must be
            // checked before treating them as ciphertext.
            return new SymmetricArray(plainArray, SymmetricArray.INTERNAL_ERROR, e);
        } finally {
            AzerothMonitor.reportCryptoEventDuration(startTime, errorCode, dimension);
        }
    }

    /**
     * 解密数组数据
     *
     * @param context        Android运行时上下文
     * @param cipherArray    使用密钥加密后的数组
     * @param defaultMessage 如果解密失败返回默认的数组
     * @return 解密结果
     */
    public static SymmetricArray decryptArray(Context context, byte[] cipherArray, byte[] defaultMessage) {
        // Byte-array form of decryptString; cipherArray must be the raw byte layout, not base64
        // text.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("This method cannot be called from the Main Thread");
        }
        if (AzerothSettingsGetter.get().getCryptoSetting().disable_crypto) {
            return new SymmetricArray(cipherArray, SymmetricArray.CRYPTO_DISABLE, null);
        }

        long startTime = System.currentTimeMillis();
        int errorCode = AzerothMonitor.STATUS_OK;
        JSONObject dimension = new JSONObject();
        try {
            dimension.put(TAG, "DecryptString");
        } catch (JSONException exception) {
            EnsureInstance.get().ensureNotReachHere(exception, "Json exception", null);
        }
        try {
            // Parsed straight from bytes, so no base64 decoding happens here.
            CipherText parsedCipherText = new CipherText(cipherArray);
            Key key = null;
            if (Arrays.equals(parsedCipherText.getHeader(), CipherText.CIPHER_HEADER)) {
                key = AzerothKeystore.INSTANCE.GetAESKeyByVersion(context, parsedCipherText.getKeyVersion());
            } else if (Arrays.equals(parsedCipherText.getHeader(), CipherText.RESP_CIPHER_HEADER)) {
                key = AzerothKeystore.INSTANCE.GetSubAESKeyByVersion(context, parsedCipherText.getKeyVersion());
            }
            byte[] encryptBytes = AES.decryptArray(context, parsedCipherText, key);
            return new SymmetricArray(encryptBytes, SymmetricArray.STATUS_OK, null);
        } catch (Exception e) {
            HashMap<String, String> secMap = new HashMap<>();
            secMap.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().toString());
            EnsureInstance.get().ensureNotReachHere(e, "AES decryption exception", secMap);
            errorCode = AzerothMonitor.STATUS_DEC_FAILED;
            // defaultMessage is returned exactly as passed, including null if the caller passed
            // null.
            return new SymmetricArray(defaultMessage, SymmetricArray.INTERNAL_ERROR, e);
        } finally {
            AzerothMonitor.reportCryptoEventDuration(startTime, errorCode, dimension);
        }
    }

}
