// Stand-in for the device's "evvanix_service" log service: each call writes into the syslog folder, then answers once.
package com.obderel.evvanix.host;

import android.os.RemoteException;

import com.obderel.evvanix.util.SysOptServiceUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import evvanix.IEvvanix;
import evvanix.IOnFinish;

public class EvvanixHost extends IEvvanix.Stub {
    private volatile File mChargerLog;

    private static File out(String name) {
        return new File(SysOptServiceUtil.sysLogDefaultPath, name);
    }

    private static void answer(IOnFinish cb, boolean ok) throws RemoteException {
        if (cb != null) {
            cb.response(ok);
        }
    }

    @Override
    public void copyMountFile(String filePath, IOnFinish cb) throws RemoteException {
        answer(cb, DeviceHosts.copy(new File("/proc/mounts"), out(filePath)));
    }

    @Override
    public void dumpLogcat(String path, IOnFinish cb) throws RemoteException {
        File f = out(path);
        f.getParentFile().mkdirs();
        answer(cb, DeviceHosts.run("logcat", "-b", "all", "-v", "time", "-d", "-f", f.getPath()));
    }

    @Override
    public void copyDropBox(String path, IOnFinish cb) throws RemoteException {
        File src = new File(SysOptServiceUtil.sysDropBoxPath);
        answer(cb, !src.exists() || DeviceHosts.copy(src, out(path)));
    }

    @Override
    public void getFileList(String path, IOnFinish cb) throws RemoteException {
        String[] names = new File(SysOptServiceUtil.sysLogDefaultPath).list();
        answer(cb, write(out(path), names == null ? "" : String.join("\n", Arrays.asList(names)) + "\n"));
    }

    @Override
    public void dumpIpTable(String path, IOnFinish cb) throws RemoteException {
        answer(cb, DeviceHosts.copy(new File("/proc/net/route"), out(path)));
    }

    @Override
    public void copyPackageLog(String path, IOnFinish cb) throws RemoteException {
        File src = new File(SysOptServiceUtil.sysLogPackagePath, path);
        answer(cb, !src.exists() || DeviceHosts.copy(src, out("applog/" + path)));
    }

    @Override
    public void dumpSys(String service, IOnFinish cb) throws RemoteException {
        File f = out("dumpsys_" + service.replace(' ', '_') + ".txt");
        f.getParentFile().mkdirs();
        try {
            Process p = new ProcessBuilder(("dumpsys " + service).split(" ")).redirectOutput(f).start();
            answer(cb, p.waitFor() == 0);
        } catch (IOException | InterruptedException e) {
            answer(cb, false);
        }
    }

    @Override
    public void copyAudioLog(String path, IOnFinish cb) throws RemoteException {
        File src = DeviceHosts.dev("/data/misc/audioserver");
        answer(cb, !src.exists() || DeviceHosts.copy(src, out(path)));
    }

    @Override
    public void copySoundTriggerLog(String path, IOnFinish cb) throws RemoteException {
        File src = DeviceHosts.dev("/data/vendor/audio/soundtrigger");
        answer(cb, !src.exists() || DeviceHosts.copy(src, out(path)));
    }

    @Override
    public void startChargerLog(String scriptPath, IOnFinish cb) throws RemoteException {
        File f = out("charger/charger_" + System.currentTimeMillis() + ".log");
        mChargerLog = f;
        answer(cb, write(f, "start script=" + scriptPath + "\n"));
    }

    @Override
    public void stopChargerLog(IOnFinish cb) throws RemoteException {
        File f = mChargerLog;
        mChargerLog = null;
        if (f == null) {
            answer(cb, false);
            return;
        }
        try {
            Files.write(f.toPath(), ("stop " + System.currentTimeMillis() + "\n").getBytes(), StandardOpenOption.APPEND);
            answer(cb, true);
        } catch (IOException e) {
            answer(cb, false);
        }
    }

    @Override
    public void removeTouchLog(IOnFinish cb) throws RemoteException {
        com.obderel.evvanix.util.FileUtil.removeAllFilesInDir(SysOptServiceUtil.touch_path);
        answer(cb, true);
    }

    @Override
    public void copyTouchLog(IOnFinish cb) throws RemoteException {
        File src = new File(SysOptServiceUtil.touch_path);
        answer(cb, !src.exists() || DeviceHosts.copy(src, out("touch")));
    }

    private static boolean write(File f, String text) {
        try {
            DeviceHosts.write(f, text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
