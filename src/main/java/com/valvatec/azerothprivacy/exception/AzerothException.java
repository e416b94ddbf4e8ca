/*
 * Exception carrying a mutable map of debug strings, seeded with common debug data and extendable
 * from a map or StringPair varargs; getDebugData returns the live map itself.
 */
package com.valvatec.azerothprivacy.exception;

import com.valvatec.azerothprivacy.util.AzerothDebugUtil;
import com.valvatec.azerothprivacy.util.StringPair;

import java.util.Map;

public class AzerothException extends Exception {
    /**
     * The field initializer runs before each constructor body, so putAll and addDebugData add to
     * the common entries and overwrite them when a key clashes.
     */
    private final Map<String, String> debugData = AzerothDebugUtil.getCommonDebugData();

    public AzerothException(String s) {
        super(s);
    }

    public AzerothException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public AzerothException(String s, Throwable throwable, Map<String, String> debugData) {
        super(s, throwable);

        this.debugData.putAll(debugData);
    }

    public AzerothException(String s, Throwable throwable, StringPair... debugData) {
        super(s, throwable);

        addDebugData(debugData);
    }

    public AzerothException(String s, StringPair... debugData) {
        super(s);

        addDebugData(debugData);
    }

    /**
     * A null varargs array adds nothing; each pair is put in order, so a later duplicate key
     * replaces an earlier one.
     */
    private void addDebugData(StringPair[] debugData) {
        if (debugData != null) {
            for (StringPair pair : debugData) {
                this.debugData.put(pair.key, pair.value);
            }
        }
    }

    public Map<String, String> getDebugData() {
        return debugData;
    }
}
