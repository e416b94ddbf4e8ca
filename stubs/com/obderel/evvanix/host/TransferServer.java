// Stand-in for the device's "transferserver" system service (perfetto trace start/end, ITransferServer codes 37/38).
package com.obderel.evvanix.host;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.obderel.evvanix.util.SysOptServiceUtil;

import java.io.File;
import java.io.IOException;

public class TransferServer extends Binder {
    private static final String DESCRIPTOR = "com.android.internal.app.ITransferServer";
    private static final int START_TRACE = IBinder.FIRST_CALL_TRANSACTION + 36;
    private static final int END_TRACE = IBinder.FIRST_CALL_TRANSACTION + 37;
    private static final int END_STOP = 1;

    private volatile long mStartedAt;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != START_TRACE && code != END_TRACE) {
            return false;
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == START_TRACE) {
            mStartedAt = System.currentTimeMillis();
            return true;
        }
        int type = data.readInt();
        String name = data.readString();
        long started = mStartedAt;
        mStartedAt = 0;
        if (type == END_STOP && started != 0 && name != null && !name.isEmpty()) {
            // On stop the trace lands in the perfetto dump folder under the name the app sent.
            try {
                DeviceHosts.write(new File(SysOptServiceUtil.sysLogPerfettoDumpInfoPath, name),
                        "perfetto trace " + name + "\nstarted " + started + "\nended "
                                + System.currentTimeMillis() + "\n");
            } catch (IOException ignored) {
                // the app times out waiting for the file
            }
        }
        return true;
    }
}
