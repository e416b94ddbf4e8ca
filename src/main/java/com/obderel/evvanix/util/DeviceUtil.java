/*
 * Exposes device facts as static String getters, several of them plain reads of android.os.Build
 * fields; getSdkVersion turns the integer API level into text, e.g. 33 becomes "33". The only
 * state is mDeviceId, a process-wide value that stays null until setDeviceId stores one, so
 * getDeviceId depends on that call having run first.
 */
package com.obderel.evvanix.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

public class DeviceUtil {

        public static String TAG = DeviceUtil.class.getSimpleName();
        public static String mDeviceId;

        public static void setDeviceId(String deviceid) {
                mDeviceId = deviceid;
        }

        public static String getDeviceId() {
                return mDeviceId;
        }

        public static String getAndroidOsVersion() {
                return Build.VERSION.RELEASE;
        }

        public static String getSdkVersion() {
                return String.valueOf(Build.VERSION.SDK_INT);
        }

        public static String getProductName() {
                return Build.PRODUCT;
        }

        public static String getDeviceName() {
                return Build.DEVICE;
        }

        public static String getBoard() {
                return Build.BOARD;
        }

        public static String getBrand() {
                return Build.BRAND;
        }

        public static String getModelName() {
                return Build.MODEL;
        }
        public static String getManufacturer() {
                return Build.MANUFACTURER;
        }

        /**
         * Returns a fixed value; nothing is read from the device's locale settings.
         */
        public static String getLocale() {
                return "En";
        }

        public static String getBuildId() {
                return Build.ID;
        }

        public static String getMacAddress(Context context) {
                String macStr = "";
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (null == wifiMgr) {
                        return macStr;
                }
                wifiMgr.getConnectionInfo();
                return macStr;
        }

        /**
         * Build.getSerial needs API level 26 or higher and throws SecurityException when the app
         * lacks the permission the platform requires for reading the serial.
         */
        public static String getSerial() {
                return Build.getSerial();
        }

}
