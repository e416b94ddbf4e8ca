/*
 * Supplies appended reports to an AdapterView, building each row with createCard and passing the
 * one listener through to every card.
 */
package com.obderel.feedback.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.obderel.feedback.bean.AppendReport

/**
 * appendReports is a var, so after it is replaced the owner must call notifyDataSetChanged for the
 * list to redraw.
 */
class AppendReportListAdapter(
    private val context: Context,
    var appendReports: List<AppendReport>,
    private val appendReportOperateListener: AppendReportOperateListener
) : BaseAdapter() {
    override fun getCount(): Int {
        return appendReports.size
    }

    override fun getItem(position: Int): AppendReport {
        return appendReports[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Builds a new card on every call; convertView is not reused.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return context.createCard(
            report = appendReports[position],
            appendReportOperateListener = appendReportOperateListener
        ).root
    }

    /**
     * Receives preview taps from media grids and resend taps from failed cards.
     */
    interface AppendReportOperateListener {
        fun onPreviewMediaRequested(mediaItem: MediaItemAdapter.MediaItem)
        fun onResendRequest(appendReport: AppendReport)
    }
}
