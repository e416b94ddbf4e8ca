/*
 * Exercises the feedback form opened through FormStart and reads outcomes from Robolectric
 * shadows: toasts, dialogs, queued service and activity starts, the clipboard and system
 * properties. The tests cover the issue and suggestion toggle with its frequency row, and the
 * description counter with its over-limit error. They check that contact fields carry into the
 * next launch and how the submit button is enabled. They also cover submit's refusals for no
 * description, no network and cellular data, the settings popover and sheet, copying the device
 * id, and the log-persist switch revealed by a long press.
 */
package com.obderel.feedback.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.obderel.feedback.BuildConfig
import com.obderel.feedback.R
import com.obderel.feedback.activity.FormStart.form
import com.obderel.feedback.activity.FormStart.idle
import com.obderel.feedback.activity.FormStart.launch
import com.obderel.feedback.activity.FormStart.v
import com.obderel.feedback.privacy.SettingsDialog
import com.obderel.feedback.util.Util
import com.obderel.feedback.widget.FeedbackTitleBar
import com.obderel.feedback.widget.OListItemTrailing
import com.obderel.oui.checkbox.OCheckBox
import com.obderel.oui.forms.OInputView
import com.obderel.oui.popover.OPopoverLayout
import com.obderel.oui.popover.menu.OPopoverEntranceMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast

/** The form's own fields, its send checks, settings, device id and the hidden log-persist switch. */
@RunWith(RobolectricTestRunner::class)
class FeedbackFormTest {

    /**
     * The error tip is taken as the input view's second child, so the cast breaks if OInputView
     * orders its children differently.
     */
    private fun errorTip(input: OInputView) = input.getChildAt(1) as TextView

    @Test
    fun typeDescriptionAndContact() {
        val form = form()
        val issue = form.v<OCheckBox>(R.id.radio_issue)
        val suggestion = form.v<OCheckBox>(R.id.radio_suggestion)
        val frequency = form.v<OListItemTrailing>(R.id.item_select_issue_frequency)
        assertTrue(issue.isChecked)
        assertEquals(View.VISIBLE, frequency.visibility)
        suggestion.performClick()
        assertTrue(suggestion.isChecked)
        assertFalse(issue.isChecked)
        assertEquals(View.GONE, frequency.visibility)

        val description = form.v<OInputView>(R.id.et_problem_description)
        val count = form.v<TextView>(R.id.tv_problem_description_tips)
        description.setText("screen stays black")
        // The counter shows length over limit: "screen stays black" has 18 characters, hence
        // 18/100.
        assertEquals("18/100", count.text.toString())
        assertEquals(View.GONE, errorTip(description).visibility)
        description.setText("x".repeat(130))
        assertEquals("130/100", count.text.toString())
        assertEquals(View.VISIBLE, errorTip(description).visibility)
        // The error names the excess: 130 characters against a limit of 100 leaves 30.
        assertEquals(form.getString(R.string.err_problem_description_tip, 30), errorTip(description).text.toString())

        form.v<OInputView>(R.id.user_info_phone).setText("5550100")
        form.v<OInputView>(R.id.user_info_email).setText("a@example.org")
        // After idling, a new launch is expected to refill phone and email but start with an empty
        // description.
        idle()
        val next = launch()
        assertEquals("5550100", next.v<OInputView>(R.id.user_info_phone).getText().toString())
        assertEquals("a@example.org", next.v<OInputView>(R.id.user_info_email).getText().toString())
        assertEquals("", next.v<OInputView>(R.id.et_problem_description).getText().toString())
    }

    /**
     * Drains every service start queued on the application and reports whether any of them asked
     * for report generation. Draining empties the queue, so a later call sees only starts made
     * after this one.
     */
    private fun generateStarted(): Boolean {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found = false
        while (true) {
            // nextStartedService removes the head of the queue and returns null once it is empty,
            // which ends the loop with the result so far.
            val intent: Intent = app.nextStartedService ?: return found
            found = found || intent.action == "com.obderel.feedback.ReportGenerateService.action.GENERATE_REPORT_BY_APP"
        }
    }

    @Test
    fun sendChecks() {
        val form = form(extras = { putExtra("problem_name", "Other problem") })
        val submit = form.v<View>(R.id.title_bar_confirm)
        assertFalse(submit.isEnabled)
        // performClick calls the listener even on a disabled view, so the handler itself must
        // refuse with the exception toast and start no generation.
        submit.performClick()
        assertEquals(form.getString(R.string.toast_exception), ShadowToast.getTextOfLatestToast())
        assertFalse(generateStarted())

        form.v<OInputView>(R.id.et_problem_description).setText("screen stays black")
        assertTrue(submit.isEnabled)
        val cm = form.getSystemService(ConnectivityManager::class.java)!!
        // An inactive default network makes submit stop at the no-network toast.
        shadowOf(cm).setDefaultNetworkActive(false)
        submit.performClick()
        assertEquals(form.getString(R.string.toast_no_network), ShadowToast.getTextOfLatestToast())
        assertFalse(generateStarted())

        shadowOf(cm).setDefaultNetworkActive(true)
        // A cellular transport with internet capability on the active network makes submit ask in
        // a dialog first, and nothing is generated until that dialog is answered.
        val cellular = ShadowNetworkCapabilities.newInstance()
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(cellular).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, cellular)
        submit.performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(form.getString(R.string.alert_dialog_4G_upload_clean), shadowOf(dialog).message.toString())
        assertFalse(generateStarted())
    }

    @Test
    fun settingsSheet() {
        val form = form()
        form.v<View>(R.id.title_bar_settings).performClick()
        // The settings button opens a popup window whose content is an OPopoverLayout; the menu is
        // its first child, and the menu's first entry leads to the settings sheet.
        val popover = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popover.isShowing)
        val menu = (popover.contentView as OPopoverLayout).getChildAt(0) as OPopoverEntranceMenuView
        menu.getChildAt(0).performClick()
        // Idling lets the posted dismissal of the popover and the showing of the sheet run.
        idle()
        assertFalse(popover.isShowing)

        val sheet = ShadowDialog.getLatestDialog() as SettingsDialog
        assertTrue(sheet.isShowing)
        assertEquals(form.getString(R.string.settings_info_version, BuildConfig.VERSION_NAME),
            sheet.findViewById<TextView>(R.id.settings_version)!!.text.toString())
        sheet.findViewById<View>(R.id.settings_item_privacy)!!.performClick()
        // The privacy entry must hand the policy URL string to an outside viewer with ACTION_VIEW.
        val browser = shadowOf(form).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(form.getString(R.string.url_privacy_policy), browser.dataString)
    }

    @Test
    fun copyDeviceIdAndLogPersist() {
        // The hosts hook sets the id the form gets for "getDeviceId", so the tip text and the
        // clipboard can be compared against it.
        val form = form(hosts = { it.deviceIds.setId("getDeviceId", "7000000000000001") })
        val tips = form.v<TextView>(R.id.device_id_tips)
        assertTrue(tips.text.endsWith("7000000000000001"))
        // The tip ends with the id, but a tap must copy only the id, without the label around it.
        tips.performClick()
        val clipboard = form.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("7000000000000001", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(form.getString(R.string.device_id_copied), ShadowToast.getTextOfLatestToast())

        val title = form.v<FeedbackTitleBar>(R.id.title_bar)
        val switch = form.v<Switch>(R.id.log_persist_enable)
        assertEquals(View.GONE, switch.visibility)
        // A long press on the title bar is what reveals the otherwise hidden switch.
        title.performLongClick()
        assertEquals(View.VISIBLE, switch.visibility)
        assertFalse(switch.isChecked)
        switch.performClick()
        idle()
        assertTrue(switch.isChecked)
        // Switching on writes three properties: the enable flag becomes "true" and both
        // logpersistd keys become "logcatd".
        assertEquals("true", Util.getProperty("logd.logpersistd.enable"))
        assertEquals("logcatd", Util.getProperty("logd.logpersistd"))
        assertEquals("logcatd", Util.getProperty("persist.logd.logpersistd"))
        // on user builds the switch also tells what it did
        ShadowSystemProperties.override("ro.system.build.type", "user")
        switch.performClick()
        idle()
        // Switching off on a user build shows the tips dialog, sets the enable flag to "false" and
        // empties the persist key.
        assertEquals(form.getString(R.string.log_persist_enable_tips), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message)
        assertEquals("false", Util.getProperty("logd.logpersistd.enable"))
        assertEquals("", Util.getProperty("persist.logd.logpersistd"))
    }

    @Test
    fun sendReadyRules() {
        // an app problem is not ready without the app
        var form = form(extras = { putExtra("problem_name", "Third-party app") })
        form.v<OInputView>(R.id.et_problem_description).setText("crashes")
        assertFalse(form.v<View>(R.id.title_bar_confirm).isEnabled)

        // A fresh launch with the other-problem category, which needs no app, so only the
        // description and frequency rules apply.
        form = launch { putExtra("problem_name", "Other problem") }
        val submit = form.v<View>(R.id.title_bar_confirm)
        val description = form.v<OInputView>(R.id.et_problem_description)
        // Exactly 100 characters is still allowed; 101 goes over the limit and disables submit.
        description.setText("x".repeat(100))
        assertTrue(submit.isEnabled)
        description.setText("x".repeat(101))
        assertFalse(submit.isEnabled)
        description.setText("x")
        // a suggestion drops the frequency, so an issue again needs it chosen anew
        form.v<View>(R.id.radio_suggestion).performClick()
        // A suggestion needs no frequency, so the one-character description alone enables submit.
        assertTrue(submit.isEnabled)
        form.v<View>(R.id.radio_issue).performClick()
        assertFalse(submit.isEnabled)
    }
}
