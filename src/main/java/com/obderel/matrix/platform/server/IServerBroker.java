/*
 * Binder contract for a broker that forwards opaque byte-array requests keyed by an integer
 * service id. invoke sends the id and payload and waits for a byte-array result. invokeAsyn sends
 * the same pair plus an IServerCallback binder and returns no result. registerServerCallback
 * attaches a callback under a string key. The Proxy parcels each call, and the Stub's onTransact
 * unpacks it in the same order before calling the implementation; the bytes are not interpreted at
 * this layer.
 */
package com.obderel.matrix.platform.server;

public interface IServerBroker extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.obderel.matrix.platform.server.IServerBroker
    {
        /**
         * Token written by every Proxy call and checked by onTransact with enforceInterface before
         * any argument is read.
         */
        private static final java.lang.String DESCRIPTOR = "com.obderel.matrix.platform.server.IServerBroker";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.obderel.matrix.platform.server.IServerBroker interface,
         * generating a proxy if needed.
         */
        public static com.obderel.matrix.platform.server.IServerBroker asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // Same-process callers get the Stub itself and skip parceling; other callers get a
            // Proxy over the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.obderel.matrix.platform.server.IServerBroker))) {
                return ((com.obderel.matrix.platform.server.IServerBroker)iin);
            }
            return new com.obderel.matrix.platform.server.IServerBroker.Stub.Proxy(obj);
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
                case TRANSACTION_invoke:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // The service id is read before the payload, mirroring writeInt and then
                    // writeByteArray in the Proxy.
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    // createByteArray returns null when the caller sent a null array, so the
                    // implementation can receive null as well as an empty array.
                    _arg1 = data.createByteArray();
                    byte[] _result = this.invoke(_arg0, _arg1);
                    reply.writeNoException();
                    // A null result is written as a null array and comes back to the Proxy as
                    // null.
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_invokeAsyn:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    _arg1 = data.createByteArray();
                    com.obderel.matrix.platform.server.IServerCallback _arg2;
                    // A null callback binder becomes a null IServerCallback here.
                    _arg2 = com.obderel.matrix.platform.server.IServerCallback.Stub.asInterface(data.readStrongBinder());
                    // The method returns no value, and the reply carries only the no-exception
                    // marker.
                    this.invokeAsyn(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerServerCallback:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // The key is read as a string; a null key from the caller arrives as null.
                    _arg0 = data.readString();
                    com.obderel.matrix.platform.server.IServerCallback _arg1;
                    _arg1 = com.obderel.matrix.platform.server.IServerCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerServerCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    // Undefined codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.obderel.matrix.platform.server.IServerBroker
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
            @Override public byte[] invoke(int SerId, byte[] param) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                byte[] _result;
                // Parcels are recycled in finally, including when transact or readException
                // throws.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(SerId);
                    _data.writeByteArray(param);
                    // Flags 0: the caller blocks until the broker's invoke returns and its result
                    // is in the reply.
                    mRemote.transact(Stub.TRANSACTION_invoke, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException has confirmed that no exception was written in
                    // its place.
                    _result = _reply.createByteArray();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public void invokeAsyn(int SerId, byte[] param, com.obderel.matrix.platform.server.IServerCallback cb) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(SerId);
                    _data.writeByteArray(param);
                    _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
                    // Sent with flags 0 like invoke, so invokeAsyn still waits for the broker's
                    // method to return; the only difference is that no bytes come back.
                    mRemote.transact(Stub.TRANSACTION_invokeAsyn, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void registerServerCallback(java.lang.String uniqueKey, com.obderel.matrix.platform.server.IServerCallback serverCallback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uniqueKey);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((serverCallback!=null))?(serverCallback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_registerServerCallback, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, so both sides must be built
         * from the same method list.
         */
        static final int TRANSACTION_invoke = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_invokeAsyn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerServerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }
    public byte[] invoke(int SerId, byte[] param) throws android.os.RemoteException;
    public void invokeAsyn(int SerId, byte[] param, com.obderel.matrix.platform.server.IServerCallback cb) throws android.os.RemoteException;
    public void registerServerCallback(java.lang.String uniqueKey, com.obderel.matrix.platform.server.IServerCallback serverCallback) throws android.os.RemoteException;
}
