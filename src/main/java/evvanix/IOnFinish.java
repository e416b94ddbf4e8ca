/*
 * Defines a one-method Binder callback that carries a single boolean result between processes.
 * Stub is the receiving side: it registers under DESCRIPTOR, and onTransact unpacks each call and
 * passes the flag to response. asInterface returns the local object for an in-process binder and
 * otherwise wraps the binder in Proxy, which sends the flag one-way. A process-wide default
 * implementation can be set once, and it takes the call when the remote transaction reports
 * failure.
 */
package evvanix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * response interface
 */
public interface IOnFinish extends IInterface {
    /**
     * @param isOk result
     */
    void response(boolean isOk) throws RemoteException;

    abstract class Stub extends Binder implements IOnFinish {
        private static final String DESCRIPTOR = "evvanix.IOnFinish";
        static final int TRANSACTION_response = FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOnFinish asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IOnFinish) {
                return (IOnFinish) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_response:
                    // Throws if the caller's token differs from DESCRIPTOR; any non-zero int, such
                    // as 1, reads as true. No reply is written because Proxy sends this call
                    // one-way.
                    data.enforceInterface(DESCRIPTOR);
                    boolean isOk = data.readInt() != 0;
                    this.response(isOk);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** @hide */
        public static boolean setDefaultImpl(IOnFinish impl) {
            // Once a default is set, every later call throws, even with null; a null passed before
            // that just returns false.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /** @hide */
        public static IOnFinish getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IOnFinish {
            private IBinder mRemote;
            public static IOnFinish sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void response(boolean isOk) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isOk ? 1 : 0);
                    // With FLAG_ONEWAY the call does not wait for the stub, and no reply parcel is
                    // passed; a false status falls back to the default implementation if one is
                    // set.
                    boolean status = this.mRemote.transact(TRANSACTION_response, data, null, FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().response(isOk);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }

    class Default implements IOnFinish {
        @Override
        public void response(boolean isOk) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Default is a no-op with no binder of its own, so asBinder returns null.
            return null;
        }
    }
}
