/*
 * Receives an IP probe outcome, including failures reported before any task starts.
 */
package com.obderel.netdetect.API.Callback;

import com.obderel.netdetect.Modules.IpProbe.IpProbeResult;

public interface IpProbeCallback {
    void onIpProbeResult(IpProbeResult ipProbeResult);
}
