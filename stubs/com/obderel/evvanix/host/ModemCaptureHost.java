// Stand-in for the vendor modem capture HAL service: writes diag logs while capturing, answers on a callback thread.
package com.obderel.evvanix.host;

import android.os.RemoteException;

import com.obderel.evvanix.util.SysOptServiceUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import vendor.bytedance.modemcap.IModemCapture;
import vendor.bytedance.modemcap.IModemCaptureResponse;

public class ModemCaptureHost extends IModemCapture.Stub {
    /** The device answers after the call has returned. */
    private static final long ANSWER_DELAY_MS = 100;

    private volatile IModemCaptureResponse mCallback;
    private volatile File mLog;

    @Override
    public void registerCallback(IModemCaptureResponse callback) throws RemoteException {
        mCallback = callback;
        callback.onRegisterCallback(0);
    }

    /** Opens diag_logs/<cfg name>_<time>.log (1 = success); a missing callback gets nothing. */
    @Override
    public void startDiagMdlog(String cfgFile, int n, int s, int min) {
        File dir = new File(SysOptServiceUtil.diaglogs_path);
        String cfg = new File(cfgFile).getName().replace(".cfg", "");
        File log = new File(dir, cfg + "_" + System.currentTimeMillis() + ".log");
        int result = 1;
        try {
            DeviceHosts.write(log, "start cfg=" + cfgFile + " files=" + n + " sizeMb=" + s + " min=" + min + "\n");
            mLog = log;
        } catch (IOException e) {
            result = 0;
        }
        answer(true, result);
    }

    @Override
    public void stopDiagMdlog() {
        File log = mLog;
        mLog = null;
        int result = 0;
        if (log != null) {
            try {
                Files.write(log.toPath(), ("stop " + System.currentTimeMillis() + "\n").getBytes(),
                        StandardOpenOption.APPEND);
                result = 1;
            } catch (IOException ignored) {
                // result stays 0
            }
        }
        answer(false, result);
    }

    private void answer(boolean start, int result) {
        IModemCaptureResponse cb = mCallback;
        if (cb == null) {
            return;
        }
        new Thread(() -> {
            try {
                Thread.sleep(ANSWER_DELAY_MS);
                if (start) {
                    cb.onStartDiagMdlog(result);
                } else {
                    cb.onStopDiagMdlog(result);
                }
            } catch (InterruptedException | RemoteException ignored) {
                // the caller times out
            }
        }, "modemcap-answer").start();
    }
}
