/*
 * Measures the layout as usual, then resizes it so that any AT_MOST dimension wraps its first
 * child plus padding.
 */
package com.obderel.oui.popover

import android.content.Context
import android.util.AttributeSet
import com.obderel.oui.layout.OUIFrameLayout

/**
 * 只有一个子 View 的 Frame Layout
 * 不支持子 View 带有 margin 属性
 *
 */
class SingleChildFrameLayout : OUIFrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val firstChild = getChildAt(0)
        firstChild?.let {
            val wMode = MeasureSpec.getMode(widthMeasureSpec)
            val wSize = MeasureSpec.getSize(widthMeasureSpec)
            val hMode = MeasureSpec.getMode(heightMeasureSpec)
            val hSize = MeasureSpec.getSize(heightMeasureSpec)
            val contentWidth = it.measuredWidth + paddingLeft + paddingRight
            val contentHeight = it.measuredHeight + paddingTop + paddingBottom
            // An AT_MOST side takes the child's measured size plus padding and is not capped by
            // the spec size. EXACTLY and UNSPECIFIED sides take the spec size. Example: AT_MOST
            // 500 wide, a child of 200 and padding of 10 on each side give 220. Child margins are
            // not added, and with no child the size from super stands.
            when {
                wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST -> setMeasuredDimension(contentWidth, contentHeight)

                wMode == MeasureSpec.AT_MOST -> setMeasuredDimension(contentWidth, hSize)

                hMode == MeasureSpec.AT_MOST -> setMeasuredDimension(wSize, contentHeight)

                else -> setMeasuredDimension(wSize, hSize)
            }
        }
    }
}
