/*
 * Reads repeatedly until the requested byte count is filled or the stream ends, because a single
 * InputStream.read may return fewer bytes than asked.
 */
package com.valvatec.azerothprivacy.util;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtil {

    public static int read(InputStream in, byte[] b) throws IOException {
        return read(in, b, 0, b.length);
    }

    /**
     * 返回读取到的字节长度
     */
    public static int read(InputStream in, byte[] b, int off, int len)
            throws IOException {
        int count = 0;
        int ret;
        while (true) {
            ret = in.read(b, off + count, len - count);
            if (ret == -1) {
                // At end of stream it returns the bytes read so far, or -1 if none were read; for
                // example, 5 of 8 requested bytes followed by the end gives 5.
                return count != 0 ? count : -1;
            }
            count += ret;
            if (count >= len) {
                return count;
            }
        }
    }
}
