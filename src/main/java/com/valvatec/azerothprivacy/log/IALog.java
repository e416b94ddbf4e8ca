package com.valvatec.azerothprivacy.log;

/**
 * Log sink supplied by the host app at init; AzerothLog writes through it.
 */
public interface IALog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
