/*
 * Defines a Binder interface with a single invoke call that sends a method name, the caller's
 * package name, an argument list and an optional callback binder to another process. A server
 * extends Stub and implements invoke. A client turns the server's IBinder into a Proxy with
 * asInterface, or gets the Stub itself when both live in one process. The Proxy writes the fields
 * in a fixed order and Stub.onTransact reads them back in that same order, so the two must change
 * together. invoke returns nothing; the callback binder is unparcelled into an
 * ICrossProcessCallbackInterface through which the server can send a List back.
 */
package com.obderel.matrix.push.common.cross_process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ICrossProcessInterface extends IInterface {

    abstract class Stub extends Binder implements ICrossProcessInterface {
        private static final String DESCRIPTOR = "com.obderel.matrix.push.common.cross_process.ICrossProcessInterface";

        static final int TRANSACTION_invoke = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICrossProcessInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICrossProcessInterface) {
                return ((ICrossProcessInterface) iin);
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
                case TRANSACTION_invoke: {
                    // Rejects the call with SecurityException if the leading token is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String method;
                    // Read order must mirror the Proxy's write order: method, originPkgName, args,
                    // then the callback binder.
                    method = data.readString();
                    String originPkgName;
                    originPkgName = data.readString();
                    ClassLoader cl = (ClassLoader) this.getClass().getClassLoader();
                    List<Object> args;
                    args = data.readArrayList(cl);
                    ICrossProcessCallbackInterface callback;
                    // A null binder gives a null callback. A binder from another process becomes a
                    // callback Proxy, so calling it crosses back into the client.
                    callback = ICrossProcessCallbackInterface.Stub.asInterface(data.readStrongBinder());
                    // The remote caller stays blocked until invoke returns and the reply is
                    // written, since the Proxy transacts with flags 0.
                    this.invoke(method, originPkgName, args, callback);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }


        private static class Proxy implements ICrossProcessInterface {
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
            public void invoke(String method, String originPkgName, List args, ICrossProcessCallbackInterface callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(method);
                    _data.writeString(originPkgName);
                    _data.writeList(args);
                    // Sends the callback's binder so the server can call back; a null callback is
                    // written as a null binder and arrives as null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_invoke, _data, _reply, 0);
                    // The default implementation is used only when transact returns false, meaning
                    // the remote did not handle the code.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().invoke(method, originPkgName, args, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static ICrossProcessInterface sDefaultImpl;
        }

        /**
         * First non-null call wins; the static slot is shared by every Proxy of this interface.
         */
        public static boolean setDefaultImpl(ICrossProcessInterface impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ICrossProcessInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    void invoke(String method, String originPkgName, List content, ICrossProcessCallbackInterface callback) throws RemoteException;

    class Default implements ICrossProcessInterface {
        @Override
        public void invoke(String method, String originPkgName, List content, ICrossProcessCallbackInterface callback) throws RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
