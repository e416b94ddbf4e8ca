/*
 * Mutable, chainable description of one warning that AzerothMonitor.reportDebugEvent consumes.
 * Constructors set the tag and, optionally, the status and exception; the with methods set a field
 * and return the same object. Fields are package-private so the reporter can read and fill them
 * directly, which means reporting changes the event's maps.
 */
package com.valvatec.azerothprivacy.monitor;

import java.util.HashMap;
import java.util.Map;

public class DebugEvent {
    public DebugEvent(String tag) {
        this.tag = tag;
    }

    public DebugEvent(String tag, int status) {
        this.tag = tag;
        this.status = status;
    }

    public DebugEvent(String tag, Exception exception) {
        this.tag = tag;
        this.exception = exception;
    }

    public DebugEvent(String tag, int status, Exception exception) {
        this.tag = tag;
        this.status = status;
        this.exception = exception;
    }

    public DebugEvent withStatus(int status) {
        this.status = status;
        return this;
    }

    public DebugEvent withException(Exception exception) {
        this.exception = exception;
        return this;
    }

    public DebugEvent withCategory(Map<String, Object> category) {
        this.category = category;
        return this;
    }

    public DebugEvent withMetrics(Map<String, Object> metrics) {
        this.metrics = metrics;
        return this;
    }

    /**
     * Replaces any map built up by addLogExtra. The given map is kept by reference, so the
     * reporter later writes common and exception data into it.
     */
    public DebugEvent withLogExtra(Map<String, Object> logExtra) {
        this.logExtra = logExtra;
        return this;
    }

    public DebugEvent addLogExtra(String key, Object value) {
        if (logExtra == null) {
            logExtra = new HashMap<>();
        }
        logExtra.put(key, value);
        return this;
    }

    /**
     * Stays 0 unless a constructor or withStatus sets it.
     */
    int status;
    String tag;
    Exception exception;
    Map<String, Object> category;
    Map<String, Object> metrics;
    Map<String, Object> logExtra;

}
