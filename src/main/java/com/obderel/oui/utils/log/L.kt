/*
 * Filters each log call against a bitmask of enabled levels, then hands it to a Logger backend
 * that can be replaced. That backend is the custom one set through setImpl, or else an Android
 * logger tagged with the base tag. The lambda overloads build their message only after the level
 * check passes. The string overloads go through log0, which can split multi-line text into one
 * write per line. json uses that splitting to pretty-print objects or arrays, and reports empty or
 * malformed input instead.
 */
package com.obderel.oui.utils.log

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Log entry point; writes to the custom [Logger] if one is set, otherwise to the Android logger.
 */
object L {
    private const val BASE_TAG = "OUI_SDK"
    private const val JSON_INDENT = 2
    /**
     * Each level is a distinct bit (V=1, D=2, I=4, W=8, E=16), so a mask can enable any subset of
     * them.
     */
    const val V = 0x001
    const val D = 0x002
    const val I = 0x004
    const val W = 0x008
    const val E = 0x010
    /**
     * All five bits are set, so by default every level passes isBlocked.
     */
    private const val ABOVE_VERBOSE = V or D or I or W or E
    private val androidLogger: Logger = AndroidLogger(BASE_TAG)
    /**
     * Stays null until setImpl is called, and impl falls back to androidLogger while it is null.
     */
    private var customImpl: Logger? = null
    val impl: Logger
        get() = customImpl ?: androidLogger

    @JvmStatic
    fun setImpl(impl: Logger) {
        customImpl = impl
    }

    @JvmStatic
    fun flush() {
        // The marker message is filtered at level I, but impl.flush runs either way.
        log0(level = I, msg = "flush!")
        impl.flush()
    }

    fun v(tag: String? = null, msg: () -> String) {
        log(tag, V, msg)
    }

    fun d(tag: String? = null, msg: () -> String) {
        log(tag, D, msg)
    }

    fun i(tag: String? = null, msg: () -> String) {
        log(tag, I, msg)
    }

    fun w(tag: String? = null, msg: () -> String) {
        log(tag, W, msg)
    }

    fun e(tag: String? = null, msg: () -> String) {
        log(tag, E, msg)
    }

    @JvmStatic
    fun v(msg: String) {
        log0(level = V, msg = msg)
    }

    @JvmStatic
    fun d(msg: String) {
        log0(level = D, msg = msg)
    }

    @JvmStatic
    fun i(msg: String) {
        log0(level = I, msg = msg)
    }

    @JvmStatic
    fun w(msg: String) {
        log0(level = W, msg = msg)
    }

    @JvmStatic
    fun w(msg: String, e: Throwable?) {
        log0(level = W, msg = msg, e = e)
    }

    @JvmStatic
    fun e(msg: String) {
        log0(level = E, msg = msg)
    }

    @JvmStatic
    fun e(msg: String, e: Throwable?) {
        log0(level = E, msg = msg, e = e)
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        log0(tag = tag, level = V, msg = msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        log0(tag = tag, level = D, msg = msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        log0(tag = tag, level = I, msg = msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        log0(tag = tag, level = W, msg = msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String, e: Throwable?) {
        log0(tag = tag, level = W, msg = msg, e = e)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        log0(tag = tag, level = E, msg = msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String, e: Throwable?) {
        log0(tag = tag, level = E, msg = msg, e = e)
    }

    /**
     * Log in json format
     */
    @JvmStatic
    fun json(tag: String? = null, msg: String?) {
        // Null or empty input is reported at W and is never parsed.
        if (msg.isNullOrEmpty()) {
            log0(tag = tag, level = W, msg = "Empty/Null json content")
            return
        }
        try {
            val trimMessage = msg.trim()
            // Only the first non-blank character picks the parser; text starting with anything
            // else is reported as invalid without being parsed.
            if (trimMessage.startsWith("{")) {
                val json = JSONObject(trimMessage)
                val bigString = json.toString(JSON_INDENT)
                // The indented JSON is written at V, one writeLog call per line.
                log0(tag = tag, level = V, msg = bigString, splitLines = true)
                return
            }
            if (trimMessage.startsWith("[")) {
                val jsonArray = JSONArray(trimMessage)
                val bigString = jsonArray.toString(JSON_INDENT)
                log0(tag = tag, level = V, msg = bigString, splitLines = true)
                return
            }
            log0(tag = tag, level = E, msg = "Invalid Json")
        } catch (e: JSONException) {
            log0(tag = tag, level = E, msg = "Invalid Json")
        }
    }

    /**
     * Inlined so that msg is invoked only after the level check, which means a blocked level never
     * builds its string.
     */
    inline fun log(
        tag: String?,
        level: Int,
        msg: () -> String,
        t: Throwable? = null,
    ) {
        if (isBlocked(level)) {
            return
        }
        impl.writeLog(tag, level, msg(), t)
    }

    private fun log0(
        tag: String? = null,
        level: Int,
        msg: String,
        e: Throwable? = null,
        splitLines: Boolean = false,
    ) {
        if (isBlocked(level)) {
            return
        }
        if (!splitLines) {
            impl.writeLog(tag, level, msg, e)
            return
        }
        // The throwable is passed only on the single-write path; json, the only caller that splits
        // lines, passes none.
        val splits = msg.split("\n")
        for (seg in splits) {
            impl.writeLog(tag, level, seg)
        }
    }

    private var logLevelMask: Int = ABOVE_VERBOSE

    fun isBlocked(level: Int): Boolean {
        // For example, W (8) against mask 0x1F gives 8, so it is not blocked; a level whose bit is
        // absent from the mask gives 0 and is blocked.
        return (logLevelMask and level) == 0
    }

    interface Logger {
        fun writeLog(
            tag: String?,
            level: Int,
            msg: String,
            e: Throwable? = null,
        )

        /**
         * The no-op default lets backends without buffering skip overriding flush; L.flush always
         * calls it on impl.
         */
        fun flush() {
            // do-nothing.
        }
    }
}
