/*
 * Mutable holder of public header fields for one log record, filled in directly by callers.
 * AzerothStatisticsLog copies nine of these fields into numbered JSON keys and does not read
 * AppUserID or AppSDKPkgName.
 */
package com.valvatec.azerothprivacy.log;

public class AzerothAppLogHeader {
    /**
     * 客户端提供的 DeviceID
     */
    public String AppDeviceID;
    /**
     * Log的ID
     */
    public String AppLogID;
    /**
     * 客户端标记号
     */
    public int AppAppKey;
    /**
     * 针对每个客户端操作系统的分类
     */
    public int AppSystemPlatform;
    /**
     * App包名
     */
    public String AppPackage;
    /**
     * IPV4
     */
    public String AppIpv4Address;
    /**
     * IPV6
     */
    public String AppIpv6Address;
    /**
     * UNIX时间戳
     */
    public long AppTimeStamp;
    /**
     * 发布渠道
     */
    public String AppChannel;
    /**
     * 自定义Id
     */
    public String AppUserID;
    /**
     * 所在类的包名+版本号
     */
    public String AppSDKPkgName;
}
