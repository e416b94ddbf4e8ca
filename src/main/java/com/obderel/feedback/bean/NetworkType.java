package com.obderel.feedback.bean;

/**
 * Which networks a report may be uploaded over; the database stores name().
 */
public enum NetworkType {
    UNKNOWN,
    ALL,
    WIFIONLY
}
