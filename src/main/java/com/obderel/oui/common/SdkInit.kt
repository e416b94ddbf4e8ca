/*
 * Runs OUISdk.init and logs the build details only when the first SdkInit is constructed; later
 * instances just raise the shared counter.
 */
package com.obderel.oui.common

import com.obderel.oui.OUISdk
import com.obderel.oui.utils.log.L

class SdkInit {
    companion object {
        private var instanceCount = 0
    }

    init {
        if (instanceCount == 0) {
            L.d("SDK_INIT", "BUILD_NO: [20251103-15:12:16|464|9b6f945|20251103-15:05:53_feature: remove page status image]")
            OUISdk.init()
        }
        instanceCount++
    }
}
