/*
 * Builds a fresh FeedbackActivity under Robolectric and checks the privacy gate. With no agreement
 * on record, an alert dialog shows before any form view exists and before the application has a
 * DAO. Pressing the positive button records the agreement, creates the DAO and closes the dialog.
 * After that, the main form fields are present and visible.
 */
package com.obderel.feedback.activity

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.StartHosts
import com.obderel.feedback.privacy.PrivacyUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start job: a first-time user gets the privacy agreement instead of the form; agreeing runs
 * the Application's init and brings up the form.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityStartTest {

    @Test
    fun privacyGateThenForm() {
        val app = RuntimeEnvironment.getApplication() as FeedbackApplication
        StartHosts.register()
        val controller = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        // The dialog is raised by posted work, so the main looper is idled before it is fetched.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertNull(controller.get().findViewById<View>(R.id.item_select_category))
        assertNull(app.feedbackDAO)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The click's follow-up work is posted too, so the looper is idled again before the
        // agreement and DAO are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(PrivacyUtil.isPrivacyAgreed(app))
        assertNotNull(app.feedbackDAO)
        assertFalse(dialog.isShowing)
        val form = controller.get()
        for (id in intArrayOf(R.id.title_bar, R.id.item_select_category,
                R.id.radio_issue, R.id.item_select_issue_frequency, R.id.et_problem_description,
                R.id.image_item_custom_gird, R.id.video_item_custom_gird, R.id.user_info_phone,
                R.id.user_info_email)) {
            // The !! makes a missing id fail the test, so the loop checks that each view exists as
            // well as that it is visible.
            assertEquals(View.VISIBLE, form.findViewById<View>(id)!!.visibility)
        }
    }
}
