/*
 * Passes a video adapter's delete request to the activity's state holder, which removes the video
 * at that index.
 */
package com.obderel.feedback.activity

import com.obderel.feedback.adapter.VideosAdapter

class FeedbackVideoDeleteCallback(private val activity: FeedbackActivity) : VideosAdapter.VideoDeleteCallback {
    override fun onDeleteVideoRequested(index: Int) {
        activity.mFeedbackActivityState.removeVideo(index)
    }
}
