/*
 * Binder interface with one method, onResult(success, extra), that carries the outcome of an
 * account action between processes. The receiving side extends Stub, whose onTransact unpacks the
 * parcel and calls onResult. The calling side gets an IAccountActionCallback from
 * Stub.asInterface. That is the Stub itself when it lives in the same process; otherwise
 * asInterface wraps the remote binder in Proxy, whose onResult writes the arguments in the order
 * onTransact reads them.
 */
package com.obderel.matrix.platform.sdk.ones.account;

public interface IAccountActionCallback extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback
    {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both ends must use this exact string.
         */
        private static final java.lang.String DESCRIPTOR = "com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering here is what lets queryLocalInterface in asInterface find this object
            // within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback interface,
         * generating a proxy if needed.
         */
        public static com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object is used directly, so its calls skip parceling; any other binder is
            // treated as remote.
            if (((iin!=null)&&(iin instanceof com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback))) {
                return ((com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback)iin);
            }
            return new com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback.Stub.Proxy(obj);
        }
        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onResult:
                {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    // The boolean travels as an int, 1 for true and 0 for false, as Proxy writes
                    // it.
                    _arg0 = (0!=data.readInt());
                    android.os.Bundle _arg1;
                    // A leading 1 means a Bundle follows and 0 means the extra was null, so a null
                    // extra survives the trip.
                    if ((0!=data.readInt())) {
                        _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg1 = null;
                    }
                    this.onResult(_arg0, _arg1);
                    // Tells the caller's readException that the call finished without error.
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void onResult(boolean success, android.os.Bundle extra) throws android.os.RemoteException
            {
                // Both parcels are taken from the pool and returned in finally, also when transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((success)?(1):(0)));
                    if ((extra!=null)) {
                        _data.writeInt(1);
                        extra.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // Rethrows on this side any exception that the remote side wrote into the
                    // reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Proxy and onTransact share this code; both sides of a call must agree on it.
         */
        static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    public void onResult(boolean success, android.os.Bundle extra) throws android.os.RemoteException;
}
