/*
 * Forwards a screenshot adapter's delete request to the activity's state holder, which removes the
 * image at that index.
 */
package com.obderel.feedback.activity

import com.obderel.feedback.adapter.ScreenshotsAdapter

class FeedbackScreenshotDeleteCallback(
    private val activity: FeedbackActivity
) : ScreenshotsAdapter.ScreenshotDeleteCallback {
    override fun onDeleteImageRequested(index: Int) {
        activity.mFeedbackActivityState.removeImage(index)
    }
}
