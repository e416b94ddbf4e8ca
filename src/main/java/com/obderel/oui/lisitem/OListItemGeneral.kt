/*
 * Horizontal list row with a minimum height of 56 dp, holding four children in order: the leading
 * frame, a vertical text column, the content frame and the trailing row. The text column takes all
 * width left over after the slots. The title may wrap to two lines, and the subtitle is one line,
 * shown only when it is not empty. Each slot setter clears its slot before adding, so a slot holds
 * one view at a time.
 */
package com.obderel.oui.lisitem

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obderel.common.oui.R
import kotlin.math.roundToInt

/**
 * List row: leading slot, title with optional subtitle, content slot, trailing slot. The title
 * comes from the attribute oui_title or [setTitleString].
 */
open class OListItemGeneral @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Public so callers can add to or inspect the slot directly, without going through
     * setLeadingView.
     */
    val mLeadingElement = FrameLayout(context)
    val mContentElement: View = FrameLayout(context)
    /**
     * Children are centred vertically so a small icon lines up with taller content.
     */
    val mTrailingElement: ViewGroup = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private val mTitleView = TextView(context)
    private val mSubTitleView = TextView(context)

    /**
     * Callers set the title both as `titleString` and through [setTitleString].
     */
    var titleString: String?
        get() = mTitleView.text.toString()
        /**
         * The setter goes through setTitleString. The getter returns an empty string, not null,
         * when no title is set.
         */
        @JvmName("setTitleStringProp") set(title) = setTitleString(title)

    /**
     * An empty subtitle hides its line.
     */
    var subTitleString: String?
        get() = mSubTitleView.text.toString()
        set(subTitle) {
            mSubTitleView.text = subTitle
            // Null and an empty string both hide the line, so a row without a subtitle shows only
            // its title.
            mSubTitleView.visibility = if (TextUtils.isEmpty(subTitle)) GONE else VISIBLE
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The minimum height is converted with the view's own density, so a 2.0 screen gives 112
        // px.
        minimumHeight = dp(56)
        setPaddingRelative(dp(16), dp(8), dp(16), dp(8))

        addView(mLeadingElement, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        mTitleView.setTextColor(context.getColor(R.color.oui_text_1))
        mTitleView.maxLines = 2
        mTitleView.ellipsize = TextUtils.TruncateAt.END
        texts.addView(mTitleView)
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        mSubTitleView.setTextColor(context.getColor(R.color.oui_text_2))
        mSubTitleView.setSingleLine()
        mSubTitleView.ellipsize = TextUtils.TruncateAt.END
        mSubTitleView.visibility = GONE
        texts.addView(mSubTitleView)
        // A width of 0 with weight 1 lets the texts fill what the three wrap-content slots leave,
        // so long titles ellipsize instead of pushing the slots away.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        addView(mContentElement, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        addView(mTrailingElement, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        val a = context.obtainStyledAttributes(attrs, R.styleable.OListItemGeneral)
        // A missing oui_title gives null, which leaves the title empty.
        setTitleString(a.getString(R.styleable.OListItemGeneral_oui_title))
        a.recycle()
    }

    fun setTitleString(title: String?) {
        mTitleView.text = title
    }

    /**
     * Puts the view straight into [mLeadingElement], replacing what was there.
     */
    fun setLeadingView(view: View) {
        // Clearing first keeps the slot to the one view just added.
        mLeadingElement.removeAllViews()
        mLeadingElement.addView(view)
    }

    fun setTrailingView(view: View) {
        mTrailingElement.removeAllViews()
        mTrailingElement.addView(view)
    }

    /**
     * Shows the drawable at the end of the row; null clears the trailing slot.
     */
    fun setTrailingImageView(drawable: Drawable?) {
        // The slot is cleared even for null, so passing null removes any trailing view, not just a
        // trailing image.
        mTrailingElement.removeAllViews()
        if (drawable != null) {
            val image = ImageView(context)
            image.setImageDrawable(drawable)
            mTrailingElement.addView(image)
        }
    }

    /**
     * Rounds to the nearest pixel; 16 dp at density 1.5 gives 24 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()
}
