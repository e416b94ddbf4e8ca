/*
 * Defines a one-method Binder interface that carries a List back to its caller, with a Stub for
 * the receiving side and a Proxy for the calling side. A process that wants results extends Stub
 * and implements onCallBack. asInterface turns a received IBinder into either that local object or
 * a Proxy. The Proxy writes the interface token and the list into a Parcel and sends
 * TRANSACTION_onCallBack; Stub.onTransact checks the token, reads the list back in the same order
 * and calls onCallBack. One static default implementation, shared by every Proxy, is used only
 * when the remote side does not handle the transaction.
 */
package com.obderel.matrix.push.common.cross_process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ICrossProcessCallbackInterface extends IInterface {

    abstract class Stub extends Binder implements ICrossProcessCallbackInterface {
        private static final String DESCRIPTOR = "com.obderel.matrix.push.common.cross_process.ICrossProcessCallbackInterface";

        /**
         * Transaction code for onCallBack; Proxy and Stub must agree on it, so changing the offset
         * breaks any peer still using the old value.
         */
        static final int TRANSACTION_onCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICrossProcessCallbackInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object registered by attachInterface in the
            // constructor only when obj is a Stub in this process, so same-process callers call
            // onCallBack directly without parcelling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICrossProcessCallbackInterface) {
                return ((ICrossProcessCallbackInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCallBack: {
                    // Throws SecurityException when the token the Proxy wrote first does not match
                    // DESCRIPTOR, before any payload is read.
                    data.enforceInterface(DESCRIPTOR);
                    ClassLoader cl = (ClassLoader) this.getClass().getClassLoader();
                    List<Object> result;
                    // The stub class's loader is used to resolve element classes while the list is
                    // unparcelled.
                    result = data.readArrayList(cl);
                    this.onCallBack(result);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ICrossProcessCallbackInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onCallBack(List result) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeList(result);
                    // Flags 0 makes this a blocking two-way call. A false return means the remote
                    // did not handle the code, and only then is the default implementation tried.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCallBack, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCallBack(result);
                        return;
                    }
                    // Rethrows an exception the remote onTransact reported; on success it consumes
                    // the marker written by writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static ICrossProcessCallbackInterface sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept; later calls return false and leave it in
         * place.
         */
        public static boolean setDefaultImpl(ICrossProcessCallbackInterface impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ICrossProcessCallbackInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    void onCallBack(List result) throws RemoteException;
    class Default implements ICrossProcessCallbackInterface {
        @Override public void onCallBack(List result) throws RemoteException {
        }
        @Override public android.os.IBinder asBinder() {
            return null;
        }
    }
}
