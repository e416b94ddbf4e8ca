/*
 * Plain holder for the host app's name, package, version name and version code.
 */
package com.valvatec.azerothprivacy.dataCapture.appList;

public class AzerothAppInfos {
    String appName;
    String appPackageName;
    String appVersionName;
    int appVersionCode;
}
