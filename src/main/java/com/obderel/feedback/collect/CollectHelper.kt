/*
 * Runs UIErrorFreezeLiveLog.collect for one file on an IO coroutine and reports completion through
 * a Runnable.
 */
package com.obderel.feedback.collect

import android.content.Context
import com.obderel.evvanix.collect.UIErrorFreezeLiveLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CollectHelper {
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    fun startCollect(
        uiErrorFreezeLiveLog: UIErrorFreezeLiveLog,
        ctx: Context,
        file: String,
        runnable: Runnable
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            uiErrorFreezeLiveLog.collect(ctx, file)
            // Runs on the same IO thread, and only after collect returns; if collect throws, the
            // callback is skipped.
            runnable.run()
        }
    }
}
