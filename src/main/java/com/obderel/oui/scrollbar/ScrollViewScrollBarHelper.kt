/*
 * Enables a ScrollView's vertical scrollbar only while its first child is taller than a set number
 * of screens. Global layout, scroll and child layout events all post the same height check. They
 * share one captured last-state flag, so the bar is toggled only when the result changes.
 */
package com.obderel.oui.scrollbar

import android.util.Log
import android.view.ViewTreeObserver
import android.widget.ScrollView

object ScrollViewScrollBarHelper {
    private const val TAG = "ScrollViewScrollBarHelper"
    fun ScrollView.adjustScrollBarVisibilityDynamic(maxScreens: Float = 3f) {
        // Matches the false initial state, so only content that is long enough later enables the
        // bar.
        isVerticalScrollBarEnabled = false
        var lastScrollBarState = false

        viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                updateScrollBarIfNeeded(maxScreens, lastScrollBarState) { lastScrollBarState = it }
            }
        })

        setOnScrollChangeListener { _, _, _, _, _ ->
            updateScrollBarIfNeeded(maxScreens, lastScrollBarState) { lastScrollBarState = it }
        }

        // A child added after this call is not watched here, though global layout still checks it.
        getChildAt(0)?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateScrollBarIfNeeded(maxScreens, lastScrollBarState) { lastScrollBarState = it }
        }
    }

    // lastState is the state known when the check is posted, not when it runs
    private inline fun ScrollView.updateScrollBarIfNeeded(
        maxScreens: Float,
        lastState: Boolean,
        crossinline onStateChanged: (Boolean) -> Unit
    ) {
        post {
            val visibleHeight = height
            val contentHeight = getChildAt(0)?.height ?: 0
            // Zero heights give 0 screens, which keeps the bar hidden before layout. For example,
            // content of 3500 over a height of 1000 is 3.5, above 3, so the bar shows; exactly 3.0
            // does not.
            val contentScreens = if (visibleHeight > 0 && contentHeight > 0)
                contentHeight.toFloat() / visibleHeight else 0f
            val shouldShow = contentScreens > maxScreens

            if (shouldShow != lastState) {
                isVerticalScrollBarEnabled = shouldShow
                onStateChanged(shouldShow)
                Log.d(TAG, "updateScrollBarIfNeeded, isVerticalScrollBarEnabled: $isVerticalScrollBarEnabled, contentScreens: $contentScreens, contentHeight: $contentHeight, visibleHeight: $visibleHeight")
            }
        }
    }
}
