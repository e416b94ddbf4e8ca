/*
 * Forwards both the Bundle and the JSONObject forms of IAppLog onEventV3 events to
 * OLogger.logEvent, passing event and data unchanged.
 */
package com.obderel.feedback.otrace

import android.os.Bundle
import com.obderel.feedback.util.OLogger
import com.valvatec.azerothprivacy.applog.IAppLog
import org.json.JSONObject

class TraceAppLog : IAppLog {

    override fun onEventV3(event: String?, data: Bundle?) {
        OLogger.logEvent(event, data)
    }

    override fun onEventV3(event: String?, data: JSONObject?) {
        OLogger.logEvent(event, data)
    }

}
