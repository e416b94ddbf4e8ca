/*
 * Drives the launcher activity once under Robolectric and reports what a user would see. It
 * registers the device hosts, starts FeedbackActivity and idles the main looper. It then prints
 * every visible text and draws the screen to a PNG, with the latest dialog on top. When the agree
 * property is true, it clicks the dialog's positive button and does the same again. show does the
 * printing and drawing, collectTexts walks the view tree, and layout measures a view to fixed
 * bounds.
 */
package com.obderel.feedback

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obderel.feedback.activity.FeedbackActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start: the launcher screen as a first-time user sees it, then, with -Dagree=true, the
 * agreement tapped and the feedback form. Prints the texts on screen and writes PNGs under target/.
 * Run: mvn -B -q test -Dtest=AppStart -Dagree=true
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // Registered before the activity is built, so its create path already finds the OLog
        // provider and the host objects.
        val hosts = StartHosts.register()
        // the device's analytics id, as the system's device-id provider holds it
        hosts.deviceIds.setId("getDeviceId", "7000000000000001")

        // Falls back to an explicit FeedbackActivity intent when the package manager resolves no
        // launcher intent.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).setClassName(app, FeedbackActivity::class.java.name)
        val controller = Robolectric.buildActivity(FeedbackActivity::class.java, launcher).setup()
        // Runs what the activity posted during setup, so a dialog shown through the looper is up
        // before it is looked for.
        idle()

        // Null when no dialog was shown; both show and the agree check below handle that.
        val dialog = ShadowDialog.getLatestDialog()
        show("privacy agreement", controller.get(), dialog)

        if (System.getProperty("agree") == "true" && dialog is AlertDialog && dialog.isShowing) {
            // as the user taps it
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            show("feedback form", controller.get(), null)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun show(name: String, activity: FeedbackActivity, dialog: Dialog?) {
        println("=== $name (${activity.javaClass.simpleName}) ===")
        val texts = ArrayList<String>()
        collectTexts(activity.window.decorView, texts)
        if (dialog != null && dialog.isShowing) {
            collectTexts(dialog.window!!.decorView, texts)
        }
        texts.forEach { println(it) }

        val decor = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        // With the w411dp-h914dp-xhdpi qualifiers, at 2 pixels per dp, this is 822 by 1828 pixels.
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        layout(decor, metrics.widthPixels, metrics.heightPixels, View.MeasureSpec.EXACTLY)
        decor.draw(canvas)
        if (dialog != null && dialog.isShowing) {
            val dialogView = dialog.window!!.decorView
            // The dialog gets exactly 90% of the width (822 * 9 / 10 = 739 with integer division)
            // and at most the screen height, so it keeps its own content height.
            layout(dialogView, metrics.widthPixels * 9 / 10, metrics.heightPixels, View.MeasureSpec.AT_MOST)
            canvas.save()
            // Centres the dialog by putting half of the unused width and height on each side.
            canvas.translate((metrics.widthPixels - dialogView.width) / 2f, (metrics.heightPixels - dialogView.height) / 2f)
            dialogView.draw(canvas)
            canvas.restore()
        }
        // Spaces become dashes, so "privacy agreement" is written to
        // target/app-start-privacy-agreement.png. The path is relative to the working directory,
        // and target must already exist or the stream throws.
        val file = File("target/app-start-${name.replace(' ', '-')}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to ${file.absolutePath}")
    }

    private fun layout(view: View, width: Int, height: Int, heightMode: Int) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, heightMode)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            val text = view.text?.toString().orEmpty()
            when {
                text.isNotBlank() -> out.add(text)
                // An empty EditText is listed by its hint in brackets, so empty fields still show
                // up in the output.
                view is EditText && !view.hint.isNullOrBlank() -> out.add("[${view.hint}]")
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
        }
    }
}
