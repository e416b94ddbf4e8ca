/*
 * Turns failures into logged nulls, ignored callback errors or empty JSON objects, so callers
 * never see a thrown exception from these helpers.
 */
package com.obderel.matrix.platform.sdk.ones.internal.util

import org.json.JSONObject

internal object KtExt {

    /**
     * Catches every Throwable, not only exceptions, and returns null, so a failure looks the same
     * as a block that returned null.
     */
    inline fun <T> tryRun(sig: String = "", crossinline block: () -> T?): T? {
        return try {
            block()
        } catch (e: Throwable) {
            MLog.e("tryRun $sig, failed, $e")
            null
        }
    }

    fun <P1, P2> invokeSafely(function: (P1, P2) -> Unit, p1: P1, p2: P2) {
        try {
            function.invoke(p1, p2)
        } catch (e: Throwable) {
            MLog.e("invoke failed, $e")
        }
    }

    /**
     * Null, empty and unparseable input all give a new empty JSONObject.
     */
    fun toSafeJson(jsonString: String?): JSONObject {
        return if (jsonString.isNullOrEmpty()) {
            JSONObject()
        } else {
            try {
                JSONObject(jsonString)
            } catch (e: Throwable) {
                // ignore
                JSONObject()
            }
        }
    }
}
