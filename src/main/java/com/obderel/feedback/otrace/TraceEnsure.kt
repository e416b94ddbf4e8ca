/*
 * Implements IEnsure by writing the message and extras as an OLog warning; the throwable is not
 * included in the log line.
 */
package com.obderel.feedback.otrace

import com.obderel.matrix.platform.sdk.ones.account.log.OLog
import com.valvatec.azerothprivacy.ensure.IEnsure

class TraceEnsure : IEnsure {
    override fun ensureNotReachHere(throwable: Throwable?, message: String?, extras: MutableMap<String, String>?) {
        OLog.w("TraceEnsure", "ensureNotReachHere, p1: $message, p2: $extras")
    }

}
