/*
 * Receives network information results, or a failure when the network is unavailable.
 */
package com.obderel.netdetect.API.Callback;

import com.obderel.netdetect.Modules.NetworkInfo.NetworkInfoResult;

public interface NetworkInfoCallback {
    void onNetworkInfoResult(NetworkInfoResult networkInfoResult);
}
