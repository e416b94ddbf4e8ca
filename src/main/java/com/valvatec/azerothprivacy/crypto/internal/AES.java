/*
 * Encrypts with AES-GCM under a fresh random IV and packs the result after a fixed header and the
 * key's version, so the matching key can be picked later. Strings go through UTF-8 and unwrapped
 * Base64. Decryption reads the IV and cipher bytes from a CipherText and checks the GCM tag,
 * throwing AEADBadTagException when the data or tag was altered.
 */
package com.valvatec.azerothprivacy.crypto.internal;

import android.content.Context;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM over the CipherText layout: header || key version (8 bytes LE) || IV (12 bytes) || ciphertext with tag.
 */
public class AES {

    private static final String GCM = "AES/GCM/NoPadding";
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encryptString(Context context, String plainText, AzerothKey key) throws GeneralSecurityException {
        byte[] cipher = encryptArray(context, plainText.getBytes(StandardCharsets.UTF_8), key);
        return Base64.encodeToString(cipher, Base64.NO_WRAP);
    }

    public static String decryptString(Context context, CipherText cipherText, Key key) throws GeneralSecurityException {
        return new String(decryptArray(context, cipherText, key), StandardCharsets.UTF_8);
    }

    public static byte[] encryptArray(Context context, byte[] plain, AzerothKey key) throws GeneralSecurityException {
        byte[] iv = new byte[CipherText.IV_LENGTH_BYTES];
        // A new random IV on each call, because GCM under one key must never reuse an IV.
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(GCM);
        cipher.init(Cipher.ENCRYPT_MODE, key.getAesKey(), new GCMParameterSpec(TAG_BITS, iv));
        // doFinal appends the 128-bit tag, so encrypted is 16 bytes longer than plain.
        byte[] encrypted = cipher.doFinal(plain);
        // Sized exactly; for 5 plain bytes the buffer holds header + 8 + 12 + 21 bytes.
        ByteBuffer out = ByteBuffer.allocate(CipherText.CIPHER_HEADER_BYTES + CipherText.KEY_VERSION_BYTES
                + iv.length + encrypted.length);
        out.put(CipherText.CIPHER_HEADER);
        // The byte order affects only this long. The header is already written, and the IV and
        // ciphertext are raw byte copies.
        out.order(ByteOrder.LITTLE_ENDIAN).putLong(key.getKeyVersion());
        out.put(iv).put(encrypted);
        return out.array();
    }

    public static byte[] decryptArray(Context context, CipherText cipherText, Key key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(GCM);
        // The tag length must match the 128 bits used for encryption, or decryption fails.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, cipherText.getIV()));
        return cipher.doFinal(cipherText.getCipherBytes());
    }

    /**
     * Deterministic single-block encryption of data (at most 16 bytes) under key; used to derive a sub key.
     */
    public static byte[] nativeEncryptArray(Context context, byte[] data, Key key) throws GeneralSecurityException {
        // ECB uses no IV, so the same data and key give the same output every time.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
