package com.obderel.oui.common.style

import android.graphics.Canvas
import android.view.View.MeasureSpec

/**
 * Applies a view's size limits to its measure specs. Radius, border and divider drawing are not
 * configured by any caller, so the draw hooks draw nothing.
 */
class OUILayoutHelper : IOUILayout {
    private var widthLimit = 0
    private var heightLimit = 0

    override fun setWidthLimit(widthLimit: Int): Boolean {
        if (this.widthLimit == widthLimit) return false
        this.widthLimit = widthLimit
        return true
    }

    override fun setHeightLimit(heightLimit: Int): Boolean {
        if (this.heightLimit == heightLimit) return false
        this.heightLimit = heightLimit
        return true
    }

    fun getMeasuredWidthSpec(widthMeasureSpec: Int) = limit(widthMeasureSpec, widthLimit)

    fun getMeasuredHeightSpec(heightMeasureSpec: Int) = limit(heightMeasureSpec, heightLimit)

    /**
     * Returns the spec to measure again with; the given spec when no change is needed.
     */
    fun handleMiniWidth(widthMeasureSpec: Int, measuredWidth: Int) = widthMeasureSpec

    fun handleMiniHeight(heightMeasureSpec: Int, measuredHeight: Int) = heightMeasureSpec

    fun draw(canvas: Canvas) {
    }

    fun drawDividers(canvas: Canvas, width: Int, height: Int) {
    }

    fun dispatchRoundBorderDraw(canvas: Canvas) {
    }

    private fun limit(spec: Int, limit: Int): Int {
        if (limit <= 0) return spec
        val size = MeasureSpec.getSize(spec)
        val mode = MeasureSpec.getMode(spec)
        if (mode == MeasureSpec.UNSPECIFIED || size > limit) {
            return MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST)
        }
        return spec
    }
}
