// Stand-in for the device's "sysoptserver" system service (raw transaction codes, no interface token).
package com.obderel.evvanix.host;

import android.os.Binder;
import android.os.Build;
import android.os.Parcel;

import com.obderel.evvanix.util.FileUtil;
import com.obderel.evvanix.util.SysOptServiceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SysOptServer extends Binder {
    private volatile boolean mTracing;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case SysOptServiceUtil.REMOVE_FILES:
                FileUtil.removeAllFilesInDir(SysOptServiceUtil.sysLogDefaultPath);
                return true;
            case SysOptServiceUtil.CAP_BUGREPORT:
                bugreport();
                return true;
            case SysOptServiceUtil.START_SYSTRACE:
                mTracing = true;
                return true;
            case SysOptServiceUtil.STOP_SYSTRACE:
                mTracing = false;
                return true;
            case SysOptServiceUtil.DUMP_SYSTRACE:
                dumpTrace(data.readString());
                return true;
            case SysOptServiceUtil.GET_TRACING_ON:
                reply.writeBoolean(mTracing);
                return true;
            default:
                return false;
        }
    }

    /** Writes bugreport-<device>-<time>.zip, then the end signal file the app polls for. */
    private void bugreport() {
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        File dir = new File(SysOptServiceUtil.sysLogDefaultPath);
        dir.mkdirs();
        File zip = new File(dir, "bugreport-" + Build.DEVICE + "-" + time + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("bugreport-" + Build.DEVICE + "-" + time + ".txt"));
            StringBuilder sb = new StringBuilder("== dumpstate: ").append(time).append('\n')
                    .append("Build: ").append(Build.DISPLAY).append('\n')
                    .append("Build fingerprint: '").append(Build.FINGERPRINT).append("'\n")
                    .append("Uptime: ").append(android.os.SystemClock.uptimeMillis()).append(" ms\n");
            File meminfo = new File("/proc/meminfo");
            if (meminfo.canRead()) {
                sb.append("------ MEMORY INFO (/proc/meminfo) ------\n")
                        .append(new String(Files.readAllBytes(meminfo.toPath())));
            }
            out.write(sb.toString().getBytes());
            out.closeEntry();
            out.finish();
            DeviceHosts.write(new File(SysOptServiceUtil.bugreportSignalEnd), time);
        } catch (IOException e) {
            try {
                DeviceHosts.write(new File(SysOptServiceUtil.getBugreportSignalError), String.valueOf(e));
            } catch (IOException ignored) {
                // the app then times out
            }
        }
    }

    /** Writes the collected trace state into the file the app names. */
    private void dumpTrace(String path) {
        mTracing = false;
        if (path == null) {
            return;
        }
        try {
            DeviceHosts.write(new File(path), "# tracer: nop\n# dumped "
                    + new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\n");
        } catch (IOException ignored) {
            // the app only waits and does not check the file
        }
    }
}
