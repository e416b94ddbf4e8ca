/*
 * Supplies one list row per AppInfo, showing the app's icon and name. getView builds each new row
 * as an inflated FrameLayout wrapping an OListItemGeneral whose leading view holds a resized icon
 * container. A recycled row is reused as it is. Both paths then find the list item as the frame's
 * first child and hand it to initView, which fills in the icon and title for the current position.
 */
package com.obderel.feedback.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.obderel.feedback.R
import com.obderel.feedback.bean.AppInfo
import com.obderel.oui.lisitem.OListItemGeneral
import kotlin.math.roundToInt

// Converts dp to pixels using the system display metrics
private fun Int.dp2px(): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics).roundToInt()

/**
 * The list is read by position on every call, so getCount and getView must see the same list.
 */
class AppListAdapter(private val mContext: Context, private val mAppList: List<AppInfo>) : BaseAdapter() {
    override fun getCount(): Int {
        return mAppList.size
    }

    override fun getItem(position: Int): Any {
        return mAppList[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is simply the position.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val app = mAppList[position]

        @SuppressLint("InflateParams")
        val itemView = if (convertView == null) {
            LayoutInflater.from(mContext).inflate(R.layout.view_app_list_item, null).apply {
                val listItem = OListItemGeneral(mContext).apply {
                    val contentView = LayoutInflater.from(mContext).inflate(R.layout.view_app_list_item_iv, null)
                    setLeadingView(contentView)
                    mContentElement.isVisible = false
                    mLeadingElement.findViewById<View>(R.id.app_list_item_iv_container)?.apply {
                        updateLayoutParams {
                            // Sets the icon container to 36×36 dp with 14 dp of margin on each
                            // side. The cast assumes its parent is a FrameLayout.
                            width = 36.dp2px()
                            height = 36.dp2px()
                            (this as FrameLayout.LayoutParams).let {
                                it.marginStart = 14.dp2px()
                                it.marginEnd = 14.dp2px()
                            }
                        }
                    }
                }
                (this as FrameLayout).addView(listItem)
            }
        } else {
            convertView
        }
        // Recycled views skip construction, so this lookup only works if every convertView was
        // built by the branch above.
        val listItem = (itemView as ViewGroup).getChildAt(0) as OListItemGeneral
        initView(app, listItem)
        return itemView
    }

    private fun initView(app: AppInfo, itemView: OListItemGeneral) {
        // If the icon view is not found, only the title is set.
        itemView.mLeadingElement.findViewById<ImageView>(R.id.app_list_item_iv)?.setImageDrawable(app.icon)
        itemView.setTitleString(app.name)
    }
}
