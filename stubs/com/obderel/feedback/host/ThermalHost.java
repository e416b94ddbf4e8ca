// Stand-in for the device's thermal service ("thermalservice"): skin temperature and thermal status as set, status listeners told of changes.
package com.obderel.feedback.host;

import android.os.CoolingDevice;
import android.os.IThermalEventListener;
import android.os.IThermalService;
import android.os.IThermalStatusListener;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Temperature;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThermalHost extends IThermalService.Stub {
    private volatile float mSkin;
    private volatile int mStatus = PowerManager.THERMAL_STATUS_NONE;
    private final List<IThermalStatusListener> mStatusListeners = new CopyOnWriteArrayList<>();

    public ThermalHost(float skinCelsius) {
        mSkin = skinCelsius;
    }

    public void setSkin(float celsius) {
        mSkin = celsius;
    }

    /** A new thermal status, told to every registered status listener. */
    public void setStatus(int status) {
        mStatus = status;
        for (IThermalStatusListener l : mStatusListeners) {
            tell(l);
        }
    }

    private void tell(IThermalStatusListener l) {
        try {
            l.onStatusChange(mStatus);
        } catch (RemoteException e) {
            mStatusListeners.remove(l);
        }
    }

    @Override
    public Temperature[] getCurrentTemperaturesWithType(int type) {
        if (type != Temperature.TYPE_SKIN) {
            return new Temperature[0];
        }
        return new Temperature[]{new Temperature(mSkin, Temperature.TYPE_SKIN, "skin",
                mSkin >= 38.0f ? Temperature.THROTTLING_MODERATE : Temperature.THROTTLING_NONE)};
    }

    @Override
    public Temperature[] getCurrentTemperatures() {
        // Gives only the skin reading, unlike the platform thermal service, which returns the
        // current temperatures of every type.
        return getCurrentTemperaturesWithType(Temperature.TYPE_SKIN);
    }

    @Override
    public int getCurrentThermalStatus() {
        return mStatus;
    }

    @Override
    public boolean registerThermalEventListener(IThermalEventListener l) {
        // Registers nothing and always returns false, unlike the platform thermal service, which
        // registers the listener and returns true unless it is already registered.
        return false;
    }

    @Override
    public boolean registerThermalEventListenerWithType(IThermalEventListener l, int type) {
        return false;
    }

    @Override
    public boolean unregisterThermalEventListener(IThermalEventListener l) {
        return false;
    }

    @Override
    public boolean registerThermalStatusListener(IThermalStatusListener l) {
        // a new listener hears the current status at once
        mStatusListeners.add(l);
        tell(l);
        return true;
    }

    @Override
    public boolean unregisterThermalStatusListener(IThermalStatusListener l) {
        return mStatusListeners.remove(l);
    }

    @Override
    public CoolingDevice[] getCurrentCoolingDevices() {
        return new CoolingDevice[0];
    }

    @Override
    public CoolingDevice[] getCurrentCoolingDevicesWithType(int type) {
        return new CoolingDevice[0];
    }

    @Override
    public float getThermalHeadroom(int forecastSeconds) {
        return Float.NaN;
    }

    @Override
    public float[] getThermalHeadroomThresholds() {
        return new float[0];
    }
}
