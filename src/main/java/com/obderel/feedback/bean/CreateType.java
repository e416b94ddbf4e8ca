package com.obderel.feedback.bean;

/**
 * Who created a report; the database stores name().
 */
public enum CreateType {
    USER
}
