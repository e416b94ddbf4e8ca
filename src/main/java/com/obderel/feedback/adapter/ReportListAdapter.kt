/*
 * Shows each complaint report as a list row. The title is its description, the subtitle is its
 * type plus creation month and day, and a trailing label shows the report state. getView reuses
 * convertView by casting it to OListItemTrailing, so every recycled row it receives must be one
 * this adapter created. updateData only swaps the list reference. The adapter view redraws only
 * once notifyDataSetChanged is called afterwards.
 */
package com.obderel.feedback.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.obderel.feedback.R
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.State
import com.obderel.feedback.widget.OListItemTrailing
import java.text.SimpleDateFormat

class ReportListAdapter(private val mContext: Context, private var mReportList: List<ComplainReport>) :
    BaseAdapter() {

    /**
     * Replaces the list without copying it and without notifying observers.
     */
    fun updateData(reports: List<ComplainReport>) {
        mReportList = reports
    }
    override fun getCount(): Int {
        return mReportList.size
    }

    /**
     * Returns the report type directly, narrowing BaseAdapter's Any return.
     */
    override fun getItem(position: Int): ComplainReport {
        return mReportList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: OListItemTrailing = if (convertView == null) {
            OListItemTrailing(mContext)
        } else {
            // The cast throws if a row of another type is handed back for reuse.
            convertView as OListItemTrailing
        }
        val report: ComplainReport = mReportList[position]
        initView(report, view)
        // The row background is set again on every bind, whether the row is new or recycled.
        view.setBackgroundResource(R.drawable.list_item_background)
        return view
    }

    @SuppressLint("SimpleDateFormat")
    private fun initView(report: ComplainReport, view: OListItemTrailing) {
        view.titleString = report.problemDescription
        // The type and the two-digit month and day are joined by a space, e.g. type "Crash"
        // created on 5 March gives "Crash 03-05".
        view.subTitleString = report.problemType + " " + SimpleDateFormat("MM-dd").format(report.createTime)
        // Each listed state sets both the label text and its color, because a recycled row would
        // otherwise keep the previous report's label. A state not listed here reaches the empty
        // else branch and leaves the label as it was.
        when (report.state) {
            State.CREATING -> {
                view.getTrailingSubTitle().setText(R.string.report_state_creating)
                view.getTrailingSubTitle().setTextColor(mContext.getColor(com.obderel.common.oui.R.color.oui_text_2))
            }
            State.WAITING_FOR_COLLECTING -> {
                view.getTrailingSubTitle().setText(R.string.report_state_waiting_for_creating)
                view.getTrailingSubTitle().setTextColor(mContext.getColor(com.obderel.common.oui.R.color.oui_text_2))
            }
            State.COLLECTING -> {
                view.getTrailingSubTitle().setText(R.string.report_state_collecting)
                view.getTrailingSubTitle().setTextColor(mContext.getColor(com.obderel.common.oui.R.color.oui_text_2))
            }
            State.COLLECT_SUCCESS -> {
                view.getTrailingSubTitle().setText(R.string.report_state_collect_success)
                view.getTrailingSubTitle().setTextColor(mContext.getColor(com.obderel.common.oui.R.color.oui_text_2))
            }
            // Collection failure is one of only two states shown in red; the rest use the
            // secondary text color.
            State.COLLECT_FAILED -> {
                view.getTrailingSubTitle().setText(R.string.report_state_collect_failed)
                view.getTrailingSubTitle().setTextColor(mContext.getColor(R.color.red))
            }
            // Both waiting states share one "waiting for send" label.
            State.WAITING_FOR_SEND, State.WAITING_FOR_THERMAL -> {
                view.getTrailingSubTitle().setText(R.string.report_state_waiting_for_send)
                view.getTrailingSubTitle().setTextColor(mContext.getColor(com.obderel.common.oui.R.color.oui_text_2))
            }
            State.WAITING_FOR_WIFI -> {
                view.getTrailingSubTitle().setText(R.string.report_state_waiting_for_wifi)
                view.getTrailingSubTitle().setTextColor(mContext.getColor(com.obderel.common.oui.R.color.oui_text_2))
            }
            State.SENDING -> {
                view.getTrailingSubTitle().setText(R.string.report_state_sending)
                view.getTrailingSubTitle().setTextColor(mContext.getColor(com.obderel.common.oui.R.color.oui_text_2))
            }
            State.SEND_SUCCESS -> {
                view.getTrailingSubTitle().setText(R.string.report_state_send_success)
                view.getTrailingSubTitle().setTextColor(mContext.getColor(com.obderel.common.oui.R.color.oui_text_2))
            }
            // The other red state: a send failure.
            State.SEND_FAILED -> {
                view.getTrailingSubTitle().setText(R.string.report_state_send_failed)
                view.getTrailingSubTitle().setTextColor(mContext.getColor(R.color.red))
            }
            State.DELETED -> {
                view.getTrailingSubTitle().setText(R.string.report_state_delete)
                view.getTrailingSubTitle().setTextColor(mContext.getColor(com.obderel.common.oui.R.color.oui_text_2))
            }
            else -> {}
        }
    }
}
