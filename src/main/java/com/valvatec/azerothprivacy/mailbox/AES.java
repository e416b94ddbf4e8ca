/*
 * Seals and opens byte arrays with AES in GCM mode under a caller's SecretKey. gcmEncrypt draws a
 * fresh random 12-byte IV per call and puts it in front of the ciphertext and its 16-byte tag.
 * aesGCMDecrypt splits a blob at that same 12-byte boundary, so it reads gcmEncrypt's output.
 * Short blobs and cipher setup errors in decryption come back as AzerothMailboxClientException
 * with this class's codes.
 */
package com.valvatec.azerothprivacy.mailbox;

import com.valvatec.azerothprivacy.mailbox.exception.AzerothMailboxClientException;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM for the mailbox key store; blobs are IV (12 bytes) || ciphertext with tag.
 */
class AES {
    private static final String GCM = "AES/GCM/NoPadding";
    private static final int IV_BYTES = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();
    // client error codes of this class
    private static final int CODE_BAD_BLOB = 1;
    private static final int CODE_CIPHER_SETUP = 2;

    static byte[] gcmEncrypt(SecretKey key, byte[] plain) {
        byte[] iv = new byte[IV_BYTES];
        RANDOM.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance(GCM);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(plain);
            // For example, 20 plain bytes give 36 encrypted bytes (data plus the 16-byte tag), so
            // out is 48 bytes, with the IV in bytes 0 to 11.
            byte[] out = Arrays.copyOf(iv, IV_BYTES + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_BYTES, encrypted.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    static byte[] aesGCMDecrypt(SecretKey key, byte[] blob)
            throws IllegalBlockSizeException, BadPaddingException, AzerothMailboxClientException {
        // A blob of 12 bytes or fewer has nothing after the IV, so it is refused with
        // CODE_BAD_BLOB before any cipher is made.
        if (blob == null || blob.length <= IV_BYTES) {
            throw new AzerothMailboxClientException(CODE_BAD_BLOB, "encrypted blob too short");
        }
        try {
            Cipher cipher = Cipher.getInstance(GCM);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, blob, 0, IV_BYTES));
            // A wrong key or a changed byte fails the tag check here as AEADBadTagException, a
            // BadPaddingException, which is passed on to the caller.
            return cipher.doFinal(blob, IV_BYTES, blob.length - IV_BYTES);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                 | InvalidAlgorithmParameterException e) {
            throw new AzerothMailboxClientException(CODE_CIPHER_SETUP, e);
        }
    }
}
