/*
 * Builds the card view for one appended feedback report inside a shared ViewCardBinding layout
 * with left-top, right-top and bottom containers. createCard is the entry point: LOGS reports go
 * to createLogItemCard, and other types go to createItemCard. Afterwards the bottom container is
 * hidden when nothing was placed in it. The report's State chooses the visible parts through the
 * private lookups getIcon, getDes and getTagColor, and createHint chooses between a timestamp and
 * a colored status tag. Resend and media-preview taps are forwarded to the
 * AppendReportOperateListener passed in.
 */
package com.obderel.feedback.adapter

import android.content.res.ColorStateList
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.obderel.common.oui.R
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.bean.AppendReport
import com.obderel.feedback.bean.State
import com.obderel.feedback.bean.State.*
import com.obderel.feedback.databinding.BtBottomBinding
import com.obderel.feedback.databinding.BtRtBinding
import com.obderel.feedback.databinding.ViewCardBinding
import com.obderel.oui.progress.ODownloadProgressView
import com.obderel.oui.tag.OTextTag

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.roundToInt

/**
 * Fills only the two top containers: a state icon or progress view, a state label 4dp after it,
 * and on the right either a resend button or the creation time. Nothing is added to the bottom
 * container, so createCard always hides it for log cards.
 */
private fun Context.createLogItemCard(
    appendReport: AppendReport,
    appendReportOperateListener: AppendReportListAdapter.AppendReportOperateListener
): ViewCardBinding = ViewCardBinding.inflate(LayoutInflater.from(this)).also {
    // Only SEND_FAILED, COLLECT_FAILED and SEND_SUCCESS get a static icon from getIcon. Every
    // other state, COLLECT_SUCCESS included, gets a progress view instead.
    when (appendReport.state) {
        SEND_FAILED,
        COLLECT_FAILED,
        SEND_SUCCESS -> ImageView(this)
            .apply {
                setImageResource(appendReport.state.getIcon())
            }
            .also { icon ->
                it.leftTopContainer.addView(
                    icon,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        // Centers the icon within its full-height slot of the container.
                        gravity = Gravity.CENTER
                    }
                )
            }
        else -> ODownloadProgressView(this)
            .apply {
                setSize(2)
                setCurrentState(0)
            }.also { icon ->
                it.leftTopContainer.addView(icon)
            }
    }

    TextView(
        ContextThemeWrapper(
            this,
            R.style.Label_L_Thin
        )
    )
        .apply {
            // SEND_SUCCESS uses a log-specific success string in place of getDes's generic one;
            // every other state shows getDes's text.
            setText(
                if (appendReport.state != SEND_SUCCESS) {
                    appendReport.state.getDes()
                } else {
                    com.obderel.feedback.R.string.report_state_send_log_success
                }
            )
            setTextColor(
                getColor(
                    com.obderel.common.oui.R.color.oui_text_1
                )
            )
            gravity = Gravity.CENTER
        }
        .also { des ->
            it.leftTopContainer.addView(
                des,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.CENTER
                    // The 4dp gap is converted with the system display density and rounded to the
                    // nearest pixel, so at density 2.0 it becomes 8px.
                    marginStart = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4f,
                        Resources.getSystem().displayMetrics
                    ).roundToInt()
                }
            )
        }

    // Right-top content: failed states get a resend button, either success state gets the creation
    // time, and the other states leave it empty. The null from the else branch is discarded
    // because also returns the binding.
    when (appendReport.state) {
        SEND_FAILED,
        COLLECT_FAILED -> BtRtBinding
            .inflate(LayoutInflater.from(this))
            .root
            .apply {
                text = getString(
                    com.obderel.feedback.R.string.append_logs_resend
                )
                // Hands the same report back, so the listener decides how to resend it; the card
                // changes no state itself.
                setOnClickListener {
                    appendReportOperateListener.onResendRequest(appendReport)
                }
                gravity = Gravity.CENTER
            }.also { resend ->
                it.rightTopContainer.addView(resend)
            }
        SEND_SUCCESS,
        COLLECT_SUCCESS -> {
            TextView(
                ContextThemeWrapper(
                    this,
                    R.style.Label_M_Thin
                )
            )
                .apply {
                    // Formats createTime with the device's default locale, using the same pattern
                    // as createHint.
                    text = SimpleDateFormat(
                        "yyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                    ).format(appendReport.createTime)
                    setTextColor(
                        getColor(
                            com.obderel.common.res.R.color.oui_text_3
                        )
                    )
                    gravity = Gravity.CENTER
                }
                .also { createTime ->
                    it.rightTopContainer.addView(
                        createTime,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                    )
                }
        }
        else -> null
    }
}

/**
 * Builds the card for TEXT, IMAGE and VIDEO reports. It places a user-name label top-left,
 * createHint's status top-right and the content in the bottom container. For failed states it also
 * adds a resend button below the content.
 */
private fun Context.createItemCard(
    appendReport: AppendReport,
    appendReportOperateListener: AppendReportListAdapter.AppendReportOperateListener
): ViewCardBinding = ViewCardBinding.inflate(LayoutInflater.from(this)).also {
    TextView(
        ContextThemeWrapper(
            this,
            R.style.Label_M_Thin
        )
    )
        .apply {
            setText(com.obderel.feedback.R.string.append_local_user_name)
            setTextColor(
                getColor(
                    com.obderel.common.res.R.color.oui_text_3
                )
            )
            gravity = Gravity.CENTER
        }
        .also { name ->
            it.leftTopContainer.addView(name)
        }

    createHint(appendReport).also { hint ->
        it.rightTopContainer.addView(hint)
    }

    when (appendReport.type) {
        AppendReport.Type.TEXT -> {
            TextView(
                ContextThemeWrapper(
                    this,
                    R.style.Body_M
                )
            ).apply {
                text = appendReport.text
                setTextColor(
                    getColor(
                        com.obderel.common.oui.R.color.oui_text_1
                    )
                )
            }.also { report ->
                it.bottomContainer.addView(report)
            }
        }
        AppendReport.Type.IMAGE,
        AppendReport.Type.VIDEO -> {
            // Images and videos share one path. The field that matches the type is turned into a
            // list by mediasString2List, and each entry is wrapped as a MediaItem tagged with the
            // report's type, so a single grid never mixes the two kinds.
            AppendReport.mediasString2List(
                if (appendReport.type == AppendReport.Type.IMAGE) {
                    appendReport.images
                } else {
                    appendReport.videos
                }
            ).map { str ->
                MediaItemAdapter.MediaItem(
                    if (appendReport.type == AppendReport.Type.IMAGE) {
                        MediaItemAdapter.MediaItem.MediaType.IMAGE
                    } else {
                        MediaItemAdapter.MediaItem.MediaType.VIDEO
                    },
                    str
                )
            }.also { list ->
                GridView(this).let { gridView ->
                    gridView.numColumns = 5
                    // The grid has five columns, so 7 entries fill one row and two cells of a
                    // second. The adapter gets the grid, the application's shared bitmap cache,
                    // the items and a callback that forwards a tapped item to the listener for
                    // preview.
                    MediaItemAdapter(
                        this,
                        gridView,
                        FeedbackApplication.getInstance().bitmapLruCache,
                        list,
                        { mediaItem ->
                            appendReportOperateListener.onPreviewMediaRequested(mediaItem)
                        }
                    ).also { adapter ->
                        gridView.adapter = adapter
                        adapter.notifyDataSetChanged()
                    }
                    it.bottomContainer.addView(
                        gridView,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            }
        }
        // createCard sends LOGS reports to createLogItemCard, so this branch is reached only if
        // createItemCard is called with a LOGS report, and nothing shown does that.
        AppendReport.Type.LOGS -> throw NotImplementedError()
    }

    // Failed reports get a full-width resend button under the content, placed 12dp below it (36px
    // at density 3.0). Other states add nothing here.
    when (appendReport.state) {
        SEND_FAILED,
        COLLECT_FAILED -> BtBottomBinding
            .inflate(LayoutInflater.from(this))
            .root
            .apply {
                setOnClickListener {
                    appendReportOperateListener.onResendRequest(appendReport)
                }
                setText(com.obderel.feedback.R.string.append_logs_resend)
            }
            .also { resend ->
                it.bottomContainer.addView(
                    resend,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        topMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            Resources.getSystem().displayMetrics
                        ).roundToInt()
                    }
                )
            }
        else -> null
    }
}

/**
 * Chooses the builder by type, then hides the bottom container when the builder left it empty.
 * With the builders above, only log cards leave it empty, because TEXT, IMAGE and VIDEO cards
 * always add a view there.
 */
fun Context.createCard(
    report: AppendReport,
    appendReportOperateListener: AppendReportListAdapter.AppendReportOperateListener
): ViewCardBinding = if (report.type != AppendReport.Type.LOGS) {
    createItemCard(report, appendReportOperateListener)
} else {
    createLogItemCard(report, appendReportOperateListener)
}.also { view ->
    if (view.bottomContainer.childCount == 0) {
        // GONE rather than INVISIBLE, so the empty container takes no space in the card.
        view.bottomContainer.visibility = View.GONE
    }
}

/**
 * Top-right status for item cards. SEND_SUCCESS shows the formatted creation time; every other
 * state shows a tag with getDes's text and getTagColor's colors.
 */
fun Context.createHint(report: AppendReport): View =
    if (report.state == SEND_SUCCESS) {
        TextView(
            ContextThemeWrapper(
                this,
                R.style.Label_M_Thin
            )
        ).apply {
            text = SimpleDateFormat(
                "yyy-MM-dd HH:mm:ss",
                Locale.getDefault()
            ).format(report.createTime)
            setTextColor(
                getColor(
                    com.obderel.common.res.R.color.oui_text_3
                )
            )
            gravity = Gravity.CENTER
        }
    } else {
        OTextTag(
            ContextThemeWrapper(
                this,
                R.style.OTag_Text_Large_RoundedRectangle
            )
        ).apply {
            setText(report.state.getDes())
            // Both values are color resource ids, with the text color first and the background
            // second, and each is resolved with getColor before use.
            val (textColor, bgColor) = report.state.getTagColor()
            setTextColor(getColor(textColor))
            // Building the background here replaces any background from the style and gives the
            // tag the state's color with 6dp rounded corners.
            background = getOTextTagBackground(
                getColor(bgColor)
            )
            gravity = Gravity.CENTER
        }
    }

/**
 * createLogItemCard passes in only the two failed states and SEND_SUCCESS; any other state would
 * fall to the uploading icon.
 */
@DrawableRes
private fun State.getIcon(): Int = when (this) {
    SEND_FAILED,
    COLLECT_FAILED -> com.obderel.feedback.R.drawable.append_logs_failed
    SEND_SUCCESS -> com.obderel.feedback.R.drawable.append_logs_confirm
    else -> com.obderel.feedback.R.drawable.append_logs_uploading
}

/**
 * The when has no else branch, so every State value is listed and a new value must be added here
 * before the code compiles. WAITING_FOR_SEND and WAITING_FOR_THERMAL share one text.
 */
@StringRes
private fun State.getDes(): Int = when (this) {
    SEND_FAILED -> com.obderel.feedback.R.string.report_state_send_failed
    COLLECT_FAILED -> com.obderel.feedback.R.string.report_state_collect_failed
    SEND_SUCCESS -> com.obderel.feedback.R.string.report_state_send_success
    COLLECT_SUCCESS -> com.obderel.feedback.R.string.report_state_collect_success
    CREATING -> com.obderel.feedback.R.string.report_state_creating
    WAITING_FOR_COLLECTING -> com.obderel.feedback.R.string.report_state_waiting_for_creating
    COLLECTING -> com.obderel.feedback.R.string.report_state_collecting
    WAITING_FOR_SEND, WAITING_FOR_THERMAL -> com.obderel.feedback.R.string.report_state_waiting_for_send
    WAITING_FOR_WIFI -> com.obderel.feedback.R.string.report_state_waiting_for_wifi
    SENDING -> com.obderel.feedback.R.string.report_state_sending
    DELETED -> com.obderel.feedback.R.string.report_state_delete
}

// Text color and background color resources of the state tag
private fun State.getTagColor(): OTextTagColors = when (this) {
    // Lists every state with no else, like getDes. Successes, failures, all four waiting states
    // and the three in-progress states each share one pair, and DELETED has its own.
    SEND_SUCCESS,
    COLLECT_SUCCESS -> OTextTagColors(
        com.obderel.common.oui.R.color.oui_b_green_7,
        com.obderel.common.oui.R.color.oui_b_green_2
    )
    SEND_FAILED,
    COLLECT_FAILED -> OTextTagColors(
        com.obderel.common.oui.R.color.oui_b_red_7,
        com.obderel.common.oui.R.color.oui_b_red_2
    )
    WAITING_FOR_COLLECTING,
    WAITING_FOR_SEND,
    WAITING_FOR_WIFI, WAITING_FOR_THERMAL -> OTextTagColors(
        com.obderel.common.oui.R.color.oui_b_salmon_7,
        com.obderel.common.oui.R.color.oui_b_salmon_2
    )
    SENDING,
    COLLECTING,
    CREATING -> OTextTagColors(
        com.obderel.common.res.R.color.oui_accent_7,
        com.obderel.common.res.R.color.oui_accent_bg_light
    )
    DELETED -> OTextTagColors(
        com.obderel.common.res.R.color.oui_on_accent_default,
        com.obderel.common.res.R.color.oui_text_3
    )
}

/**
 * Builds a solid rounded rectangle for tag backgrounds. The 6dp radius is converted with the
 * system density and kept as a float, for example 16.5px at density 2.75.
 */
fun getOTextTagBackground(@ColorInt color: Int): GradientDrawable = GradientDrawable().apply {
    cornerRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        6f,
        Resources.getSystem().displayMetrics
    )
    // ColorStateList.valueOf gives the same color in every view state.
    setColor(ColorStateList.valueOf(color))
}
