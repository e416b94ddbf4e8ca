/*
 * Defines a Binder IPC contract of thirteen fire-and-forget requests, each taking at most one
 * string (a path, script path or service name) plus an IOnFinish callback. On the client side,
 * Proxy writes the interface token, the string and the callback binder into a Parcel and sends it
 * with FLAG_ONEWAY, so nothing comes back except through the callback. On the service side,
 * Stub.onTransact checks the token, reads the fields in the same order, and dispatches to the
 * abstract methods. asInterface hands same-process callers the Stub object itself and wraps any
 * other binder in a Proxy. When a transaction reports failure, Proxy forwards the call to a
 * process-wide default implementation registered once through setDefaultImpl.
 */
package evvanix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEvvanix extends IInterface {

    /**
     * Interface fields are implicitly public static final, so this directory string is a
     * compile-time constant shared by every implementer.
     */
    static final String SYSLOG_DIR = "/data/syslog/evvanix/";

    /**
     * Default implementation that does nothing.
     */
    class Default implements IEvvanix {
        /**
         * Each override in Default returns without doing anything and never invokes cb, so a
         * caller that depends on a finish callback never receives one from this class.
         */
        @Override
        public void copyMountFile(String filePath, IOnFinish cb) throws RemoteException {
        }

        @Override
        public void dumpLogcat(String path, IOnFinish cb) throws RemoteException {
        }

        @Override
        public void copyDropBox(String path, IOnFinish cb) throws RemoteException {
        }

        @Override
        public void getFileList(String path, IOnFinish cb) throws RemoteException {
        }

        @Override
        public void dumpIpTable(String path, IOnFinish cb) throws RemoteException {
        }

        @Override
        public void copyPackageLog(String path, IOnFinish cb) throws RemoteException {
        }

        @Override
        public void dumpSys(String service, IOnFinish cb) throws RemoteException {
        }

        @Override
        public void copyAudioLog(String path, IOnFinish cb) throws RemoteException {
        }

        @Override
        public void copySoundTriggerLog(String path, IOnFinish cb) throws RemoteException {
        }

        @Override
        public void startChargerLog(String scriptPath, IOnFinish cb) throws RemoteException {
        }

        @Override
        public void stopChargerLog(IOnFinish cb) throws RemoteException {
        }

        @Override
        public void removeTouchLog(IOnFinish cb) throws RemoteException {
        }

        @Override
        public void copyTouchLog(IOnFinish cb) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Default is not backed by a Binder, so it cannot be sent across processes; it only
            // serves as a local no-op.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IEvvanix {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object, so callers in the same process invoke it directly without marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IEvvanix interface,
         * generating a proxy if needed.
         */
        public static IEvvanix asInterface(IBinder obj) {
            // A null binder, for example from a service that has not connected, yields a null
            // interface rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns non-null only when the binder lives in this process and
            // was attached with the same descriptor string.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IEvvanix))) {
                return ((IEvvanix) iin);
            }
            // A remote binder gets a new Proxy on every call; proxies do not cache one another,
            // but they share the static default implementation.
            return new evvanix.IEvvanix.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder object, so it is what gets written into Parcels when
            // it is handed to another process.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads the fields in exactly the order the matching Proxy method wrote them
            // (token, then optional string, then binder); reordering either side would misread the
            // Parcel. The reply Parcel is never written, because every request is one-way.
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the standard descriptor query by writing the descriptor into the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_copyMountFile: {
                    // enforceInterface checks that the caller wrote the same descriptor token and
                    // throws SecurityException if it differs, so a request meant for another
                    // interface is not dispatched here.
                    data.enforceInterface(descriptor);
                    java.lang.String param0 = data.readString();
                    // A null binder sent by the client becomes a null IOnFinish, so
                    // implementations must cope with cb being null.
                    IOnFinish param1 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    this.copyMountFile(param0, param1);
                    return true;
                }
                case TRANSACTION_dumpLogcat: {
                    data.enforceInterface(descriptor);
                    java.lang.String param0 = data.readString();
                    IOnFinish param1 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    this.dumpLogcat(param0, param1);
                    return true;
                }
                case TRANSACTION_copyDropBox: {
                    data.enforceInterface(descriptor);
                    java.lang.String param0 = data.readString();
                    IOnFinish param1 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    this.copyDropBox(param0, param1);
                    return true;
                }
                case TRANSACTION_getFileList: {
                    data.enforceInterface(descriptor);
                    java.lang.String param0 = data.readString();
                    IOnFinish param1 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    this.getFileList(param0, param1);
                    return true;
                }
                case TRANSACTION_dumpIpTable: {
                    data.enforceInterface(descriptor);
                    java.lang.String param0 = data.readString();
                    IOnFinish param1 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    this.dumpIpTable(param0, param1);
                    return true;
                }
                case TRANSACTION_copyPackageLog: {
                    data.enforceInterface(descriptor);
                    java.lang.String param0 = data.readString();
                    IOnFinish param1 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    this.copyPackageLog(param0, param1);
                    return true;
                }
                case TRANSACTION_dumpSys: {
                    data.enforceInterface(descriptor);
                    java.lang.String param0 = data.readString();
                    IOnFinish param1 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    // For dumpSys the string slot carries a service name rather than a path; the
                    // wire layout is otherwise the same as the path methods.
                    this.dumpSys(param0, param1);
                    return true;
                }
                case TRANSACTION_copyAudioLog: {
                    data.enforceInterface(descriptor);
                    java.lang.String param0 = data.readString();
                    IOnFinish param1 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    this.copyAudioLog(param0, param1);
                    return true;
                }
                case TRANSACTION_copySoundTriggerLog: {
                    data.enforceInterface(descriptor);
                    java.lang.String param0 = data.readString();
                    IOnFinish param1 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    this.copySoundTriggerLog(param0, param1);
                    return true;
                }
                case TRANSACTION_startChargerLog: {
                    data.enforceInterface(descriptor);
                    java.lang.String param0 = data.readString();
                    IOnFinish param1 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    // startChargerLog's string is named scriptPath in the interface; only its
                    // position in the Parcel matters here.
                    this.startChargerLog(param0, param1);
                    return true;
                }
                case TRANSACTION_stopChargerLog: {
                    data.enforceInterface(descriptor);
                    // The last three requests carry no string, so only the callback binder follows
                    // the token; the Proxy side writes nothing else either.
                    IOnFinish param0 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    this.stopChargerLog(param0);
                    return true;
                }
                case TRANSACTION_removeTouchLog: {
                    data.enforceInterface(descriptor);
                    IOnFinish param0 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    this.removeTouchLog(param0);
                    return true;
                }
                case TRANSACTION_copyTouchLog: {
                    data.enforceInterface(descriptor);
                    IOnFinish param0 = IOnFinish.Stub.asInterface(data.readStrongBinder());
                    this.copyTouchLog(param0);
                    return true;
                }
            }
            // Codes not listed here fall through to Binder's own handling, which deals with its
            // built-in transactions and returns false for anything it does not know.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Proxy runs in the client process and turns each interface call into a Binder transaction
         * on mRemote.
         */
        private static class Proxy implements IEvvanix {
            /**
             * sDefaultImpl is static, so one fallback is shared by every Proxy in the process; it
             * is written only by setDefaultImpl.
             */
            public static IEvvanix sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returning the wrapped remote binder lets the proxy be passed along or compared
                // by binder identity.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void copyMountFile(String filePath, IOnFinish cb) throws RemoteException {
                // The Parcel comes from a shared pool; the finally block returns it with recycle()
                // even if transact throws, so it must not be used after the method returns.
                Parcel _data = Parcel.obtain();
                try {
                    // The token must be written first, because Stub.onTransact calls
                    // enforceInterface before reading anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    // A null callback is sent as a null binder, which the stub turns back into a
                    // null IOnFinish.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // The reply is null and FLAG_ONEWAY is set, so the call returns without
                    // waiting for the service; completion and results reach the caller only
                    // through cb.
                    boolean _status = mRemote.transact(TRANSACTION_copyMountFile, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // Only when transact reports false and a default implementation is registered
                    // does the call go to that local fallback; otherwise a false status is
                    // ignored.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().copyMountFile(filePath, cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void dumpLogcat(String path, IOnFinish cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // Same layout as copyMountFile: token, path string, callback binder, code
                    // TRANSACTION_dumpLogcat.
                    boolean _status = mRemote.transact(TRANSACTION_dumpLogcat, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().dumpLogcat(path, cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void copyDropBox(String path, IOnFinish cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // The fallback receives the original arguments rather than the Parcel, so it
                    // runs as an ordinary local call.
                    boolean _status = mRemote.transact(TRANSACTION_copyDropBox, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().copyDropBox(path, cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getFileList(String path, IOnFinish cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // getFileList returns nothing here; any listing can only come back through cb.
                    boolean _status = mRemote.transact(TRANSACTION_getFileList, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().getFileList(path, cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void dumpIpTable(String path, IOnFinish cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // Each proxy method must use its own TRANSACTION code; passing a neighbouring
                    // code would make the stub run a different request with the same arguments.
                    boolean _status = mRemote.transact(TRANSACTION_dumpIpTable, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().dumpIpTable(path, cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void copyPackageLog(String path, IOnFinish cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // The return after the fallback is redundant with the end of the method;
                    // recycling still happens in finally.
                    boolean _status = mRemote.transact(TRANSACTION_copyPackageLog, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().copyPackageLog(path, cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void dumpSys(String service, IOnFinish cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The service name goes in the same string slot that other methods use for a
                    // path.
                    _data.writeString(service);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_dumpSys, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().dumpSys(service, cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void copyAudioLog(String path, IOnFinish cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_copyAudioLog, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().copyAudioLog(path, cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void copySoundTriggerLog(String path, IOnFinish cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_copySoundTriggerLog, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().copySoundTriggerLog(path, cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void startChargerLog(String path, IOnFinish cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument is named path here but scriptPath in the interface; the two
                    // names refer to the same single string in the Parcel.
                    _data.writeString(path);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_startChargerLog, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startChargerLog(path, cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void stopChargerLog(IOnFinish cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // stopChargerLog writes no string, matching the stub case, which reads only
                    // the binder after the token.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_stopChargerLog, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stopChargerLog(cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void removeTouchLog(IOnFinish cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // removeTouchLog and copyTouchLog follow the same token-plus-binder layout as
                    // stopChargerLog.
                    boolean _status = mRemote.transact(TRANSACTION_removeTouchLog, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().removeTouchLog(cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void copyTouchLog(IOnFinish cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // As with every method here, a RemoteException from transact propagates to the
                    // caller after the Parcel is recycled.
                    boolean _status = mRemote.transact(TRANSACTION_copyTouchLog, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().copyTouchLog(cb);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Both sides must use this exact string: attachInterface and queryLocalInterface match on
         * it, and it is the token that enforceInterface checks.
         */
        private static final String DESCRIPTOR = "evvanix.IEvvanix";

        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, which is 1, so dumpIpTable is
         * 1 + 4 = 5 and copyTouchLog is 1 + 12 = 13. A client and a service that number the
         * methods differently would dispatch requests to the wrong methods.
         */
        static final int TRANSACTION_copyMountFile = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_dumpLogcat = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_copyDropBox = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getFileList = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_dumpIpTable = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_copyPackageLog = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_dumpSys = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_copyAudioLog = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_copySoundTriggerLog = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_startChargerLog = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_stopChargerLog = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_removeTouchLog = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_copyTouchLog = (IBinder.FIRST_CALL_TRANSACTION + 12);

        /**
         * Sets the default implementation of IEvvanix.
         */
        public static boolean setDefaultImpl(evvanix.IEvvanix impl) {
            // The fallback can be set only once: after impl A is set, any later call throws, even
            // a call with null. While nothing is set, passing null returns false and leaves it
            // unset.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Get the default implementation of IEvvanix.
         */
        public static IEvvanix getDefaultImpl() {
            // Returns null until setDefaultImpl succeeds, which disables the fallback branch in
            // every Proxy method.
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method returns void and is sent one-way, so a caller learns the outcome only through
     * cb, if the implementation calls it.
     */
    void copyMountFile(String filePath, IOnFinish cb) throws RemoteException;

    void dumpLogcat(String path, IOnFinish cb) throws RemoteException;

    void copyDropBox(String path, IOnFinish cb) throws RemoteException;

    void getFileList(String path, IOnFinish cb) throws RemoteException;

    void dumpIpTable(String path, IOnFinish cb) throws RemoteException;

    void copyPackageLog(String path, IOnFinish cb) throws RemoteException;

    void dumpSys(String service, IOnFinish cb) throws RemoteException;

    void copyAudioLog(String path, IOnFinish cb) throws RemoteException;

    void copySoundTriggerLog(String path, IOnFinish cb) throws RemoteException;

    /**
     * The string is sent in the same Parcel slot as the path arguments of the other requests.
     */
    void startChargerLog(String scriptPath, IOnFinish cb) throws RemoteException;

    /**
     * The last three methods take only a callback; their transactions carry no string after the
     * token.
     */
    void stopChargerLog(IOnFinish cb) throws RemoteException;

    void removeTouchLog(IOnFinish cb) throws RemoteException;

    void copyTouchLog(IOnFinish cb) throws RemoteException;
}
