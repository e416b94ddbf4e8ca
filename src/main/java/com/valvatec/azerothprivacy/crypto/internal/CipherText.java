/*
 * Splits a ciphertext, given as base64 text or raw bytes, into header, key version, IV and
 * encrypted data. It rejects input that is too short, has an unknown header or carries a key
 * version that AzerothKeyAgreement rejects for the current user, all before any decryption. Both
 * constructors share constructFromBytes, and the getters hand the parsed parts to the decrypting
 * code.
 */
package com.valvatec.azerothprivacy.crypto.internal;

import android.util.Base64;

import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.crypto.AzerothKeyAgreement;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Locale;

/**
 * CipherText格式: base64(header(2byte)||密钥版本号(8byte)||iv(12byte)||数据密文)
 * 目前header为[]byte{0xba, 0x54}
 * base64解码后长度至少为2(header)+8(版本号)+12(iv)=22byte
 *
 */
public class CipherText {

    public final static byte[] CIPHER_HEADER = new byte[] {(byte)0xba, 0x54};

    public final static byte[] RESP_CIPHER_HEADER = new byte[0];

    public final static int CIPHER_HEADER_BYTES = 2;

    public final static int KEY_VERSION_BYTES = 8;

    public final static int IV_LENGTH_BYTES = 12;

    private byte[] header;

    private long keyVersion;

    private byte[] iv;

    private byte[] cipherBytes;

    /**
     * 从base64字符串解析
     * @param cipherText base64字符串
     * @throws GeneralSecurityException 解析错误
     */
    public CipherText(String cipherText) throws GeneralSecurityException {
        try {
            // Base64.decode throws IllegalArgumentException on bad input; it is rethrown as
            // GeneralSecurityException so callers handle a single type.
            byte[] cipherBytes = Base64.decode(cipherText, Base64.DEFAULT);
            constructFromBytes(cipherBytes);
        } catch (IllegalArgumentException illegalArgumentException) {
            throw new GeneralSecurityException("cipher text is a illegal base64 string", illegalArgumentException);
        }
    }

    /**
     * 从字节数组解析
     * @param cipherBytes 字节数组
     * @throws GeneralSecurityException 解析错误
     */
    public CipherText(byte[] cipherBytes) throws GeneralSecurityException {
        constructFromBytes(cipherBytes);
    }

    private void constructFromBytes(byte[] cipherBytes) throws GeneralSecurityException {
        // 2 + 8 + 12 = 22 bytes. A 30-byte input parses as 2 header, 8 version, 12 IV and 8 bytes
        // of data, and exactly 22 bytes leaves an empty data part, which this check accepts.
        int expectedMinLength = CIPHER_HEADER_BYTES + KEY_VERSION_BYTES + IV_LENGTH_BYTES;
        if (cipherBytes.length < expectedMinLength) {
            throw new GeneralSecurityException("invalid cipher text with length " + cipherBytes.length);
        }
        ByteBuffer buffer = ByteBuffer.wrap(cipherBytes);
        header = new byte[CIPHER_HEADER_BYTES];
        buffer.get(header);
        if (!Arrays.equals(header, CIPHER_HEADER) && !Arrays.equals(header, RESP_CIPHER_HEADER) ) {
            throw new GeneralSecurityException("invalid cipher text with wrong header bytes " + Arrays.toString(header));
        }

        String userId = AzerothPrivacy.getAppInfo().userID;
        // The version is read little-endian; the order change also applies to the rest of the
        // buffer, but the later reads are plain bytes and unaffected.
        keyVersion = buffer.order(ByteOrder.LITTLE_ENDIAN).getLong();
        // The version is checked together with the current user's ID before any key lookup
        // happens.
        if (!AzerothKeyAgreement.isValidKeyVersion(keyVersion, userId)) {
            String errorMsg = String.format(Locale.US, "invalid key version, cipher text key version is %d", keyVersion);
            throw new GeneralSecurityException(errorMsg);
        }

        iv = new byte[IV_LENGTH_BYTES];
        buffer.get(iv);

        // Everything after the IV is the encrypted data, whatever its length.
        this.cipherBytes = new byte[buffer.remaining()];
        buffer.get(this.cipherBytes);
    }

    /**
     * 获取header
     * @return header
     */
    public byte[] getHeader() {
        return header;
    }

    /**
     * 获取密钥版本号
     * @return 密钥版本号
     */
    public long getKeyVersion() {
        return keyVersion;
    }

    /**
     * 获取iv
     * @return iv
     */
    public byte[] getIV() {
        return iv;
    }

    /**
     * 获取密文
     * @return 密文
     */
    public byte[] getCipherBytes() { return cipherBytes; }

}
