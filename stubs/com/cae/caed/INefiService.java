// Stand-in for the vendor "caed" daemon's binder interface (AIDL-shaped; descriptor and codes are our own).
package com.cae.caed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INefiService extends IInterface {
    String DESCRIPTOR = "com.cae.caed.INefiService";

    void StartDetectIP(IIpDetcCallback cb, String iface, int timeout) throws RemoteException;

    abstract class Stub extends Binder implements INefiService {
        static final int TRANSACTION_StartDetectIP = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INefiService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INefiService) {
                return (INefiService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_StartDetectIP) {
                data.enforceInterface(DESCRIPTOR);
                IIpDetcCallback cb = IIpDetcCallback.Stub.asInterface(data.readStrongBinder());
                StartDetectIP(cb, data.readString(), data.readInt());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements INefiService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void StartDetectIP(IIpDetcCallback cb, String iface, int timeout) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    data.writeString(iface);
                    data.writeInt(timeout);
                    mRemote.transact(TRANSACTION_StartDetectIP, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
