// Stand-in for the vendor "cae_wifi" link-quality service's binder interface (AIDL-shaped).
package com.obderel.cae.libs.wifi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICaeSmartNetworkManager extends IInterface {
    String DESCRIPTOR = "com.obderel.cae.libs.wifi.ICaeSmartNetworkManager";

    int getLinkThroughput() throws RemoteException;

    int getLinkThroughputJitter() throws RemoteException;

    float getLinkThroughputJitterWeight() throws RemoteException;

    abstract class Stub extends Binder implements ICaeSmartNetworkManager {
        static final int TRANSACTION_getLinkThroughput = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getLinkThroughputJitter = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getLinkThroughputJitterWeight = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaeSmartNetworkManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICaeSmartNetworkManager) {
                return (ICaeSmartNetworkManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getLinkThroughput:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeInt(getLinkThroughput());
                    return true;
                case TRANSACTION_getLinkThroughputJitter:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeInt(getLinkThroughputJitter());
                    return true;
                case TRANSACTION_getLinkThroughputJitterWeight:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeFloat(getLinkThroughputJitterWeight());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICaeSmartNetworkManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int getLinkThroughput() throws RemoteException {
                Parcel reply = call(TRANSACTION_getLinkThroughput);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getLinkThroughputJitter() throws RemoteException {
                Parcel reply = call(TRANSACTION_getLinkThroughputJitter);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public float getLinkThroughputJitterWeight() throws RemoteException {
                Parcel reply = call(TRANSACTION_getLinkThroughputJitterWeight);
                try {
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
