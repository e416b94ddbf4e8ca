/*
 * Horizontal bar of three parts: a left container that starts with a back button, a title that
 * takes the remaining width and cuts long text with an ellipsis, and a right container for extra
 * buttons. Init builds all three before reading the XML attributes, so the title view and back
 * button exist when those values are applied. Callers and subclasses add icon buttons to either
 * container through createTransButton.
 */
package com.obderel.oui.titlebar

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.obderel.common.oui.R
import com.obderel.oui.button.OButton
import kotlin.math.roundToInt

/**
 * Title bar: back button and left container, title, right container. Title and back visibility
 * come from the attributes oui_title and oui_showBack.
 */
open class OCTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val mLeftContainer = LinearLayout(context)
    val mLeftActionBack = OButton(context)
    val mRightContainer = LinearLayout(context)
    protected val mTitleView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(56)
        val edge = dp(8)
        setPaddingRelative(edge, 0, edge, 0)

        mLeftContainer.gravity = Gravity.CENTER_VERTICAL
        mLeftActionBack.setButtonSourceBitmap(R.drawable.oui_ic_back)
        mLeftActionBack.minimumWidth = dp(40)
        mLeftActionBack.minimumHeight = dp(40)
        mLeftContainer.addView(mLeftActionBack)
        // Containers fill the bar's height, so their centre gravity lines buttons up with the
        // title.
        addView(mLeftContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))

        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        mTitleView.setTextColor(context.getColor(R.color.oui_text_1))
        mTitleView.setSingleLine()
        mTitleView.ellipsize = TextUtils.TruncateAt.END
        mTitleView.setPaddingRelative(edge, 0, edge, 0)
        // Zero width with weight 1 lets the title shrink between the two containers instead of
        // pushing them off the bar.
        addView(mTitleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        mRightContainer.gravity = Gravity.CENTER_VERTICAL
        addView(mRightContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))

        // defStyleAttr is passed so that a theme style can also supply the title and the back
        // flag.
        val a = context.obtainStyledAttributes(attrs, R.styleable.OCTitleBar, defStyleAttr, 0)
        mTitleView.text = a.getString(R.styleable.OCTitleBar_oui_title)
        // The back button stays hidden unless the attribute is true.
        setShowLeftBack(a.getBoolean(R.styleable.OCTitleBar_oui_showBack, false))
        a.recycle()
    }

    fun setShowLeftBack(show: Boolean) {
        // GONE also frees the button's width for the title.
        mLeftActionBack.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Creates an icon button without background and adds it to the given container.
     */
    fun createTransButton(context: Context, container: ViewGroup): OButton {
        val button = OButton(context)
        // A null background leaves only the icon drawn.
        button.background = null
        button.minimumWidth = dp(40)
        button.minimumHeight = dp(40)
        container.addView(button)
        return button
    }

    /**
     * Converts dp to px with rounding; for example 56 dp at density 1.5 gives 84 px.
     */
    protected fun dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()
}
