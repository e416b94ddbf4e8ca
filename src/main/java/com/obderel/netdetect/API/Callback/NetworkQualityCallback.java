/*
 * Receives network quality results, or a failure when the requested network is unavailable.
 */
package com.obderel.netdetect.API.Callback;

import com.obderel.netdetect.Modules.NetworkQuality.NetworkQualityResult;

public interface NetworkQualityCallback {
    void onNetworkQualityResult(NetworkQualityResult networkQualityResult);
}
