/*
 * Adapts the privacy SDK's IALog interface to OLogger, forwarding every level, message and
 * throwable unchanged so SDK logs join the app's own; OTraceHelper passes an instance to
 * AzerothPrivacy.init.
 */
package com.obderel.feedback.otrace

import com.obderel.feedback.util.OLogger
import com.valvatec.azerothprivacy.log.IALog

class TraceAlog: IALog {
    override fun d(tag: String?, msg: String?) {
        OLogger.d(tag, msg)
    }

    override fun i(tag: String?, msg: String?) {
        OLogger.i(tag, msg)
    }

    override fun w(tag: String?, msg: String?) {
        OLogger.w(tag, msg)
    }

    override fun w(tag: String?, msg: String?, tr: Throwable?) {
        OLogger.w(tag, msg, tr)
    }

    override fun e(tag: String?, msg: String?) {
        OLogger.e(tag, msg)
    }

    override fun e(tag: String?, msg: String?, tr: Throwable?) {
        OLogger.e(tag, msg, tr)
    }
}
