/*
 * Copies the TrustZone debug log at /proc/tzdbg/qsee_log into a file chosen by the caller. In
 * non-blocking mode it copies one chunk and stops. In blocking mode it keeps polling until
 * stopReadQseeLog is called. A static flag is shared by both methods: it turns away a second start
 * while one is running, and the copy loop watches it as its stop signal. Blocking mode does not
 * return until that flag is cleared, so the stop call must come from another thread.
 */
package com.obderel.evvanix.util;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class QseeLogReader {
    private static final String TAG = "QseeLogReader";
    private static final String QSEE_LOG_PATH = "/proc/tzdbg/qsee_log";
    /**
     * Shared run flag. It is set while a copy is in progress and cleared by the finally block or
     * by stopReadQseeLog.
     */
    private static AtomicBoolean sIsRunning = new AtomicBoolean(false);

    public static void startReadQseeLog(String saveFilePath, boolean block) throws IOException {
        Log.d(TAG, "startReadQseeLog, saveFilePath " + saveFilePath + ", block = " + block);
        if (sIsRunning.get()) {
            Log.w(TAG, "startReadQseeLog, already running");
            return;
        }
        sIsRunning.set(true);
        try {
            try (FileInputStream fis = new FileInputStream(QSEE_LOG_PATH);
                 FileOutputStream fos = new FileOutputStream(saveFilePath)) {
                byte[] buffer = new byte[4096];
                int bytesRead;

                // The flag is re-read once per pass. A stop request therefore takes effect only
                // after the current read returns or the 500 ms sleep ends.
                while (sIsRunning.get()) {
                    bytesRead = fis.read(buffer);
                    // A read of -1 means no data is available now. Non-blocking mode stops there.
                    // Blocking mode sleeps and tries again until stopped or interrupted.
                    if (bytesRead == -1) {
                        if (!block) {
                            break;
                        }
                        try {
                            Thread.sleep(500); // 等待一段时间再尝试重新读取
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt(); // Restore the interrupted status
                            break;
                        }
                        continue;
                    }
                    fos.write(buffer, 0, bytesRead);
                    // Flushing after each chunk keeps the saved file current with everything read
                    // so far.
                    fos.flush();
                    // In non-blocking mode only a single chunk is read
                    if (!block) {
                        break;
                    }
                }
                Log.i(TAG, "startReadQseeLog, saveFilePath " + saveFilePath + ", block = " + block + ", done");
            }
        } finally {
            // Clearing the flag in finally means a failed open, read or write still lets a later
            // start run instead of being refused as already running.
            sIsRunning.set(false);
        }
    }

    /**
     * This only clears the flag and does not close the streams. The loop in the reading thread
     * notices the change at its next check and then closes both files.
     */
    public static void stopReadQseeLog() {
        Log.i(TAG, "stopReadQseeLog");
        sIsRunning.set(false);
    }
}
