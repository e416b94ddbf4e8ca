package com.obderel.feedback.bean;

/**
 * Life cycle of a report (and of an append); the database stores name().
 */
public enum State {
    CREATING,
    WAITING_FOR_COLLECTING,
    COLLECTING,
    COLLECT_SUCCESS,
    COLLECT_FAILED,
    WAITING_FOR_SEND,
    WAITING_FOR_WIFI,
    WAITING_FOR_THERMAL,
    SENDING,
    SEND_SUCCESS,
    SEND_FAILED,
    DELETED
}
