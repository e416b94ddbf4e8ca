/*
 * A text view styled as a small tag, with all of its look fixed once during construction. The init
 * block reads the size and background colours from the XML attributes and sets the padding from
 * the size. It then installs a rounded background that is either a gradient or plain.
 */
package com.obderel.oui.tag

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.obderel.common.oui.R
import kotlin.math.roundToInt

@Deprecated(message = "use OTagNew")
class OTag @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attributeSet, defStyleAttr) {
    private var tagSize: Int = 0
    private var bordered: Boolean = false
    private var borderColor: Int = 0
    private var bgStartColor: Int = 0
    private var bgEndColor: Int = 0

    init {
        // Both default-style arguments are 0, so these values come only from the XML attribute set
        // and the theme, not from the constructor's defStyleAttr.
        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.OTag, 0, 0)
        try {
            tagSize = typedArray.getInteger(R.styleable.OTag_oui_size, 0)
            bordered = typedArray.getBoolean(R.styleable.OTag_oui_bordered, false)
            borderColor = typedArray.getColor(R.styleable.OTag_oui_borderColor, Color.TRANSPARENT)
            bgStartColor = typedArray.getColor(R.styleable.OTag_oui_bgGradientStartColor, Color.TRANSPARENT)
            bgEndColor = typedArray.getColor(R.styleable.OTag_oui_bgGradientEndColor, Color.TRANSPARENT)
        } finally {
            // Recycling in finally returns the TypedArray even when a read throws.
            typedArray.recycle()
        }

        val paddingHorizontal: Int
        val paddingVertical: Int
        // Size 2 gives 4×2 dp padding, and every other value, including the default 0, gives 3×1
        // dp. At density 2.0, 3 dp rounds to 6 px and 1 dp to 2 px.
        when (tagSize) {
            0 -> {
                // Conversion uses the system display metrics rather than this view's context
                // resources.
                paddingHorizontal = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
                paddingVertical = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
            }

            2 -> {
                paddingHorizontal = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
                paddingVertical = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
            }

            else -> {
                paddingHorizontal = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
                paddingVertical = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
            }
        }
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)

        // The gradient is used only when both colours differ from 0 (Color.TRANSPARENT). With only
        // a start colour set, the drawable is plain and has no fill colour.
        val drawable =
            if (bgStartColor != Color.TRANSPARENT && bgEndColor != Color.TRANSPARENT) {
                GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    intArrayOf(bgStartColor, bgEndColor)
                )
            } else {
                GradientDrawable()
            }
        // The radius is rounded to whole pixels, so 2 dp at density 1.5 becomes 3.0 px.
        drawable.cornerRadius =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics)
                .roundToInt().toFloat()
        // This overwrites any background that the XML attributes set earlier.
        background = drawable
    }
}
