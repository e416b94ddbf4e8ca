package com.valvatec.azerothprivacy.applog;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Event sink supplied by the host app at init.
 */
public interface IAppLog {
    void onEventV3(String event, Bundle params);

    void onEventV3(String event, JSONObject params);
}
