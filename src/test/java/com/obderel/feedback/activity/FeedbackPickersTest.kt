/*
 * Checks the form's three picker screens, category, app and frequency. Each is opened from a form
 * row, driven through its list or rows and finished, and its result is handed back to the form via
 * FormStart's opened and answer. Launcher apps are installed in the shadow package manager, so the
 * app picker has entries, and which of them it lists depends on the chosen category. Further cases
 * cover apps that share one process, a category from a live recording that must be dropped before
 * another is chosen, and a new category that clears the chosen app.
 */
package com.obderel.feedback.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.LinearLayout
import android.widget.GridView
import android.widget.ListView
import com.obderel.feedback.R
import com.obderel.feedback.activity.FormStart.answer
import com.obderel.feedback.activity.FormStart.form
import com.obderel.feedback.activity.FormStart.idle
import com.obderel.feedback.activity.FormStart.opened
import com.obderel.feedback.activity.FormStart.v
import com.obderel.feedback.bean.Frequency
import com.obderel.feedback.bean.ProblemType
import com.obderel.oui.lisitem.OListItemGeneral
import com.obderel.feedback.widget.OListItemTrailing
import com.obderel.oui.searchbar.OSearchBar
import android.view.View
import com.obderel.feedback.bean.AppInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The form's pickers: category, app and frequency, each through its own screen and result contract. */
@RunWith(RobolectricTestRunner::class)
class FeedbackPickersTest {

    @Test
    fun chooseCategory() {
        val form = form()
        val item = form.v<OListItemTrailing>(R.id.item_select_category)
        item.performClick()
        val picker = opened(form, SelectCategoryActivity::class.java).get()
        val list = picker.v<ListView>(R.id.select_list)
        // Before any search the full list has more than five rows.
        assertTrue(list.adapter.count > 5)

        picker.v<OSearchBar>(R.id.search_bar).getInputView().setText("third")
        // Idling lets the filter's posted result reach the adapter.
        idle()
        assertEquals(1, list.adapter.count)
        picker.v<OSearchBar>(R.id.search_bar).getInputView().setText("")
        // Clearing the search brings back one row per entry of allProblems.
        assertEquals(ProblemType.allProblems().size, list.adapter.count)
        picker.v<OSearchBar>(R.id.search_bar).getInputView().setText("third")
        val row = list.adapter.getView(0, null, list)
        // Each row holds a grid of category chips, and the filtered row's first chip is the
        // third-party-app type.
        val chips = row.findViewById<GridView>(R.id.category_gird_view)!!
        assertEquals(ProblemType.THIRD_APP_ISSUE, chips.adapter.getItem(0))
        chips.performItemClick(chips.adapter.getView(0, null, chips), 0, 0)
        // Picking a chip finishes the picker; the form sees the choice once answer passes the
        // result back.
        assertTrue(picker.isFinishing)

        answer(form, picker)
        assertEquals(form.getString(R.string.category_item_third_app), item.getTrailingSubTitleText().toString())
    }

    /** An app the launcher lists, as the package manager holds it. */
    private fun launcherApp(pkg: String, label: String, system: Boolean, process: String = pkg) {
        // Installs a package with a label for the picker to show, with FLAG_SYSTEM set for system
        // apps.
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                // processName defaults to the package name; a test can pass a shared name to put
                // two apps in one process.
                processName = process
                nonLocalizedLabel = label
                flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
            }
        })
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main)
        // A MAIN activity with the LAUNCHER category is registered so that launcher queries find
        // the package.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun chooseApp() {
        launcherApp("com.android.settings", "Settings", true)
        launcherApp("org.example.notes", "Notes", false)
        launcherApp("org.example.maps", "Maps", false)
        // Only the third-party-app category shows the app row.
        val form = form(extras = { putExtra("problem_name", "Third-party app") })
        val item = form.v<OListItemTrailing>(R.id.item_select_app)
        assertEquals(View.VISIBLE, item.visibility)
        item.performClick()
        val picker = opened(form, SelectAppActivity::class.java).get()
        val list = picker.v<ListView>(R.id.select_list)
        val names = appNames(list)
        assertTrue(names.containsAll(listOf("Maps", "Notes")))
        // For this category the system app is left out, while both non-system apps are listed.
        assertFalse("Settings" in names)

        // "No" matches Notes but neither Maps nor the excluded Settings, leaving a single row.
        picker.v<OSearchBar>(R.id.search_bar).getInputView().setText("No")
        idle()
        assertEquals(1, list.adapter.count)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertTrue(picker.isFinishing)

        answer(form, picker)
        assertEquals("Notes", item.getTrailingSubTitleText().toString())
    }

    @Test
    fun appsSharingAProcessListedByPackage() {
        // two apps of one vendor that run in one shared process
        launcherApp("org.example.mail", "Mail", false, process = "org.example.shared")
        launcherApp("org.example.calendar", "Calendar", false, process = "org.example.shared")
        val form = form(extras = { putExtra("problem_name", "Third-party app") })
        form.v<View>(R.id.item_select_app).performClick()
        val picker = opened(form, SelectAppActivity::class.java).get()
        val list = picker.v<ListView>(R.id.select_list)
        val names = appNames(list)
        assertTrue(names.toString(), names.containsAll(listOf("Calendar", "Mail")))
        // The click goes by the position of "Mail" in the adapter's items, so the result does not
        // depend on list order.
        list.performItemClick(null, names.indexOf("Mail"), 0)
        answer(form, picker)
        assertEquals("Mail", form.v<OListItemTrailing>(R.id.item_select_app).getTrailingSubTitleText().toString())
        // The stored package is the app's own, not the name of the process it shares.
        assertEquals("org.example.mail", form.mFeedbackActivityState.problemPackageName)
    }

    @Test
    fun chooseFrequency() {
        val form = form()
        val item = form.v<OListItemTrailing>(R.id.item_select_issue_frequency)
        assertEquals(Frequency.ONCE.description, item.getTrailingSubTitleText().toString())
        item.performClick()
        val picker = opened(form, SelectFrequencyActivity::class.java).get()
        val rows = picker.v<LinearLayout>(R.id.frequency_container)
        // A row counts as marked when its trailing element holds a view; only the current
        // frequency, ONCE, is expected to have one.
        val marked = (0 until rows.childCount).map { rows.getChildAt(it) as OListItemGeneral }
            .filter { it.mTrailingElement.childCount > 0 }.map { it.titleString }
        assertEquals(listOf(Frequency.ONCE.description), marked)

        // The third row is expected to be OFTEN.
        rows.getChildAt(2).performClick()
        answer(form, picker)
        assertEquals(Frequency.OFTEN.description, item.getTrailingSubTitleText().toString())
    }

    @Test
    fun realTimeCategoryAsksFirst() {
        // the form back from a live recording
        val form = form(extras = {
            action = "com.obderel.feedback.FeedbackActivity.action.RESUME_FROM_COLLECT"
            putExtra("com.obderel.feedback.FeedbackActivity.extra.PROBLEM_TYPE", ProblemType.COMM_WIFI)
            putExtra("com.obderel.feedback.FeedbackActivity.extra.LOG_PATH", "/sdcard/obderel/feedback/realtime/1")
        })
        // The form resumed from collection shows the recorded category.
        val item = form.v<OListItemTrailing>(R.id.item_select_category)
        assertEquals("Wi-Fi", item.getTrailingSubTitleText().toString())
        item.performClick()
        // Nothing is started for result; instead a dialog first asks whether to drop the real-time
        // log.
        assertNull(shadowOf(form).peekNextStartedActivityForResult())
        val drop = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(form.getString(R.string.drop_realtime_log), drop.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Agreeing resets the category to Unknown and clears the stored log.
        drop.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Unknown", item.getTrailingSubTitleText().toString())
        assertNull(form.mFeedbackActivityState.realTimeLog)

        // With the log gone, the row opens the category picker as usual.
        item.performClick()
        val picker = opened(form, SelectCategoryActivity::class.java).get()
        val list = picker.v<ListView>(R.id.select_list)
        picker.v<OSearchBar>(R.id.search_bar).getInputView().setText("Wi-Fi")
        idle()
        val chips = list.adapter.getView(0, null, list).findViewById<GridView>(R.id.category_gird_view)!!
        // Picking Wi-Fi shows a collect dialog naming the category instead of finishing the picker
        // at once.
        chips.performItemClick(null, 0, 0)
        val record = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(form.getString(R.string.collect_description_dialog_info, "Wi-Fi"), record.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // not now: the picker goes back with the category it was given
        record.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(picker.isFinishing)
        answer(form, picker)
        // The picker was given Unknown after the drop, so the form's type stays UNKNOWN.
        assertEquals(ProblemType.UNKNOWN, form.mFeedbackActivityState.problemType)
    }

    /**
     * Reads the names of the adapter's AppInfo items in list order, so an index found here is a
     * position that performItemClick accepts.
     */
    private fun appNames(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as AppInfo).name }

    @Test
    fun newCategoryDropsTheApp() {
        launcherApp("com.android.settings", "Settings", true)
        launcherApp("org.example.notes", "Notes", false)
        val form = form(extras = { putExtra("problem_name", "Third-party app") })
        val item = form.v<OListItemTrailing>(R.id.item_select_app)
        item.performClick()
        var picker: Activity = opened(form, SelectAppActivity::class.java).get()
        val apps = picker.v<ListView>(R.id.select_list)
        apps.performItemClick(null, appNames(apps).indexOf("Notes"), 0)
        answer(form, picker)
        assertEquals("Notes", item.getTrailingSubTitleText().toString())

        form.v<View>(R.id.item_select_category).performClick()
        picker = opened(form, SelectCategoryActivity::class.java).get()
        picker.v<OSearchBar>(R.id.search_bar).getInputView().setText("Other features")
        val list = picker.v<ListView>(R.id.select_list)
        list.adapter.getView(0, null, list).findViewById<GridView>(R.id.category_gird_view)!!.performItemClick(null, 0, 0)
        answer(form, picker)
        assertEquals(ProblemType.SYSTEM_OTHER_FEATURES, form.mFeedbackActivityState.problemType)
        // Choosing another category clears the app chosen before, leaving an empty subtitle.
        assertEquals("", item.getTrailingSubTitleText().toString())
        // other features are about system apps only
        item.performClick()
        // For other features the picker lists the system app and leaves out the third-party one.
        val names = appNames(opened(form, SelectAppActivity::class.java).get().v(R.id.select_list))
        assertTrue("Settings" in names)
        assertFalse("Notes" in names)
    }
}
