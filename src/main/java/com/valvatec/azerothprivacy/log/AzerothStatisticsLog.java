/*
 * Pairs a header with a JSON entry object, lets callers add string, array or object fields to the
 * entry, and serialises both into one JSON string. Each add method returns false when the entry is
 * null or put throws. The transform method returns an empty string on failure.
 */
package com.valvatec.azerothprivacy.log;

import org.json.JSONArray;
import org.json.JSONObject;

public class AzerothStatisticsLog {

    public AzerothAppLogHeader appLogHeader;
    public JSONObject appLogEntry;

    public AzerothStatisticsLog(AzerothAppLogHeader logHeader, JSONObject logEntry){
        appLogHeader = logHeader;
        appLogEntry = logEntry;
    }

    /**
     * put replaces any value already stored under objectName, so a repeated name keeps only the
     * last value.
     */
    public boolean AzerothAddField2Object(String objectName, String objectStr) {
        if (appLogEntry == null) {
            return false;
        }
        try {
            appLogEntry.put(objectName, objectStr);

            return true;
        } catch (Exception e) {
            AzerothLog.printException(e);
        }
        return false;
    }

    public boolean AzerothAddArray2Object(String objectName, JSONArray jsonObject){
        if (appLogEntry == null) {
            return false;
        }
        try{
            appLogEntry.put(objectName, jsonObject);
            return true;
        }catch(Exception e){
            AzerothLog.printException(e);
        }
        return  false;
    }

    public boolean AzerothAddJson2Object(String objectName, JSONObject jsonObject){
        if (appLogEntry == null) {
            return false;
        }
        try{
            appLogEntry.put(objectName,jsonObject);
            return true;
        }catch(Exception e){
            AzerothLog.printException(e);
        }
        return  false;
    }

    /**
     * Header fields go under keys "1" to "9" in declaration order. A null header throws
     * NullPointerException, which the catch turns into an empty result.
     */
    public String AzerothTransformLogJson2String() {
        try {
            JSONObject result = new JSONObject();
            // With org.json, put with a null value removes the key, so a null string field is left
            // out of the output.
            result.put("1", appLogHeader.AppDeviceID);
            result.put("2", appLogHeader.AppLogID);
            result.put("3", appLogHeader.AppAppKey);
            result.put("4", appLogHeader.AppSystemPlatform);
            result.put("5", appLogHeader.AppPackage);
            result.put("6", appLogHeader.AppIpv4Address);
            result.put("7", appLogHeader.AppIpv6Address);
            result.put("8", appLogHeader.AppTimeStamp);
            result.put("9", appLogHeader.AppChannel);
            // The entry is nested as one object; if the entry is null, the same rule leaves
            // module_section out.
            result.put("module_section", appLogEntry);
            return result.toString();
        }catch(Exception e){
            AzerothLog.printException(e);

        }
        return "";
    }
}
