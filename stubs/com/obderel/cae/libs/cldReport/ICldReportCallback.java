// Stand-in for the callback AIDL interface of the system cloud-report (wifi log) service.
package com.obderel.cae.libs.cldReport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICldReportCallback extends IInterface {
    String DESCRIPTOR = "com.obderel.cae.libs.cldReport.ICldReportCallback";

    void onStarted(boolean isSuccess, int moduleType) throws RemoteException;

    void onStoped(boolean isSuccess, int moduleType, String logPath) throws RemoteException;

    abstract class Stub extends Binder implements ICldReportCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here; AIDL-generated code wraps it in a proxy instead.
         */
        public static ICldReportCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (ICldReportCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
