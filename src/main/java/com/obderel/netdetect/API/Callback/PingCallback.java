/*
 * Receives gateway ping results, including not-supported and unavailable-network failures.
 */
package com.obderel.netdetect.API.Callback;

import com.obderel.netdetect.Modules.PingProbe.PingResult;

public interface PingCallback {
    void onPingResult(PingResult pingResult);
}
