/*
 * Builds a settings-style list row on top of OListItemGeneral, inflating its own layout and
 * filling the trailing slot with a SettingsTrailingView that can show text and an image. Trailing
 * text can come from the oui_list_item_trailing_text XML attribute at construction or be assigned
 * later, and either path installs that trailing view.
 */
package com.obderel.oui.lisitem

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.obderel.common.oui.R
import com.obderel.oui.layout.OUIFrameLayout
import kotlin.math.roundToInt

open class OListItemSettings constructor(
    context: Context, attrs: AttributeSet? = null
) : com.obderel.oui.lisitem.OListItemGeneral(context, attrs) {
    val settingsTrailingView: SettingsTrailingView

    /**
     * Any assignment, null included, reinstalls settingsTrailingView as the trailing view; null
     * only skips pushing new text.
     */
    var trailingTextString: String? = null
        set(trailingText: String?) {
            field = trailingText
            updateState()
            if (field != null) {
                setTrailingText(field!!)
            }
            // Must setTrailingView if user only use function of settings
            // without set trailing view
            setTrailingView(settingsTrailingView)
        }

    lateinit var mTitleInfo: FrameLayout
    lateinit var contentImgBackground: OUIFrameLayout

    init {
        // Created before the attribute read below, because assigning trailingTextString installs
        // this view.
        settingsTrailingView = SettingsTrailingView(context)
        mTitleInfo = findViewById<FrameLayout>(R.id.title_info)
        contentImgBackground = findViewById<OUIFrameLayout>(R.id.iv_content_img_background)
        val a = context.obtainStyledAttributes(attrs, R.styleable.OListItemGeneral)
        trailingTextString = a.getString(R.styleable.OListItemGeneral_oui_list_item_trailing_text)
        a.recycle()

        // show the image background when a content image is set
        if (contentImage != null) {
            contentImgBackground.visibility = VISIBLE
        }
    }

    override fun inflateContent() {
        LayoutInflater.from(context).inflate(R.layout.o_listitem_settings, this)
    }

    fun setTrailingText(string: String) {
        settingsTrailingView.setTrailingText(string)
    }

    @Deprecated("use showTrailingImageView instead", ReplaceWith("showTrailingImageView(drawable)"))
    fun setImageView(drawable: Drawable?) {
        settingsTrailingView.setTrailingImage(drawable)
    }

    fun showTrailingImageView(drawable: Drawable?) {
        // A null drawable hides the image view but leaves its previous drawable set.
        if (drawable == null) {
            settingsTrailingView.showTrailingImageView(false)
        } else {
            settingsTrailingView.showTrailingImageView(true)
            settingsTrailingView.setTrailingImage(drawable)
        }
    }

    fun setTrailingTextMaxLines(line: Int, ellipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END) {
        settingsTrailingView.textView.setMaxLines(line)
        settingsTrailingView.textView.setEllipsize(ellipsize)
    }

    fun setListItemSettingsEnabled(enable: Boolean) {
        // The parent's automatic alpha change is turned off so the 0.3 fade below is applied by
        // hand to exactly these three views; the trailing view is left untouched here.
        setChangeAlphaWhenDisable(false)
        setEnabled(enable)
        if (enable) {
            mLeadingElement.setAlpha(1f)
            mClContent.setAlpha(1f)
            mContentElement.setAlpha(1f)
        } else {
            mLeadingElement.setAlpha(0.3f)
            mClContent.setAlpha(0.3f)
            mContentElement.setAlpha(0.3f)
        }
    }

    override fun getContentDefaultOneChildWidth(): Int {
        // Rounds the pixel dimension to the nearest whole pixel, e.g. 47.5 becomes 48.
        return resources.getDimension(R.dimen.oui_listitem_content_width_large).roundToInt()
    }
}
