// Stand-in for the device's "battery" system service power-usage dump (transaction 12342).
package com.obderel.evvanix.host;

import android.os.Binder;
import android.os.Parcel;
import android.os.SystemClock;

import com.obderel.evvanix.util.SysOptServiceUtil;

import java.io.File;
import java.io.IOException;

public class BatteryHost extends Binder {
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != SysOptServiceUtil.TRANSACT_POWER_DUMP) {
            return false;
        }
        // The dump goes to <monitor>power/powerusage/, which PowerLog and ChargerLog move into the collect folder.
        File dir = new File(SysOptServiceUtil.sysLogMonitorPath + "power/powerusage");
        try {
            DeviceHosts.write(new File(dir, "powerusage_" + System.currentTimeMillis() + ".txt"),
                    "uptime_ms=" + SystemClock.uptimeMillis() + "\nelapsed_ms=" + SystemClock.elapsedRealtime() + "\n");
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
