/*
 * Binder interface that delivers a result as a service id plus a byte array. Stub is the receiving
 * side: onTransact unpacks a parcel and calls onResult. asInterface returns the local object when
 * the binder lives in this process; otherwise it wraps the binder in Proxy, which packs the two
 * arguments into a transaction. Default does nothing and can be installed with setDefaultImpl as a
 * fallback for when a transaction is not handled.
 */
package com.obderel.matrix.platform.server;

public interface IServerCallback extends android.os.IInterface
{
    /** Default implementation for IServerCallback. */
    public static class Default implements IServerCallback
    {
        @Override public void onResult(int SerId, byte[] result) throws android.os.RemoteException
        {
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IServerCallback
    {
        /**
         * Proxy writes this as the interface token and enforceInterface checks it, so both sides
         * must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.obderel.matrix.platform.server.IServerCallback";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.obderel.matrix.platform.server.IServerCallback interface,
         * generating a proxy if needed.
         */
        public static com.obderel.matrix.platform.server.IServerCallback asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // Non-null only for a binder in this process that was attached under this descriptor,
            // as the Stub constructor does; such calls skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.obderel.matrix.platform.server.IServerCallback))) {
                return ((com.obderel.matrix.platform.server.IServerCallback)iin);
            }
            return new com.obderel.matrix.platform.server.IServerCallback.Stub.Proxy(obj);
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
                    int _arg0;
                    // Reads the int and then the byte array, the same order in which
                    // Proxy.onResult writes them.
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    _arg1 = data.createByteArray();
                    this.onResult(_arg0, _arg1);
                    // Lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    // Other codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.obderel.matrix.platform.server.IServerCallback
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
            @Override public void onResult(int SerId, byte[] result) throws android.os.RemoteException
            {
                // Parcels come from a pool and are recycled in the finally block, even if transact
                // throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(SerId);
                    _data.writeByteArray(result);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code; the
                    // call then goes to the default implementation, if one was set, and no reply
                    // is read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResult(SerId, result);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public static com.obderel.matrix.platform.server.IServerCallback sDefaultImpl;
        }
        /**
         * Code for onResult, the first and only method; caller and receiver must agree on it.
         */
        static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static boolean setDefaultImpl(com.obderel.matrix.platform.server.IServerCallback impl) {
            // Only the first non-null value sticks: setDefaultImpl(a) returns true, a later
            // setDefaultImpl(b) returns false, and a stays installed.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static com.obderel.matrix.platform.server.IServerCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
    public void onResult(int SerId, byte[] result) throws android.os.RemoteException;
}
