/*
 * Progress bar whose drawn size comes from a fixed dp table instead of its drawable, and whose
 * state chooses between a spinning mark and a filled bar.
 */
package com.obderel.oui.progress

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import kotlin.math.roundToInt

/**
 * Round progress mark: state 0 (in progress) spins, any other state shows it full. Size 0, 1 and 2
 * give 16, 20 and 24 dp.
 */
class ODownloadProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {
    companion object {
        const val STATE_PROGRESS = 0
        private val SIZES_DP = intArrayOf(16, 20, 24)
    }

    private var sizeDp = SIZES_DP[0]

    init {
        setCurrentState(STATE_PROGRESS)
    }

    fun setSize(size: Int) {
        // Out-of-range sizes are clamped rather than throwing, so -1 gives 16 dp and 7 gives 24
        // dp.
        sizeDp = SIZES_DP[size.coerceIn(0, SIZES_DP.size - 1)]
        requestLayout()
    }

    fun setCurrentState(state: Int) {
        isIndeterminate = state == STATE_PROGRESS
        // Progress is set to max in every state, so as soon as spinning stops the bar is already
        // full.
        progress = max
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val px = (sizeDp * resources.displayMetrics.density).roundToInt()
        // resolveSize lets an exact or smaller parent limit win; at density 2, size 1 asks for 40
        // px.
        setMeasuredDimension(resolveSize(px, widthMeasureSpec), resolveSize(px, heightMeasureSpec))
    }
}
