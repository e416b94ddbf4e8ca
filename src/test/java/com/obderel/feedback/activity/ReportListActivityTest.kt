/*
 * Checks that the report list, opened from the form's list button, follows the DAO. An inserted
 * report appears with its description, a type-and-date subtitle and a state tag. A later state
 * change re-tags it in red, and a delete brings the empty view back. Each DAO change is followed
 * by idling the main looper, so the list's broadcast handling runs before the adapter is read.
 */
package com.obderel.feedback.activity

import android.os.Looper
import android.view.View
import android.widget.ListView
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.StartHosts
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.State
import com.obderel.feedback.privacy.PrivacyUtil
import com.obderel.feedback.widget.OListItemTrailing
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat

/**
 * My reports, the list: opened from the form's title-bar list button, it shows each stored report
 * (description, type and date, state tag) or the empty view, and follows the DAO's broadcasts.
 */
@RunWith(RobolectricTestRunner::class)
class ReportListActivityTest {

    @Test
    fun listFollowsAddedUpdatedDeletedReports() {
        val app = RuntimeEnvironment.getApplication() as FeedbackApplication
        // This is the same start-up that FormStart.form performs: hosts are registered and privacy
        // is agreed before the form is built.
        StartHosts.register()
        PrivacyUtil.agree(app)
        val form = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        form.findViewById<View>(R.id.title_bar_list)!!.performClick()
        val started = shadowOf(app).nextStartedActivity
        // The list is built from the intent the button started, so it opens exactly as the form
        // opened it.
        val controller = Robolectric.buildActivity(ReportListActivity::class.java, started).setup()
        val list = controller.get()
        // Idling lets the list's first load finish before the empty view is checked.
        idle()
        val listView = list.findViewById<ListView>(R.id.report_list)!!
        val empty = list.findViewById<View>(R.id.empty_view)!!
        assertEquals(View.VISIBLE, empty.visibility)

        // stored as ReportGenerateService stores a new report
        val report = ComplainReport()
        report.problemType = "Camera"
        report.problemDescription = "the preview freezes"
        // The report is inserted and then updated to WAITING_FOR_COLLECTING in two DAO calls, the
        // way a new report is stored.
        app.feedbackDAO.insertReport(report)
        report.state = State.WAITING_FOR_COLLECTING
        app.feedbackDAO.updateReport(report)
        idle()
        assertEquals(View.GONE, empty.visibility)
        assertEquals(1, listView.adapter.count)
        var item = listView.adapter.getView(0, null, listView) as OListItemTrailing
        assertEquals("the preview freezes", item.titleString)
        // The subtitle is the type, a space, then the creation date formatted as MM-dd.
        assertEquals("Camera " + SimpleDateFormat("MM-dd").format(report.createTime), item.subTitleString)
        // WAITING_FOR_COLLECTING is shown with the waiting-for-creating text.
        assertEquals(app.getString(R.string.report_state_waiting_for_creating), item.getTrailingSubTitleText())

        report.state = State.SEND_FAILED
        app.feedbackDAO.updateReport(report)
        idle()
        // A fresh view is requested from the adapter, since the earlier view was bound to the old
        // state.
        item = listView.adapter.getView(0, null, listView) as OListItemTrailing
        assertEquals(app.getString(R.string.report_state_send_failed), item.getTrailingSubTitleText())
        // A failed send is tagged in red.
        assertEquals(app.getColor(R.color.red), item.getTrailingSubTitle().currentTextColor)

        app.feedbackDAO.deleteComplainReport(report.id)
        idle()
        assertEquals(0, listView.adapter.count)
        assertEquals(View.VISIBLE, empty.visibility)
        // The screen is destroyed at the end so its receiver is not left registered.
        controller.destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
