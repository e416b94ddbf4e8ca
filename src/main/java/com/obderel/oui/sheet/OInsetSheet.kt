/*
 * Dialog whose content is a full-window transparent frame holding one white, rounded panel pinned
 * to the bottom. The panel stacks a header container above a content container; callers and
 * subclasses fill both and may narrow the panel. Taps on the frame outside the panel cancel the
 * dialog only while the cancelable flag is set, and that flag is kept in step with the dialog's
 * own setting.
 */
package com.obderel.oui.sheet

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Sheet dialog: a rounded panel at the bottom of the screen with a header and a content container.
 * A tap beside the panel cancels the sheet when it is cancelable.
 */
open class OInsetSheet(context: Context) : Dialog(context) {
    enum class PanelWidth {
        /** As wide as the screen. */
        BOARD_WIDTH,
        /** At most 360 dp wide, centred. */
        NARROW_WIDTH
    }

    companion object {
        private const val NARROW_WIDTH_DP = 360
    }

    private val panel = LinearLayout(context)
    private val headerContainer = FrameLayout(context)
    val contentContainer: ViewGroup = FrameLayout(context)
    /**
     * Mirrors the dialog's cancelable state so the root click listener can read it.
     */
    private var cancelable = true

    init {
        // Must be requested before setContentView, which happens further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        val root = FrameLayout(context)
        root.setOnClickListener {
            if (cancelable) cancel()
        }
        panel.orientation = LinearLayout.VERTICAL
        // A clickable panel consumes its own taps, so they never reach the root's cancel listener.
        panel.isClickable = true
        val background = GradientDrawable()
        background.setColor(Color.WHITE)
        background.cornerRadius = 24 * density
        panel.background = background
        val inset = (12 * density).roundToInt()
        panel.setPadding(0, inset, 0, inset)
        panel.addView(headerContainer)
        panel.addView(contentContainer)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        // A 12 dp margin keeps the panel off the screen's sides and bottom.
        params.setMargins(inset, inset, inset, inset)
        root.addView(panel, params)
        setContentView(root)
        window?.apply {
            // Transparent window background, so only the rounded panel shows.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setRootWidth(width: PanelWidth) {
        // Reuses the params created in init, where the panel was already added to the root.
        val params = panel.layoutParams
        if (width == PanelWidth.NARROW_WIDTH) {
            val metrics = context.resources.displayMetrics
            // Capped at the screen width: at density 3, 360 dp is 1080 px, so a 1000 px wide
            // screen gets 1000. Centre gravity keeps the narrow panel centred.
            params.width = min((NARROW_WIDTH_DP * metrics.density).roundToInt(), metrics.widthPixels)
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        panel.layoutParams = params
    }

    fun setHeaderView(view: View) {
        // Removing first keeps at most one header at a time; setContainerView does the same for
        // content.
        headerContainer.removeAllViews()
        headerContainer.addView(view)
    }

    fun setContainerView(view: View) {
        contentContainer.removeAllViews()
        contentContainer.addView(view)
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        // Keeps the local flag in step with the dialog, because outside taps are handled by the
        // root listener rather than by the dialog.
        cancelable = flag
    }
}
