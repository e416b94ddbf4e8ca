/*
 * Walks a Throwable's chain of causes. isHttpException reports whether any link in the chain is a
 * CommonHttpException. getAzerothExceptionDebugData merges the debug data of every
 * AzerothException in the chain, with outer exceptions taking priority over their causes.
 */
package com.valvatec.azerothprivacy.util;

import com.bytedance.common.utility.CommonHttpException;
import com.valvatec.azerothprivacy.exception.AzerothException;

import java.util.HashMap;
import java.util.Map;

public class ExceptionUtil {
    public static boolean isHttpException(Throwable e) {
        if (e == null) {
            return false;
        }
        if (e instanceof CommonHttpException) {
            return true;
        }
        // Recurses until getCause returns null, so a RuntimeException that wraps a
        // CommonHttpException gives true.
        return isHttpException(e.getCause());
    }

    /**
     * 自动化获取debugData
     */
    public static Map<String, String> getAzerothExceptionDebugData(Throwable e) {
        // Stays null when the chain contains no AzerothException.
        Map<String, String> debugData = null;
        boolean changed = false; // 避免不断new map
        Throwable tmp = e;
        while (tmp != null) {
            if (tmp instanceof AzerothException) {
                if (debugData == null) {
                    // The first map is used without copying, so with no deeper AzerothException
                    // the caller gets that exception's own map.
                    debugData = ((AzerothException) tmp).getDebugData();
                } else {
                    if (!changed) {
                        // Copied once before the first merge so the outer exception's map is never
                        // modified.
                        debugData = new HashMap<>(debugData);
                        changed = true;
                    }
                    // cause debug 不覆盖顶层
                    Map<String, String> curDebugData = ((AzerothException) tmp).getDebugData();
                    for (Map.Entry<String, String> entry : curDebugData.entrySet()) {
                        // Only keys that are absent or null are filled in, so an outer value k=a
                        // survives a cause holding k=b.
                        if (debugData.get(entry.getKey()) == null) {
                            // 保留顶层debugData
                            debugData.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            tmp = tmp.getCause();
        }
        return debugData;
    }
}
