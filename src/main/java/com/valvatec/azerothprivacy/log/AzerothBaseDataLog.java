package com.valvatec.azerothprivacy.log;

public class AzerothBaseDataLog {

    /**
     * Sets log ID "1007001" and app key 0 on a new header, then returns an empty string on both
     * the normal and the exception path.
     */
    public static String mergeBaseDataLog() {
        try {
            AzerothAppLogHeader baseDataHeader = new AzerothAppLogHeader();
            baseDataHeader.AppLogID = "1007001";
            baseDataHeader.AppAppKey = 0;
        } catch (Exception e) {
            AzerothLog.printException(e);
        }
        return "";
    }
}
