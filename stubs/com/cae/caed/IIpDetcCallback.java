// Stand-in for the vendor "caed" daemon's IP-conflict callback interface (AIDL-shaped).
package com.cae.caed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIpDetcCallback extends IInterface {
    String DESCRIPTOR = "com.cae.caed.IIpDetcCallback";

    void OnDetectDone(int result, String mac) throws RemoteException;

    abstract class Stub extends Binder implements IIpDetcCallback {
        static final int TRANSACTION_OnDetectDone = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIpDetcCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IIpDetcCallback) {
                return (IIpDetcCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_OnDetectDone) {
                data.enforceInterface(DESCRIPTOR);
                OnDetectDone(data.readInt(), data.readString());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IIpDetcCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void OnDetectDone(int result, String mac) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeString(mac);
                    mRemote.transact(TRANSACTION_OnDetectDone, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
