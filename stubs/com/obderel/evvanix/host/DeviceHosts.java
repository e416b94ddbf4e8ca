// Stand-in for the device side of log collection: roots the device log folders in a plain folder and publishes the system binder stand-ins.
package com.obderel.evvanix.host;

import android.os.IBinder;
import android.os.ServiceManager;

import com.obderel.evvanix.util.SysOptServiceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class DeviceHosts {
    public static final String SYSOPT = "sysoptserver";
    public static final String TRANSFER = "transferserver";
    public static final String BATTERY = "battery";
    public static final String MODEM_CAPTURE = "vendor.bytedance.modemcap.IModemCapture/default";
    public static final String EVVANIX = "evvanix_service";

    private static File sRoot;

    /**
     * Points the redirectable device paths of SysOptServiceUtil under root (e.g. /data/syslog/evvanix/
     * becomes root/data/syslog/evvanix/) and publishes the stand-ins with ServiceManager.addService.
     * Under Robolectric addService only lands when a test shadow of ServiceManager keeps it.
     */
    public static synchronized void publish(File root) {
        redirect(root.getAbsolutePath());
        sRoot = root;
        add(SYSOPT, new SysOptServer());
        add(TRANSFER, new TransferServer());
        add(BATTERY, new BatteryHost());
        add(MODEM_CAPTURE, new ModemCaptureHost());
        add(EVVANIX, new EvvanixHost());
    }

    private static void add(String name, IBinder binder) {
        ServiceManager.addService(name, binder);
    }

    private static void redirect(String r) {
        SysOptServiceUtil.sysLogDefaultPath = re(r, SysOptServiceUtil.sysLogDefaultPath);
        SysOptServiceUtil.sysLogRootPath = re(r, SysOptServiceUtil.sysLogRootPath);
        SysOptServiceUtil.sysLogMonitorPath = re(r, SysOptServiceUtil.sysLogMonitorPath);
        SysOptServiceUtil.sysLogPackagePath = re(r, SysOptServiceUtil.sysLogPackagePath);
        SysOptServiceUtil.sysDropBoxPath = re(r, SysOptServiceUtil.sysDropBoxPath);
        SysOptServiceUtil.bugreportSignalEnd = re(r, SysOptServiceUtil.bugreportSignalEnd);
        SysOptServiceUtil.getBugreportSignalError = re(r, SysOptServiceUtil.getBugreportSignalError);
        SysOptServiceUtil.sysLogPerfettoDumpInfoPath = re(r, SysOptServiceUtil.sysLogPerfettoDumpInfoPath);
        SysOptServiceUtil.diaglogs_path = re(r, SysOptServiceUtil.diaglogs_path);
        SysOptServiceUtil.diagadblogs_path = re(r, SysOptServiceUtil.diagadblogs_path);
        SysOptServiceUtil.adblogs_path = re(r, SysOptServiceUtil.adblogs_path);
        SysOptServiceUtil.vendor_diaglogs_path = re(r, SysOptServiceUtil.vendor_diaglogs_path);
        SysOptServiceUtil.touch_path = re(r, SysOptServiceUtil.touch_path);
        SysOptServiceUtil.bt_config_path = re(r, SysOptServiceUtil.bt_config_path);
        for (String[] paths : new String[][]{SysOptServiceUtil.copyFile,
                SysOptServiceUtil.copyVendorFolderWithoutNewDump, SysOptServiceUtil.copyVendorFolder}) {
            for (int i = 0; i < paths.length; i++) {
                paths[i] = re(r, paths[i]);
            }
        }
    }

    /** The device path under the new root, dropping an earlier root. */
    private static String re(String root, String path) {
        String old = sRoot == null ? null : sRoot.getAbsolutePath();
        return root + (old != null && path.startsWith(old + "/") ? path.substring(old.length()) : path);
    }

    /** The folder the device paths live under, null before publish. */
    public static File root() {
        return sRoot;
    }

    /** A device absolute path under the root. */
    static File dev(String path) {
        return new File(sRoot, path);
    }

    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    /** Copies a file or a folder tree; false when src is missing. */
    static boolean copy(File src, File dst) {
        try {
            if (src.isDirectory()) {
                dst.mkdirs();
                String[] names = src.list();
                boolean ok = names != null;
                for (String n : names == null ? new String[0] : names) {
                    ok &= copy(new File(src, n), new File(dst, n));
                }
                return ok;
            }
            if (!src.exists()) {
                return false;
            }
            dst.getParentFile().mkdirs();
            try (InputStream in = Files.newInputStream(src.toPath()); OutputStream out = new FileOutputStream(dst)) {
                in.transferTo(out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs a device command (stubs/bin first on PATH); true on exit 0. */
    static boolean run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return p.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
