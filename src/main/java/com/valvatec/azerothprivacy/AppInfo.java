/*
 * Mutable holder for app and user identifiers, with public fields, an empty and a full
 * constructor, a check for whether a user id is set, and a toString that lists each field.
 */
package com.valvatec.azerothprivacy;

import android.text.TextUtils;

public class AppInfo {
    public int appID;
    public String version;
    public String updateVersionCode;
    public String deviceID;
    public String userID;
    public String channel;
    public String packageName;


    public AppInfo() {
    }

    public AppInfo(int appID, String version, String updateVersionCode, String deviceID, String userID, String channel, String packageName) {
        this.appID = appID;
        this.version = version;
        this.updateVersionCode = updateVersionCode;
        this.deviceID = deviceID;
        this.userID = userID;
        this.channel = channel;
        this.packageName = packageName;
    }

    public boolean isUserIDEmpty() {
        // Null, "" and "0" all count as no user: "0" gives true and "123" gives false.
        return TextUtils.isEmpty(userID) || userID.equals("0");
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and appID is not; a null field prints as null
        // inside the quotes.
        return "AppInfo{" +
            "appID=" + appID +
            ", version='" + version + '\'' +
            ", updateVersionCode='" + updateVersionCode + '\'' +
            ", deviceID='" + deviceID + '\'' +
            ", userID='" + userID + '\'' +
            ", channel='" + channel + '\'' +
            ", packageName='" + packageName + '\'' +
            '}';
    }
}
