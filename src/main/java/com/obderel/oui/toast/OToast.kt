/*
 * Builds a dark rounded text box inside a full-size frame at construction. On show, that frame is
 * attached to the decor view of the activity found behind the given context. A posted runnable
 * removes the frame after the duration, and cancel both drops that pending runnable and detaches
 * the frame, so show and cancel can each be called more than once.
 */
package com.obderel.oui.toast

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import kotlin.math.roundToInt

/**
 * Message box laid over the activity's window. It hides after the duration in ms;
 * [Int.MAX_VALUE] keeps it until [cancel]. A modal toast takes all touches of the window while
 * shown.
 */
class OToast(context: Context, text: String?, gravity: Int, modal: Boolean) {
    companion object {
        private const val DEFAULT_DURATION_MS = 2000

        private fun findActivity(context: Context): Activity {
            var c = context
            // Unwraps context wrappers until an Activity appears; if the chain ends without one,
            // the cast throws ClassCastException.
            while (c !is Activity && c is ContextWrapper) {
                c = c.baseContext
            }
            return c as Activity
        }
    }

    private val activity = findActivity(context)
    private val overlay = FrameLayout(context)
    private val box = LinearLayout(context)
    /**
     * A single runnable instance, so cancel removes exactly the callback that show posted.
     */
    private val hide = Runnable { cancel() }
    private var duration = DEFAULT_DURATION_MS

    init {
        val density = context.resources.displayMetrics.density
        if (modal) {
            // A clickable full-window frame consumes every touch; when the toast is not modal,
            // touches fall through to the window below.
            overlay.isClickable = true
        }
        box.gravity = Gravity.CENTER_VERTICAL
        val pad = (12 * density).roundToInt()
        box.setPadding(pad, pad, pad, pad)
        val background = GradientDrawable()
        background.setColor(0xCC000000.toInt())
        background.cornerRadius = pad.toFloat()
        box.background = background
        val textView = TextView(context)
        textView.text = text
        textView.setTextColor(0xFFFFFFFF.toInt())
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        box.addView(textView)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, gravity or Gravity.CENTER_HORIZONTAL)
        val margin = (64 * density).roundToInt()
        // 64 dp top and bottom margins keep a top or bottom box away from the screen edges.
        params.setMargins(pad, margin, pad, margin)
        overlay.addView(box, params)
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    /**
     * Shows a spinning progress mark before the text.
     */
    fun enableProgressbar() {
        val progressBar = ProgressBar(box.context)
        val size = (20 * box.resources.displayMetrics.density).roundToInt()
        val params = LinearLayout.LayoutParams(size, size)
        params.marginEnd = size / 2
        // Index 0 puts the spinner before the text.
        box.addView(progressBar, 0, params)
    }

    fun show() {
        // Already attached: a second show neither adds the frame twice nor posts another timer.
        if (overlay.parent != null) return
        (activity.window.decorView as ViewGroup).addView(overlay,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (duration != Int.MAX_VALUE) {
            overlay.postDelayed(hide, duration.toLong())
        }
    }

    fun cancel() {
        // Removing the callback first means a timer left from this show cannot fire during a later
        // show.
        overlay.removeCallbacks(hide)
        (overlay.parent as? ViewGroup)?.removeView(overlay)
    }
}
