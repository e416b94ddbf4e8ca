/*
 * Binder IPC contract for a data service. A caller gets an IDataService from asInterface and calls
 * a method on it; the Proxy packs the arguments into a Parcel and sends them under a numbered
 * transaction code. In the serving process, the Stub's onTransact unpacks them in the same order,
 * calls the real implementation and writes the reply. Both sides must agree on the descriptor, the
 * transaction numbers and the argument order, so a change to any method has to be made to the
 * Proxy, onTransact and the constants together. registerDeviceInfoListener passes an
 * IDeviceInfoCallback binder, which lets the service call back into the client.
 */
package com.obderel.matrix.platform.sdk.ones.dataanalysis;

public interface IDataService extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.obderel.matrix.platform.sdk.ones.dataanalysis.IDataService
    {
        /**
         * Interface token written before every call and checked by enforceInterface; on a mismatch
         * the receiving side throws a SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.obderel.matrix.platform.sdk.ones.dataanalysis.IDataService";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.obderel.matrix.platform.sdk.ones.dataanalysis.IDataService interface,
         * generating a proxy if needed.
         */
        public static com.obderel.matrix.platform.sdk.ones.dataanalysis.IDataService asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // In the same process the binder is the Stub itself and is returned without a Proxy,
            // so calls skip parceling; for another process a Proxy is wrapped around the remote
            // binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.obderel.matrix.platform.sdk.ones.dataanalysis.IDataService))) {
                return ((com.obderel.matrix.platform.sdk.ones.dataanalysis.IDataService)iin);
            }
            return new com.obderel.matrix.platform.sdk.ones.dataanalysis.IDataService.Stub.Proxy(obj);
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
                // Answers the standard descriptor query; no interface token is read for this code.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_registerDeviceInfoListener:
                {
                    data.enforceInterface(descriptor);
                    com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback _arg0;
                    // A null binder from the caller yields a null callback here, which is passed
                    // on unchanged to the implementation.
                    _arg0 = com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerDeviceInfoListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onEvent:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Strings are read in the order the Proxy wrote them: eventName first, then
                    // params.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceId:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getDeviceId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getInstallId:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getInstallId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default:
                {
                    // Codes this interface doesn't define go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.obderel.matrix.platform.sdk.ones.dataanalysis.IDataService
        {
            private android.os.IBinder mRemote;
            /**
             * Holds the remote binder; every call below is sent through it.
             */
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
            @Override public void registerDeviceInfoListener(com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    // Flags 0 make the call synchronous: this thread waits until the service's
                    // onTransact has written the reply.
                    mRemote.transact(Stub.TRANSACTION_registerDeviceInfoListener, _data, _reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply in
                    // place of writeNoException.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onEvent(java.lang.String eventName, java.lang.String params) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(eventName);
                    _data.writeString(params);
                    // onEvent also waits for the reply, so a slow implementation blocks the
                    // caller.
                    mRemote.transact(Stub.TRANSACTION_onEvent, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public java.lang.String getDeviceId() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceId, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, matching the order onTransact writes: the
                    // no-exception marker first, then the string.
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public java.lang.String getInstallId() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getInstallId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
        /**
         * Codes are assigned by position from FIRST_CALL_TRANSACTION; inserting or reordering a
         * method shifts every later code and breaks callers built with the old numbering.
         */
        static final int TRANSACTION_registerDeviceInfoListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getDeviceId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getInstallId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    }
    public void registerDeviceInfoListener(com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback callback) throws android.os.RemoteException;
    public void onEvent(java.lang.String eventName, java.lang.String params) throws android.os.RemoteException;
    public java.lang.String getDeviceId() throws android.os.RemoteException;
    public java.lang.String getInstallId() throws android.os.RemoteException;
}
