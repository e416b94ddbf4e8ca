// Stand-in for the system cloud-report (wifi log) service AIDL interface (device service).
package com.obderel.cae.libs.cldReport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICldReportManager extends IInterface {
    String DESCRIPTOR = "com.obderel.cae.libs.cldReport.ICldReportManager";

    void startCollect(ICldReportCallback callback, int a, int b, int c, int d, String from, boolean flag)
            throws RemoteException;

    void stopCollect(ICldReportCallback callback, int a, int b) throws RemoteException;

    abstract class Stub extends Binder implements ICldReportManager {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here; AIDL-generated code wraps it in a proxy instead.
         */
        public static ICldReportManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (ICldReportManager) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
