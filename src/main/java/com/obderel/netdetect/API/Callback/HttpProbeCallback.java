/*
 * Receives the outcome of an HTTP or HTTPS probe as one result object.
 */
package com.obderel.netdetect.API.Callback;

import com.obderel.netdetect.Modules.HttpProbe.HttpProbeResult;

public interface HttpProbeCallback {
    void onHttpProbeResult(HttpProbeResult httpProbeResult);
}
