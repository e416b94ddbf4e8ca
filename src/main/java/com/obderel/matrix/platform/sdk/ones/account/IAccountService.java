/*
 * Binder interface through which a client asks an account service to sign in, sign out, refresh
 * the account, send a code, edit user info or upload an avatar. A client turns the service's
 * binder into this interface with Stub.asInterface and gets either the local Stub or a Proxy. Each
 * Proxy method writes the interface token and its arguments into a parcel, sends it under its own
 * transaction code and waits for the reply. Stub.onTransact reads the arguments back in the same
 * order and calls the implementation. Every method returns void.
 */
package com.obderel.matrix.platform.sdk.ones.account;

public interface IAccountService extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.obderel.matrix.platform.sdk.ones.account.IAccountService
    {
        /**
         * Written as the token by every Proxy method and checked by enforceInterface in every
         * onTransact case, so client and service must use this exact string.
         */
        private static final java.lang.String DESCRIPTOR = "com.obderel.matrix.platform.sdk.ones.account.IAccountService";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering here is what lets queryLocalInterface in asInterface return this object
            // to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.obderel.matrix.platform.sdk.ones.account.IAccountService interface,
         * generating a proxy if needed.
         */
        public static com.obderel.matrix.platform.sdk.ones.account.IAccountService asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process service is returned as itself, so its calls run directly without
            // parcels; any other binder gets a Proxy.
            if (((iin!=null)&&(iin instanceof com.obderel.matrix.platform.sdk.ones.account.IAccountService))) {
                return ((com.obderel.matrix.platform.sdk.ones.account.IAccountService)iin);
            }
            return new com.obderel.matrix.platform.sdk.ones.account.IAccountService.Stub.Proxy(obj);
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
                    // Replies with the descriptor so that a peer can ask which interface this
                    // binder implements.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_login:
                {
                    // enforceInterface throws SecurityException when the parcel's token is not
                    // this DESCRIPTOR, so a parcel meant for another interface never reaches
                    // login.
                    data.enforceInterface(descriptor);
                    android.app.PendingIntent _arg0;
                    // 1 means a PendingIntent follows and 0 means the caller passed null,
                    // mirroring Proxy.login.
                    if ((0!=data.readInt())) {
                        _arg0 = android.app.PendingIntent.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.login(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logout:
                {
                    data.enforceInterface(descriptor);
                    com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback _arg0;
                    // The callback arrives as a binder; asInterface wraps it in a Proxy that calls
                    // back into the caller's process, or yields null when no callback was sent.
                    _arg0 = com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback.Stub.asInterface(data.readStrongBinder());
                    this.logout(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_forceUpdateAccount:
                {
                    data.enforceInterface(descriptor);
                    // This transaction carries only the token; there are no arguments to read.
                    this.forceUpdateAccount();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCode:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // The account string comes first and the scene int second, the same order
                    // Proxy.sendCode writes them; swapping either side alone misreads the parcel.
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback _arg2;
                    _arg2 = com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendCode(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_quickLogin:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    // The mobile string comes first and then the code, matching Proxy.quickLogin.
                    _arg1 = data.readString();
                    com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback _arg2;
                    _arg2 = com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback.Stub.asInterface(data.readStrongBinder());
                    this.quickLogin(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateUserInfo:
                {
                    data.enforceInterface(descriptor);
                    android.os.Bundle _arg0;
                    // The Bundle's presence flag and body come before customizedParams, as
                    // Proxy.updateUserInfo writes them.
                    if ((0!=data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback _arg2;
                    _arg2 = com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback.Stub.asInterface(data.readStrongBinder());
                    this.updateUserInfo(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_uploadAvatar:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Only the path string crosses the process boundary, not the contents of the
                    // file.
                    _arg0 = data.readString();
                    com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback _arg1;
                    _arg1 = com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback.Stub.asInterface(data.readStrongBinder());
                    this.uploadAvatar(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    // Codes not listed here go to Binder's default handling, which covers the
                    // other reserved transactions.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.obderel.matrix.platform.sdk.ones.account.IAccountService
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override
            public android.os.IBinder asBinder()
            {
                // Returns the remote binder, so passing this proxy on to another call sends the
                // same remote object.
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void login(android.app.PendingIntent callbackIntent) throws android.os.RemoteException
            {
                // Both parcels come from the pool and go back in finally, also when transact or
                // readException throws; the other proxy methods follow the same pattern.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null PendingIntent is sent as a single 0, which onTransact reads back as
                    // null.
                    if ((callbackIntent!=null)) {
                        _data.writeInt(1);
                        callbackIntent.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make the call wait for the service to finish login and write its
                    // reply.
                    mRemote.transact(Stub.TRANSACTION_login, _data, _reply, 0);
                    // Rethrows here any exception that the service recorded in the reply, so
                    // failures inside the service reach the caller.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void logout(com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The callback is sent as its binder so the service can call onResult back in
                    // this process; a null callback is sent as a null binder.
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void forceUpdateAccount() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written because forceUpdateAccount takes no arguments.
                    mRemote.transact(Stub.TRANSACTION_forceUpdateAccount, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void sendCode(java.lang.String account, int scene, com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order of these writes is the contract with onTransact's
                    // TRANSACTION_sendCode case: account, then scene, then the callback binder.
                    _data.writeString(account);
                    _data.writeInt(scene);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_sendCode, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void quickLogin(java.lang.String mobile, java.lang.String code, com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mobile);
                    _data.writeString(code);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_quickLogin, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void updateUserInfo(android.os.Bundle updateInfo, java.lang.String customizedParams, com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same presence flag scheme as the other Bundle and PendingIntent arguments: 1
                    // and the body, or 0 for null.
                    if ((updateInfo!=null)) {
                        _data.writeInt(1);
                        updateInfo.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Written after the Bundle, as onTransact reads customizedParams only after it
                    // has consumed the Bundle.
                    _data.writeString(customizedParams);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_updateUserInfo, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void uploadAvatar(java.lang.String path, com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The path travels as a plain string followed by the callback binder.
                    _data.writeString(path);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_uploadAvatar, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Each method's code is FIRST_CALL_TRANSACTION plus its index here. Client and service
         * match calls only by these numbers, so both must use the same code for each method;
         * giving a method another number breaks calls between processes that disagree.
         */
        static final int TRANSACTION_login = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_logout = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_forceUpdateAccount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_sendCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_quickLogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_updateUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_uploadAvatar = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    }
    /**
     * Apart from forceUpdateAccount, every method takes a PendingIntent or an
     * IAccountActionCallback, which crosses the process boundary with the call.
     */
    public void login(android.app.PendingIntent callbackIntent) throws android.os.RemoteException;
    public void logout(com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback callback) throws android.os.RemoteException;
    public void forceUpdateAccount() throws android.os.RemoteException;
    public void sendCode(java.lang.String account, int scene, com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback callback) throws android.os.RemoteException;
    public void quickLogin(java.lang.String mobile, java.lang.String code, com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback callback) throws android.os.RemoteException;
    public void updateUserInfo(android.os.Bundle updateInfo, java.lang.String customizedParams, com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback callback) throws android.os.RemoteException;
    public void uploadAvatar(java.lang.String path, com.obderel.matrix.platform.sdk.ones.account.IAccountActionCallback callback) throws android.os.RemoteException;
}
