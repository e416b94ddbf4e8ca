/*
 * Decrypts an AES/CFB-encrypted stream into an output stream, choosing a layout by a 16-byte magic
 * header, and reports duration, input size and failure details as a monitor event for every call.
 * The public entry wraps decryptImageXFile0, which reads the magic and dispatches to the direct
 * layout (IV, then one ciphertext run to end of stream) or the part layout (a 20-byte header, then
 * either repeated fixed-length parts or a table of part lengths). All readers share one
 * MetricsInfo that counts consumed bytes and records magic and dynamic mode for the failure
 * report.
 */
package com.valvatec.azerothprivacy.imagex;

import android.util.Base64;

import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.monitor.AzerothMonitor;
import com.valvatec.azerothprivacy.util.InputStreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageXFileDecrypter {
    private static final String TAG = "ImageXFileDecrypter";
    private static final String MAGIC_AES_256_CFB_DIRECT = "aes256cfb-direct";
    private static final String MAGIC_AES_256_CFB_PART = "aes-256-cfb-part";
    private static final int MAGIC_LEN = 16;
    private static final int IV_LEN = 16;
    private static final int HEADER_1_LEN = 20;

    /**
     * Filled in by the decoding steps so the finally block can report them even after a failure;
     * fileSize counts input bytes consumed, not plaintext written.
     */
    private static class MetricsInfo {
        long fileSize = 0;
        int dynamic = 0;
        String magic;
    }

    /**
     * Expected I/O, format and crypto errors are rethrown unchanged; any other exception is
     * reported through EnsureInstance and replaced by a bare IllegalArgumentException, so callers
     * only see the three declared types.
     */
    public static void decryptImageXFile(byte[] key, InputStream is, OutputStream os)
            throws IOException, IllegalArgumentException, GeneralSecurityException {
        boolean isSuccess = false;
        String exceptionType = null;
        String errInfo = null;
        long startTime = System.currentTimeMillis();
        MetricsInfo metricsInfo = new MetricsInfo();

        try {
            decryptImageXFile0(key, is, os, metricsInfo);
            isSuccess = true;
        } catch (IOException | IllegalArgumentException | GeneralSecurityException e) {
            exceptionType = e.getClass().getName();
            errInfo = e.getMessage();
            throw e;
        } catch (Exception e) {
            EnsureInstance.get().ensureNotReachHere(e, "decryptImageXFile");

            exceptionType = e.getClass().getName();
            errInfo = e.getMessage();
            throw new IllegalArgumentException();
        } finally {
            // Runs on success and failure alike; the exception class, magic, dynamic mode and
            // message are added only when isSuccess stayed false.
            JSONObject metric = new JSONObject();
            JSONObject logExtra = new JSONObject();
            JSONObject category = new JSONObject();

            try {
                metric.put("duration", System.currentTimeMillis() - startTime);
                metric.put("size", metricsInfo.fileSize);
                if (!isSuccess) {
                    category.put("exceptionType", exceptionType);
                    category.put("magic", metricsInfo.magic);
                    category.put("dynamic", metricsInfo.dynamic);
                    logExtra.put("errInfo", errInfo);
                }
            } catch (JSONException e) {
                AzerothLog.printErrorLog(TAG, "json", e);
            }

            // status 1 = success, 2 = failure
            AzerothMonitor.monitorEventStatus("file_decrypt",
                    isSuccess ? 1 : 2,
                    category, metric, logExtra);
        }
    }

    private static void decryptImageXFile0(byte[] key, InputStream is, OutputStream os, MetricsInfo info)
            throws IOException, IllegalArgumentException, GeneralSecurityException {
        byte[] magicBuf = new byte[MAGIC_LEN];
        // The returned count is added to fileSize before the length check, so a short input still
        // shows in the size metric.
        int readLen = InputStreamUtil.read(is, magicBuf);
        info.fileSize += readLen;
        if (readLen < MAGIC_LEN) {
            throw new IllegalArgumentException("too short");
        }

        // Both magic strings are ASCII and exactly 16 characters, so their bytes match MAGIC_LEN.
        if (Arrays.equals(MAGIC_AES_256_CFB_DIRECT.getBytes(), magicBuf)) {
            info.magic = MAGIC_AES_256_CFB_DIRECT;
            decryptImageXFileDirect(key, is, os, info);
        } else if (Arrays.equals(MAGIC_AES_256_CFB_PART.getBytes(), magicBuf)) {
            info.magic = MAGIC_AES_256_CFB_PART;
            decryptImageXFilePart(key, is, os, info);
        } else {
            // Unknown magic bytes are recorded as Base64 so the failure metric can show them as
            // text.
            info.magic = Base64.encodeToString(magicBuf, Base64.NO_WRAP);
            throw new IllegalArgumentException("unsupported magic");
        }
    }

    private static void decryptImageXFileDirect(byte[] key, InputStream is, OutputStream os, MetricsInfo info) throws IOException, GeneralSecurityException {
        byte[] iv = readIV(is, info);
        // Long.MAX_VALUE as the length means decrypt until the stream ends.
        aesCfbDecrypt(key, iv, is, Long.MAX_VALUE, os, info);
    }

    private static byte[] readIV(InputStream is, MetricsInfo info) throws IOException {
        byte[] iv = new byte[IV_LEN];
        // Counted as a full 16 bytes before the check, even when fewer are read.
        info.fileSize += IV_LEN;
        if (InputStreamUtil.read(is, iv) < IV_LEN) {
            throw new IllegalArgumentException("iv is too short");
        }
        return iv;
    }

    private static boolean aesCfbDecrypt(byte[] key, byte[] iv, InputStream is, long length, OutputStream os, MetricsInfo info)
            throws GeneralSecurityException, IOException {
        // A fresh cipher is created per call with the given IV, so in the part layout every part
        // restarts the CFB keystream from the same IV.
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));

        byte[] buf = new byte[1024];
        long readTotal = 0;
        int readLen;
        // Each read is capped at the bytes left for this run, e.g. length 2500 reads 1024, 1024,
        // then 452; the loop also stops when a read returns 0 or less.
        while (readTotal < length && (readLen = InputStreamUtil.read(is, buf, 0, (int) Math.min(length - readTotal, buf.length))) > 0) {
            info.fileSize += readLen;
            readTotal += readLen;
            // Decrypts in place into buf, which is then reused for the next read.
            int outLen = cipher.update(buf, 0, readLen, buf);
            if (outLen > 0) {
                os.write(buf, 0, outLen);
            }
        }
        // doFinal writes out whatever the cipher still holds for this run before the next call
        // builds a new one.
        int outLen = cipher.doFinal(buf, 0);
        os.write(buf, 0, outLen);
        // true when the stream ended before the requested length was read
        return readTotal < length;
    }

    private static void decryptImageXFilePart(byte[] key, InputStream is, OutputStream os, MetricsInfo info) throws IOException, GeneralSecurityException {
        byte[] header1Buf = new byte[HEADER_1_LEN];
        int readLen = InputStreamUtil.read(is, header1Buf);
        info.fileSize += readLen;
        if (readLen < HEADER_1_LEN) {
            throw new IllegalArgumentException("too short");
        }

        ByteBuffer header1Bb = ByteBuffer.wrap(header1Buf).order(ByteOrder.LITTLE_ENDIAN);

        // Header bytes 0-1 are the version and 2-3 the dynamic mode; mode 0 reads the part length
        // from bytes 4-11, while mode 1 skips bytes 4-11 and reads the part count from bytes
        // 12-19.
        int version = header1Bb.getShort();
        if (version != 0) {
            throw new IllegalArgumentException("unsupported version");
        }

        int dynamic = header1Bb.getShort();
        info.dynamic = dynamic;
        switch (dynamic) {
            case 0:
                long partLength = header1Bb.getLong();
                if (partLength <= 0) {
                    throw new IllegalArgumentException("invalid part length");
                }
                byte[] iv = readIV(is, info);
                while (!aesCfbDecrypt(key, iv, is, partLength, os, info)) ;
                break;
            case 1:
                header1Bb.getLong();
                long partCount = header1Bb.getLong();
                // Keeps partCount * 8 within int range for the length table, allowing at most
                // 268435455 parts.
                if (partCount < 0 || partCount > Integer.MAX_VALUE / 8) {
                    throw new IllegalArgumentException("invalid part count");
                }
                // The table of 8-byte little-endian part lengths comes before the IV in the
                // stream.
                byte[] infoBuf = readInfo(is, (int) (partCount * 8));
                ByteBuffer infoBb = ByteBuffer.wrap(infoBuf).order(ByteOrder.LITTLE_ENDIAN);

                iv = readIV(is, info);
                for (long i = 0; i < partCount; i++) {
                    // Each part length is taken from the table in order and decrypted as its own
                    // run with the shared IV.
                    aesCfbDecrypt(key, iv, is, infoBb.getLong(), os, info);
                }
                break;
            default:
                throw new IllegalArgumentException("unsupported dynamic");
        }
    }

    /**
     * Reads exactly length bytes in chunks of at most 1024, sizing the initial buffer to the
     * smaller of length and 1024; length 0 returns an empty array without reading.
     */
    private static byte[] readInfo(InputStream is, int length) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(length, 1024));
        byte[] buf = new byte[1024];
        int remaining = length;
        int readLen;
        while (remaining > 0 && (readLen = InputStreamUtil.read(is, buf, 0, Math.min(remaining, buf.length))) > 0) {
            bos.write(buf, 0, readLen);
            remaining -= readLen;
        }
        // A stream that ends before length bytes fails here rather than yielding a short table.
        if (remaining > 0) {
            throw new IllegalArgumentException("info is too short");
        }
        return bos.toByteArray();
    }
}
