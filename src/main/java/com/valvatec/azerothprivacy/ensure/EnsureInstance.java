/*
 * Routes unexpected-error reports to a pluggable IEnsure handler, always logging them locally
 * first. A handler must be registered through the static set before reports are forwarded; until
 * then, and for throwables ExceptionUtil classes as HTTP exceptions, only the log entry is made.
 * Debug data extracted from the throwable is merged into the caller's map, and common debug data
 * is used when neither supplies any.
 */
package com.valvatec.azerothprivacy.ensure;

import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.util.AzerothDebugUtil;
import com.valvatec.azerothprivacy.util.ExceptionUtil;

import java.util.Map;

public class EnsureInstance {
    private static final EnsureInstance INSTANCE = new EnsureInstance();
    /**
     * Static, so one handler serves every caller, and replacing it affects all later reports.
     */
    private static IEnsure iEnsure = null;

    public static EnsureInstance get() {
        return INSTANCE;
    }

    public static void set(IEnsure ensure) {
        iEnsure = ensure;
    }

    public void ensureNotReachHere(final Throwable throwable, final String message) {
        ensureNotReachHere(throwable, message, null);
    }

    public void ensureNotReachHere(final Throwable throwable, final String message, final Map<String, String> data) {
        AzerothLog.printErrorLog("AzerothPrivacyError", message, throwable);

        if (iEnsure == null) {
            return;
        }

        if (ExceptionUtil.isHttpException(throwable)) {
            return;
        }

        Map<String, String> dataCopy = data;
        Map<String, String> azerothDebugData = ExceptionUtil.getAzerothExceptionDebugData(throwable);
        if (azerothDebugData != null) {
            if (dataCopy == null) {
                dataCopy = azerothDebugData;
            } else {
                for (Map.Entry<String, String> entry : azerothDebugData.entrySet()) {
                    // Keys already in the caller's map win; the throwable's entries only fill
                    // gaps, and the caller's map is modified in place.
                    if (dataCopy.get(entry.getKey()) == null) {
                        dataCopy.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        if (dataCopy == null) {
            dataCopy = AzerothDebugUtil.getCommonDebugData();
        }

        iEnsure.ensureNotReachHere(throwable, message, dataCopy);
    }
}
