/*
 * Base adapter that appends a single footer view after a subclass's items and caps the total row
 * count. Subclasses give their own count through getCountF and build item views through getViewF.
 * getView sends the position just past the items to the footer.
 */
package com.obderel.feedback.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class FooterAdapter(
    private val footerView: View,
    private val maxValue: Int = 5
) : BaseAdapter() {

    /**
     * With 3 items the count is 4, footer included. With 5 items, 6 is capped to 5, so the
     * footer's position is never requested and it disappears.
     */
    override fun getCount(): Int =
        (getCountF() + 1).coerceAtMost(maxValue)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
        if (position == getCountF()) {
            footerView
        } else {
            getViewF(
                position,
                convertView.takeIf { it != footerView },
                parent
            )
        }

    abstract fun getCountF(): Int

    abstract fun getViewF(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View
}
