// Stand-in for the device's thermal service ("thermalservice"): skin temperature and thermal status as the test sets them.
package com.obderel.feedback.host;

import android.os.CoolingDevice;
import android.os.IThermalEventListener;
import android.os.IThermalService;
import android.os.IThermalStatusListener;
import android.os.PowerManager;
import android.os.Temperature;

public class ThermalHost extends IThermalService.Stub {
    private volatile float mSkin;

    public ThermalHost(float skinCelsius) {
        mSkin = skinCelsius;
    }

    public void setSkin(float celsius) {
        mSkin = celsius;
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
        return getCurrentTemperaturesWithType(Temperature.TYPE_SKIN);
    }

    @Override
    public int getCurrentThermalStatus() {
        return mSkin >= 38.0f ? PowerManager.THERMAL_STATUS_MODERATE : PowerManager.THERMAL_STATUS_NONE;
    }

    @Override
    public boolean registerThermalEventListener(IThermalEventListener l) {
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
        return false;
    }

    @Override
    public boolean unregisterThermalStatusListener(IThermalStatusListener l) {
        return false;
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
