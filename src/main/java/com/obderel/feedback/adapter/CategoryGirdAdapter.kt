/*
 * Fills a two-column grid with one chip per problem type and highlights the chip whose type is the
 * very same object as the selected type given at construction. When getView inflates a new item,
 * it saves the chip's first background state as a tag. Later binds of unselected chips build a
 * fresh drawable from that saved state, so a recycled chip loses the highlight. show sets the
 * column count and sizes the grid's height from the number of rows, then asks the grid to redraw.
 */
package com.obderel.feedback.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import com.obderel.feedback.R
import com.obderel.feedback.bean.ProblemType
import com.obderel.oui.chip.OChip
import kotlin.math.roundToInt

class CategoryGirdAdapter(
    private val mContext: Context,
    private val mProblemTypes: ArrayList<ProblemType>,
    private val mGridView: GridView,
    private val mCurrentSelectedType: ProblemType
) : BaseAdapter() {
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Pixel height of one grid row, read once here; show multiplies it by the row count.
     */
    private val mGirdHeight: Int =
        mContext.resources.getDimensionPixelSize(R.dimen.category_item_height)

    override fun getCount(): Int {
        return mProblemTypes.size
    }

    override fun getItem(position: Int): Any {
        return mProblemTypes[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Only a fresh inflation stores the chip's background constant state under the
        // R.id.category_name tag, before any highlight can replace that background.
        val rootView = convertView ?: mLayoutInflater.inflate(
            R.layout.view_category_gird_item,
            null
        ).also { view ->
            view.findViewById<OChip>(R.id.category_name)?.let { it.setTag(R.id.category_name, it.background?.constantState) }
        }
        val itemNameView = rootView.findViewById<OChip>(R.id.category_name)
        val item = getItem(position) as ProblemType
        itemNameView?.text = mContext.getString(item.rId)
        // Uniform auto-size steps through the preset sizes 14, 12 and 10 sp, so a long category
        // name shrinks instead of overflowing the chip.
        itemNameView?.textView?.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        itemNameView?.textView?.setAutoSizeTextTypeUniformWithPresetSizes(
            intArrayOf(14, 12, 10),
            TypedValue.COMPLEX_UNIT_SP
        )
        // Reset on every bind because a recycled chip may still carry the accent text color set
        // for the selected type.
        itemNameView?.textView?.setTextColor(mContext.getColor(com.obderel.common.res.R.color.oui_text_1))
        // Both margins are 2 dp converted with the system display metrics and rounded, e.g. 5 px
        // at a density of 2.5.
        itemNameView?.textView?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginStart = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                MARGIN_EDGE.toFloat(), Resources.getSystem().displayMetrics
            ).roundToInt()
            marginEnd = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                MARGIN_EDGE.toFloat(), Resources.getSystem().displayMetrics
            ).roundToInt()
        }
        // A non-clickable chip does not consume the tap, so the GridView's own item click handling
        // receives it.
        itemNameView?.isClickable = false
        // Identity comparison: an equal but distinct ProblemType instance is not highlighted.
        if (item === mCurrentSelectedType) {
            itemNameView?.setBackgroundColor(mContext.getColor(com.obderel.common.res.R.color.oui_accent_bg_light))
            itemNameView?.textView?.setTextColor(mContext.getColor(com.obderel.common.res.R.color.oui_accent_7))
        } else {
            // Rebuilds the original background from the saved state; if the tag is missing or not
            // a ConstantState, the background becomes null.
            itemNameView?.background = (itemNameView?.getTag(R.id.category_name) as? Drawable.ConstantState)?.newDrawable(mContext.resources)
        }
        return rootView
    }

    fun show() {
        val col = 2
        mGridView.numColumns = col
        var totalHeight = 0
        val count = mProblemTypes.size
        var i = 0
        // Adds one row height per pair of types, so rows are the count divided by two, rounded up:
        // 5 types step i through 0, 2 and 4, giving 3 rows.
        while (i < count) {
            totalHeight += mGirdHeight
            i += col
        }
        // The cast only succeeds when the grid's layout params are LinearLayout.LayoutParams.
        val gridLayoutParams = mGridView.layoutParams as LinearLayout.LayoutParams
        // The height is in pixels, e.g. 3 rows of 100 px give 300 − 27 = 273.
        gridLayoutParams.height = totalHeight - 27
        mGridView.layoutParams = gridLayoutParams
        notifyDataSetChanged()
    }

    companion object {
        private const val MARGIN_EDGE = 2
    }
}
