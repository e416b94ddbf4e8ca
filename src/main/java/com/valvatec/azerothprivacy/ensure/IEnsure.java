/*
 * Callback contract receiving one error report: throwable, message and debug data.
 */
package com.valvatec.azerothprivacy.ensure;

import java.util.Map;

public interface IEnsure {
    void ensureNotReachHere(final Throwable throwable, final String message, final Map<String, String> data);
}
