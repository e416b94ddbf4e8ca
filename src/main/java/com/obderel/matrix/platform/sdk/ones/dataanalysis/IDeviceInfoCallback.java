/*
 * Binder contract the data service uses to push identifiers back to a registered client. The
 * client implements the Stub and sends its binder inside IDataService.registerDeviceInfoListener.
 * The service side wraps that binder with asInterface and calls onDeviceId or onInstallId through
 * the Proxy. Each call carries a single string, packed and unpacked in the same order on both
 * sides, and the two transaction numbers must match between the Proxy and onTransact.
 */
package com.obderel.matrix.platform.sdk.ones.dataanalysis;

public interface IDeviceInfoCallback extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback
    {
        /**
         * Token checked by enforceInterface before either callback's argument is read.
         */
        private static final java.lang.String DESCRIPTOR = "com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback interface,
         * generating a proxy if needed.
         */
        public static com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A client binder that comes back within its own process resolves to the Stub here, so
            // the callback runs as a direct method call.
            if (((iin!=null)&&(iin instanceof com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback))) {
                return ((com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback)iin);
            }
            return new com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onDeviceId:
                {
                    // The token is checked first, so a parcel built for another interface is
                    // rejected before its string is read.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // A null string sent by the Proxy arrives as null and is passed on as it is.
                    _arg0 = data.readString();
                    this.onDeviceId(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstallId:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onInstallId(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    // Other codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback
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
            @Override public void onDeviceId(java.lang.String deviceId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                // Parcels are recycled in finally whether or not the transaction throws.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    // Flags 0 make the service wait for the client's onTransact to return; any
                    // exception the client reports is rethrown by the following readException.
                    mRemote.transact(Stub.TRANSACTION_onDeviceId, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onInstallId(java.lang.String installId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(installId);
                    // Same shape as onDeviceId; only the transaction code differs, and that code
                    // is what routes the string to onInstallId.
                    mRemote.transact(Stub.TRANSACTION_onInstallId, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, so swapping the two methods
         * would swap which callback receives each identifier.
         */
        static final int TRANSACTION_onDeviceId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onInstallId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
    public void onDeviceId(java.lang.String deviceId) throws android.os.RemoteException;
    public void onInstallId(java.lang.String installId) throws android.os.RemoteException;
}
