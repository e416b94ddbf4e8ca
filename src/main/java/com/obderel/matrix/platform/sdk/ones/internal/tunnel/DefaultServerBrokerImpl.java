/*
 * Do-nothing IServerBroker: invoke answers every call with a zero-length array, and invokeAsyn and
 * registerServerCallback ignore their arguments, so no callback is ever invoked; asBinder returns
 * null because no Binder object stands behind it.
 */
package com.obderel.matrix.platform.sdk.ones.internal.tunnel;

import android.os.IBinder;
import android.os.RemoteException;

import com.obderel.matrix.platform.server.IServerBroker;
import com.obderel.matrix.platform.server.IServerCallback;

class DefaultServerBrokerImpl implements IServerBroker {
        @Override
        public byte[] invoke(int SerId, byte[] param) throws RemoteException {
            return new byte[0];
        }

        @Override
        public void invokeAsyn(int SerId, byte[] param, IServerCallback cb) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void registerServerCallback(String uniqueKey, IServerCallback serverCallback) throws RemoteException {

        }
    }
