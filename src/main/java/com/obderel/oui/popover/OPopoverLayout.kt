package com.obderel.oui.popover

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Rounded panel of a popover with an arrow on its top or bottom edge pointing at the anchor.
 * Room for the arrow is kept on both edges.
 */
class OPopoverLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val panel = RectF()
    val arrowHeight = (8 * resources.displayMetrics.density).roundToInt()
    private val radius = 16 * resources.displayMetrics.density
    private var arrowOnTop = true
    private var arrowCenterX = -1f

    init {
        paint.color = 0xFFFFFFFF.toInt()
        setPadding(0, arrowHeight, 0, arrowHeight)
        setWillNotDraw(false)
    }

    /**
     * Places the arrow: on the top edge when the popover shows below its anchor, with its tip at x
     * (px from the left edge; negative centres it).
     */
    internal fun setArrow(onTop: Boolean, x: Float) {
        arrowOnTop = onTop
        arrowCenterX = x
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width
        val h = height
        panel.set(0f, arrowHeight.toFloat(), w.toFloat(), (h - arrowHeight).toFloat())
        canvas.drawRoundRect(panel, radius, radius, paint)
        var x = if (arrowCenterX < 0) w / 2f else arrowCenterX
        x = max(radius + arrowHeight, min(x, w - radius - arrowHeight))
        path.reset()
        val edge = (if (arrowOnTop) arrowHeight else h - arrowHeight).toFloat()
        path.moveTo(x - arrowHeight, edge)
        path.lineTo(x, if (arrowOnTop) 0f else h.toFloat())
        path.lineTo(x + arrowHeight, edge)
        path.close()
        canvas.drawPath(path, paint)
    }
}
