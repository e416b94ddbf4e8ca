// Stand-in for the system data-analysis service (com.obderel.matrix.dataanalysis.service): device/install ids and events.
package com.obderel.matrix.host;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.obderel.matrix.platform.sdk.ones.dataanalysis.IDataService;
import com.obderel.matrix.platform.sdk.ones.dataanalysis.IDeviceInfoCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataAnalysisService extends Service {
    public static final String PACKAGE = "com.obderel.matrix";
    public static final String ACTION = "com.obderel.matrix.dataanalysis.service";

    private final List<IDeviceInfoCallback> listeners = Collections.synchronizedList(new ArrayList<>());
    private final List<String[]> events = Collections.synchronizedList(new ArrayList<>());
    private volatile String deviceId;
    private volatile String installId;

    private final IDataService.Stub binder = new IDataService.Stub() {
        @Override
        public void registerDeviceInfoListener(IDeviceInfoCallback callback) throws RemoteException {
            listeners.add(callback);
            if (deviceId != null) {
                callback.onDeviceId(deviceId);
            }
            if (installId != null) {
                callback.onInstallId(installId);
            }
        }

        @Override
        public void onEvent(String eventName, String params) {
            events.add(new String[]{eventName, params});
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public String getInstallId() {
            return installId;
        }
    };

    /** Holds the ids and hands them to the registered listeners. */
    public void setIds(String deviceId, String installId) throws RemoteException {
        this.deviceId = deviceId;
        this.installId = installId;
        synchronized (listeners) {
            for (IDeviceInfoCallback l : listeners) {
                l.onDeviceId(deviceId);
                l.onInstallId(installId);
            }
        }
    }

    /** Events received as {name, params JSON}. */
    public List<String[]> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
