/*
 * Shows one complaint report with its appended follow-ups, and lets the user add text, image,
 * video or log follow-ups, resend the report or delete it. Start-up builds the result launchers,
 * the broadcast receivers and the bindings, and then initData observes the view model's LiveData
 * of ReportViewerActivityState. Each emission is stored in mReportViewerActivityState and drawn by
 * refreshView, which fills the header detail view, the state badge, the bottom controls and the
 * append list. Clicks and the two local broadcast receivers read that stored state and hand the
 * work to ReportViewerViewModel, whose new emissions redraw the screen. The receivers are
 * registered at the end of originalOnCreate and removed in originalOnDestroy, and both lifecycle
 * entry points first check privacy consent.
 */
package com.obderel.feedback.activity

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.GridView
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.adapter.AppendReportListAdapter
import com.obderel.feedback.adapter.AppendReportListAdapter.AppendReportOperateListener
import com.obderel.feedback.adapter.MediaItemAdapter
import com.obderel.feedback.adapter.MediaItemAdapter.MediaItem
import com.obderel.feedback.adapter.MediaItemAdapter.MediaItem.MediaType
import com.obderel.feedback.adapter.MediaItemAdapter.MediaRequestCallback
import com.obderel.feedback.adapter.getOTextTagBackground
import com.obderel.feedback.bean.AppendReport
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.State
import com.obderel.feedback.contract.AppendReportStateChangedContract
import com.obderel.feedback.contract.ComplainReportStateChangedContract
import com.obderel.feedback.contract.SelectMediaContract
import com.obderel.feedback.contract.SelectMediaInput
import com.obderel.feedback.databinding.ActivityReportViewerBinding
import com.obderel.feedback.databinding.ViewReportViewerDetailBinding
import com.obderel.feedback.privacy.LifeHookActivity
import com.obderel.feedback.service.ReportGenerateService
import com.obderel.feedback.service.ReportUploadService
import com.obderel.feedback.uistate.ReportViewerActivityState
import com.obderel.feedback.util.networkConfigSP
import com.obderel.feedback.util.NotificationUtil
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.util.TextUtil
import com.obderel.feedback.viewModel.ReportViewerViewModel
import com.obderel.oui.button.OButton

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.stream.Collectors

import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

/**
 * Acts as the single click listener for every button it wires up, and onClick tells them apart by
 * comparing views.
 */
class ReportViewerActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created in initView inside the title bar's right container, and recognised in onClick by
     * reference identity.
     */
    private var mReportDeleteButton: OButton? = null
    lateinit var mReportViewerViewModel: ReportViewerViewModel
    /**
     * Latest state pushed by the view model's LiveData. It is null until the first emission, so
     * the receivers and click handlers check it, or its complainReport, before using it.
     */
    var mReportViewerActivityState: ReportViewerActivityState? = null
    /**
     * Both launchers are registered in originalOnCreate before the activity starts, as
     * registerForActivityResult requires, and are used only from onClick.
     */
    private var mSelectImageLauncher: ActivityResultLauncher<SelectMediaInput>? = null
    private var mSelectVideoLauncher: ActivityResultLauncher<SelectMediaInput>? = null
    private var mBinding: ActivityReportViewerBinding? = null
    /**
     * Inflated without a parent and later added as the header row of the append report list, so
     * the report details scroll together with the follow-ups.
     */
    private var mDetailBinding: ViewReportViewerDetailBinding? = null
    private var mMediaItemAdapter: MediaItemAdapter? = null
    private var mMediaRequestCallback: MediaRequestCallback? = null
    private var mMediaGridView: GridView? = null
    private var mAppendReportListAdapter: AppendReportListAdapter? = null
    private var mAppendReportListView: ListView? = null
    private var mAppendReportOperateListener: AppendReportOperateListener? = null
    /**
     * Kept in fields so that originalOnDestroy can unregister the exact instances that were
     * registered; each is set to null after it is removed.
     */
    private var mComplainReportStateChangedReceiver: BroadcastReceiver? = null
    private var mAppendReportStateChangedReceiver: BroadcastReceiver? = null

    /**
     * Runs on the main looper, so delayed messages can touch views directly; it is used only to
     * show the add panel after a delay.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // This message is posted only by the addOther click, after the keyboard has been
                // dismissed.
                MSG_WHAT_SHOW_ADD_BOTTOM_VIEW -> setBottomAddVisible(true)
            }
        }
    }

    /**
     * The order matters: launchers are registered before the activity starts, receivers are built
     * before they are registered, and the bindings and view model must exist before initView and
     * initData use them. Registration comes last, so a broadcast can never reach a receiver before
     * the views exist.
     */
    private fun originalOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Result callback for the image picker: an empty result (for example a cancelled picker)
        // or a missing report does nothing.
        mSelectImageLauncher = registerForActivityResult(SelectMediaContract()) { results ->
            if (results.isNotEmpty() && mReportViewerActivityState != null
                && mReportViewerActivityState!!.complainReport != null) {
                // Each returned Uri is turned into a path by getPathWithUri, keeping the order in
                // which the picker returned them.
                val images = results.stream()
                    .map { uri: Uri -> getPathWithUri(uri) }
                    .collect(Collectors.toList())
                // The report id is read when the result arrives, from whatever state is current at
                // that moment.
                val complainId = mReportViewerActivityState!!.complainReport!!.id
                mReportViewerViewModel.sendImageAppendReport(this, complainId, images)
            }
        }
        // Same flow as the image launcher, but the paths are sent as a video follow-up.
        mSelectVideoLauncher = registerForActivityResult(SelectMediaContract()) { results ->
            if (results.isNotEmpty() && mReportViewerActivityState != null && mReportViewerActivityState!!.complainReport != null) {
                val videos = results.stream()
                    .map { uri: Uri -> getPathWithUri(uri) }
                    .collect(Collectors.toList())
                val complainId = mReportViewerActivityState!!.complainReport!!.id
                mReportViewerViewModel.sendVideoAppendReport(this, complainId, videos)
            }
        }
        // Preview handler for the header media grid; any media type other than IMAGE or VIDEO is
        // ignored.
        mMediaRequestCallback = object : MediaRequestCallback {
            override fun onPreviewMediaRequested(mediaItem: MediaItem) {
                if (mediaItem.type == MediaType.IMAGE) {
                    viewImage(mediaItem.path)
                } else if (mediaItem.type == MediaType.VIDEO) {
                    viewVideo(mediaItem.path)
                }
            }
        }
        // Reacts to changes of complaint reports made elsewhere in the app, but only for the
        // report shown on this screen.
        mComplainReportStateChangedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                OLogger.i(TAG, "mComplainReportStateChangedReceiver onReceive: $intent")
                if (mReportViewerActivityState == null || mReportViewerActivityState!!.complainReport == null) {
                    OLogger.i(TAG, "mComplainReportStateChangedReceiver onReceive: mReportViewerActivityState null")
                    return
                }
                // A missing extra yields -1, which never equals a real id, so such an intent is
                // dropped. For example, a broadcast for report 7 is ignored while report 12 is
                // shown.
                val reportId = intent.getLongExtra(ComplainReportStateChangedContract.EXTRA_PARAM_COMPLAIN_REPORT_ID, -1L)
                if (reportId != mReportViewerActivityState!!.complainReport!!.id) {
                    return
                }
                if (intent.getAction().equals(ComplainReportStateChangedContract.ACTION_COMPLAIN_REPORT_DELETED)) {
                    showMsg(R.string.report_already_deleted, R.drawable.append_logs_confirm)
                    // The screen closes after the toast, because the report it shows no longer
                    // exists.
                    onBackPressed()
                } else if (intent.getAction().equals(ComplainReportStateChangedContract.ACTION_COMPLAIN_REPORT_UPDATED)) {
                    // Reloads the state for this id; the new LiveData emission then runs the
                    // observer and refreshView.
                    mReportViewerViewModel.resetReportViewerActivityState(reportId)
                }
            }
        }
        // Any of the three append actions (added, deleted, updated) triggers the same full reload.
        // The id extra carries the parent complaint id, which is why it is compared with
        // complainReport.id.
        mAppendReportStateChangedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                OLogger.i(TAG, "mAppendReportStateChangedReceiver onReceive: $intent")
                if (mReportViewerActivityState == null || mReportViewerActivityState!!.complainReport == null) {
                    OLogger.i(TAG, "mAppendReportStateChangedReceiver onReceive: mReportViewerActivityState null")
                    return
                }
                val reportId = intent.getLongExtra(AppendReportStateChangedContract.EXTRA_PARAM_APPEND_COMPLAIN_REPORT_ID, -1L)
                if (reportId != mReportViewerActivityState!!.complainReport!!.id) {
                    return
                }
                mReportViewerViewModel.resetReportViewerActivityState(reportId)
            }
        }

        // setContentView must come before initView, which reads views from both bindings.
        mBinding = DataBindingUtil.setContentView<ActivityReportViewerBinding>(this, R.layout.activity_report_viewer)
        mDetailBinding = ViewReportViewerDetailBinding.inflate(getLayoutInflater())
        // Scoped to this activity, so the same view model survives configuration changes; initData
        // depends on it being assigned here.
        mReportViewerViewModel = ViewModelProvider(this)[ReportViewerViewModel::class.java]
        initView()
        initData()
        // A fresh IntentFilter is built for each receiver, so each receiver only hears its own
        // contract's actions.
        var filter = IntentFilter()
        filter.addAction(ComplainReportStateChangedContract.ACTION_COMPLAIN_REPORT_DELETED)
        filter.addAction(ComplainReportStateChangedContract.ACTION_COMPLAIN_REPORT_UPDATED)
        LocalBroadcastManager.getInstance(this).registerReceiver(mComplainReportStateChangedReceiver!!, filter)
        filter = IntentFilter()
        filter.addAction(AppendReportStateChangedContract.ACTION_APPEND_REPORT_ADDED)
        filter.addAction(AppendReportStateChangedContract.ACTION_APPEND_REPORT_DELETED)
        filter.addAction(AppendReportStateChangedContract.ACTION_APPEND_REPORT_UPDATED)
        LocalBroadcastManager.getInstance(this).registerReceiver(mAppendReportStateChangedReceiver!!, filter)
    }


    private fun initView() {
        // ADJUST_RESIZE lets the input bar move up with the keyboard, and STATE_ALWAYS_HIDDEN
        // keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        mMediaGridView = mDetailBinding!!.mediaView
        mAppendReportListView = mBinding!!.appendReportList
        // The detail header is attached here, before setAppendReportList gives the list its
        // adapter.
        mAppendReportListView!!.addHeaderView(mDetailBinding!!.getRoot())
        mBinding!!.titleBar.setBackButtonListener(this)
        // Inside apply, this is the new button; the listener is qualified so the activity handles
        // the click, and the button is kept for the identity check in onClick.
        mBinding!!.titleBar.createTransButton(this, mBinding!!.titleBar.mRightContainer).apply {
            setButtonSourceBitmap(R.drawable.icon_delete_pic)
            setOnClickListener(this@ReportViewerActivity)
            mReportDeleteButton = this
        }
        mBinding!!.addOther.setOnClickListener(this)
        // The prefix view may be absent, so it is hidden only when it exists.
        val prefixView = mBinding!!.editContent.getPrefixView()
        if (prefixView != null) {
            prefixView.setVisibility(View.GONE)
        }
        val paddingLeft = getResources().getDimensionPixelSize(R.dimen.oui_input_padding)
        mBinding!!.editContent.getInputView().getVInput()
            .setPadding(paddingLeft, 0, 0, 0)
        // Lifting a finger on the input hides the add panel, so the keyboard and the panel are not
        // both open. Returning false leaves the touch to the EditText, so focus and cursor
        // placement still work.
        mBinding!!.editContent.getInputView().getVInput()
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        setBottomAddVisible(false)
                    }
                    return false;
                }
            })
        mBinding!!.editContent.getInputView().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Send is enabled only for text that is not blank after trimming every character up to
            // a space, control characters included. For example, three spaces trim to length 0 and
            // leave Send disabled, while " a " gives length 1.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textStr = mBinding!!.editContent.getInputView().getVInput().getText()
                val textStrLen = textStr.toString().trim { it <= ' ' }.length
                if (textStrLen == 0) {
                    mBinding!!.sendButton.setEnabled(false)
                } else {
                    mBinding!!.sendButton.setEnabled(true)
                }
                // The top and bottom masks appear from the fourth line on: 3 lines hide them and 4
                // lines show them.
                if (mBinding!!.editContent.getInputView().getVInput().getLineCount() >= 4) {
                    mBinding!!.maskTop.setVisibility(View.VISIBLE)
                    mBinding!!.maskBottom.setVisibility(View.VISIBLE)
                } else {
                    mBinding!!.maskTop.setVisibility(View.GONE)
                    mBinding!!.maskBottom.setVisibility(View.GONE)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Starts disabled because the input starts empty; the watcher above keeps it in sync after
        // that.
        mBinding!!.sendButton.setEnabled(false)
        mBinding!!.sendButton.setOnClickListener(this)
        mBinding!!.addImageView.setOnClickListener(this)
        mBinding!!.addVideoView.setOnClickListener(this)
        mBinding!!.addLogsView.setOnClickListener(this)
        mBinding!!.reportResendOrSubmit.setOnClickListener(this)
    }


    /**
     * Reads the report id from the start intent, subscribes to the state, and only then asks the
     * view model to load it.
     */
    private fun initData() {
        val intent = intent
        var reportId = -1L
        // A missing intent or action closes the screen at once, and the return keeps the observer
        // from being attached.
        if (intent == null || intent.getAction() == null) {
            OLogger.e(TAG, "start intent is invalid.")
            showMsg(R.string.msg_happen_exception)
            onBackPressed()
            return
        }
        // The id is read only for ACTION_VIEW_REPORT. Any other action leaves -1, which is still
        // passed to initReportViewerActivityState.
        if ((ACTION_VIEW_REPORT == intent.getAction())) {
            reportId = intent.getLongExtra(EXTRA_PARAM_REPORT_ID, -1L)
        }
        val liveData = mReportViewerViewModel.reportViewerActivityState
        // The observer is bound to this activity's lifecycle. Every emission replaces the stored
        // state, and one without a complainReport closes the screen rather than drawing.
        liveData.observe(this) { reportViewerActivityState ->
            this@ReportViewerActivity.mReportViewerActivityState = reportViewerActivityState
            if (reportViewerActivityState.complainReport == null) {
                OLogger.e(
                    TAG,
                    "fetch complainReport failed."
                )
                showMsg(R.string.msg_data_damaged)
                onBackPressed()
                return@observe
            }
            refreshView()
        }
        // Runs after observe, so the first loaded state reaches the observer above.
        mReportViewerViewModel.initReportViewerActivityState(reportId)
    }

    /**
     * Relies on the observer having checked that both the state and its complainReport are
     * non-null, because both are forced with !!.
     */
    private fun refreshView() {
        mReportViewerActivityState!!.let {
            val complainReport = it.complainReport!!
            val appendReports = it.appendReports
            mDetailBinding!!.problemType.setText(complainReport.problemType)
            mDetailBinding!!.problemDescription.setText(complainReport.problemDescription)
            setMedia(complainReport)
            val createDate = SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(complainReport.createTime)
            mDetailBinding!!.reportDate.setText(createDate)
            setStatus(complainReport.state)
            setAppendReportList(appendReports)
            // setStatus may move the input bar by calling setSubmitReportButton. Reapplying the
            // current panel visibility and the send enablement puts back what the user had on
            // screen before the refresh.
            val editContent = mBinding!!.editContent.getText().toString()
            val isAddBottomShow = (mBinding!!.bottomAddRelative.getVisibility() == View.VISIBLE)

            mBinding!!.sendButton.setEnabled(!editContent.trim { c -> c <= ' ' }.isEmpty())
            setBottomAddVisible(isAddBottomShow)
        }
    }

    /**
     * Builds a new adapter on every refresh, with videos first and then images. For example, one
     * video and two images become [VIDEO, IMAGE, IMAGE].
     */
    private fun setMedia(complainReport: ComplainReport) {
        val mediaItems: MutableList<MediaItem> = ArrayList()
        val videos = ComplainReport.mediasString2List(complainReport.videos)
        val images = ComplainReport.mediasString2List(complainReport.images)
        for (i in videos.indices) {
            mediaItems.add(MediaItem(MediaType.VIDEO, videos[i]))
        }
        for (i in images.indices) {
            mediaItems.add(MediaItem(MediaType.IMAGE, images[i]))
        }
        // With no media at all, the grid is removed from the layout instead of showing an empty
        // area.
        if (mediaItems.size > 0) {
            mMediaGridView!!.setVisibility(View.VISIBLE)
        } else {
            mMediaGridView!!.setVisibility(View.GONE)
        }
        mMediaItemAdapter = MediaItemAdapter(
            this, mMediaGridView,
            FeedbackApplication.getInstance().getBitmapLruCache(),
            mediaItems, mMediaRequestCallback!!
        )
        mMediaGridView!!.setAdapter(mMediaItemAdapter)
        mMediaItemAdapter!!.notifyDataSetChanged()
    }

    /**
     * Maps the report state to badge text, a text colour and a tag background. Most states also
     * show the resend/submit button instead of the input bar, and the button is enabled only for
     * COLLECT_FAILED, WAITING_FOR_WIFI and SEND_FAILED. A null state falls to else and changes
     * nothing.
     */
    private fun setStatus(state: State?) {
        when (state) {
            State.CREATING -> {
                mDetailBinding!!.statusDes.setText(R.string.report_state_creating)
                mDetailBinding!!.statusDes.setTextColor(getColor(R.color.oui_accent_on_accent))
                mDetailBinding!!.statusDes.setBackground(getOTextTagBackground(getColor(com.obderel.common.res.R.color.oui_accent_bg_light)))
                mBinding!!.reportResendOrSubmit.setText(R.string.report_state_creating)
                mBinding!!.reportResendOrSubmit.setEnabled(false)
                setSubmitReportButton(true)
            }

            State.WAITING_FOR_COLLECTING -> {
                mDetailBinding!!.statusDes.setText(R.string.report_state_waiting_for_creating)
                mDetailBinding!!.statusDes.setTextColor(getColor(com.obderel.common.oui.R.color.oui_b_salmon_7))
                mDetailBinding!!.statusDes.setBackground(getOTextTagBackground(getColor(com.obderel.common.oui.R.color.oui_b_salmon_2)))
                mBinding!!.reportResendOrSubmit.setText(R.string.report_state_waiting_for_creating)
                mBinding!!.reportResendOrSubmit.setEnabled(false)
                setSubmitReportButton(true)
            }

            State.COLLECTING -> {
                mDetailBinding!!.statusDes.setText(R.string.report_state_collecting)
                mDetailBinding!!.statusDes.setTextColor(getColor(R.color.oui_accent_on_accent))
                mDetailBinding!!.statusDes.setBackground(getOTextTagBackground(getColor(com.obderel.common.res.R.color.oui_accent_bg_light)))
                mBinding!!.reportResendOrSubmit.setText(R.string.report_state_collecting)
                mBinding!!.reportResendOrSubmit.setEnabled(false)
                setSubmitReportButton(true)
            }

            State.COLLECT_SUCCESS -> {
                mDetailBinding!!.statusDes.setText(R.string.report_state_collect_success)
                mDetailBinding!!.statusDes.setTextColor(getColor(com.obderel.common.oui.R.color.oui_b_green_7))
                mDetailBinding!!.statusDes.setBackground(getOTextTagBackground(getColor(com.obderel.common.oui.R.color.oui_b_green_2)))
                mBinding!!.reportResendOrSubmit.setText(R.string.report_state_collect_success)
                mBinding!!.reportResendOrSubmit.setEnabled(false)
                setSubmitReportButton(true)
            }

            // A failed collection offers "upload again", and tapping it resumes the upload through
            // onClick.
            State.COLLECT_FAILED -> {
                mDetailBinding!!.statusDes.setText(R.string.report_state_collect_failed)
                mDetailBinding!!.statusDes.setTextColor(getColor(com.obderel.common.oui.R.color.oui_b_red_7))
                mDetailBinding!!.statusDes.setBackground(getOTextTagBackground(getColor(com.obderel.common.oui.R.color.oui_b_red_2)))
                mBinding!!.reportResendOrSubmit.setText(R.string.report_upload_again)
                mBinding!!.reportResendOrSubmit.setEnabled(true)
                setSubmitReportButton(true)
            }

            // Both waiting states share the same badge and a disabled button.
            State.WAITING_FOR_SEND, State.WAITING_FOR_THERMAL -> {
                mDetailBinding!!.statusDes.setText(R.string.report_state_waiting_for_send)
                mDetailBinding!!.statusDes.setTextColor(getColor(com.obderel.common.oui.R.color.oui_b_salmon_7))
                mDetailBinding!!.statusDes.setBackground(getOTextTagBackground(getColor(com.obderel.common.oui.R.color.oui_b_salmon_2)))
                mBinding!!.reportResendOrSubmit.setText(R.string.report_state_waiting_for_send)
                mBinding!!.reportResendOrSubmit.setEnabled(false)
                setSubmitReportButton(true)
            }

            // While waiting for Wi-Fi the button offers an instant send and is enabled.
            State.WAITING_FOR_WIFI -> {
                mDetailBinding!!.statusDes.setText(R.string.report_state_wait_wifi)
                mDetailBinding!!.statusDes.setTextColor(getColor(com.obderel.common.oui.R.color.oui_b_salmon_7))
                mDetailBinding!!.statusDes.setBackground(getOTextTagBackground(getColor(com.obderel.common.oui.R.color.oui_b_salmon_2)))
                mBinding!!.reportResendOrSubmit.setText(R.string.report_state_instant_send)
                mBinding!!.reportResendOrSubmit.setEnabled(true)
                setSubmitReportButton(true)
            }

            State.SENDING -> {
                mDetailBinding!!.statusDes.setText(R.string.report_state_sending)
                mDetailBinding!!.statusDes.setTextColor(getColor(R.color.oui_accent_on_accent))
                mDetailBinding!!.statusDes.setBackground(getOTextTagBackground(getColor(com.obderel.common.res.R.color.oui_accent_bg_light)))
                mBinding!!.reportResendOrSubmit.setText(R.string.report_state_sending)
                mBinding!!.reportResendOrSubmit.setEnabled(false)
                setSubmitReportButton(true)
            }

            // SEND_SUCCESS is the only state that swaps the button back for the text input bar, so
            // follow-ups can be added only after a successful send.
            State.SEND_SUCCESS -> {
                mDetailBinding!!.statusDes.setText(R.string.report_state_send_success)
                mDetailBinding!!.statusDes.setTextColor(getColor(com.obderel.common.oui.R.color.oui_b_green_7))
                mDetailBinding!!.statusDes.setBackground(getOTextTagBackground(getColor(com.obderel.common.oui.R.color.oui_b_green_2)))
                setSubmitReportButton(false)
            }

            State.SEND_FAILED -> {
                mDetailBinding!!.statusDes.setText(R.string.report_state_send_failed)
                mDetailBinding!!.statusDes.setTextColor(getColor(com.obderel.common.oui.R.color.oui_b_red_7))
                mDetailBinding!!.statusDes.setBackground(getOTextTagBackground(getColor(com.obderel.common.oui.R.color.oui_b_red_2)))
                mBinding!!.reportResendOrSubmit.setText(R.string.report_upload_again)
                mBinding!!.reportResendOrSubmit.setEnabled(true)
                setSubmitReportButton(true)
            }

            // DELETED changes only the badge and leaves the bottom controls as the previous state
            // set them.
            State.DELETED -> {
                mDetailBinding!!.statusDes.setText(R.string.report_state_delete)
                mDetailBinding!!.statusDes.setTextColor(getColor(com.obderel.common.res.R.color.oui_on_accent_default))
                mDetailBinding!!.statusDes.setBackground(
                    getOTextTagBackground(getColor(com.obderel.common.res.R.color.oui_text_3))
                )
            }

            else -> {}
        }
    }

    /**
     * The adapter and its listener are created on the first call only. Later refreshes swap in the
     * new list on the same adapter, and both paths end with notifyDataSetChanged.
     */
    private fun setAppendReportList(appendReports: List<AppendReport>) {
        if (mAppendReportListAdapter == null) {
            mAppendReportOperateListener = object : AppendReportOperateListener {
                override fun onResendRequest(appendReport: AppendReport) {
                    // A resend is keyed by the append report's own id, not by the complaint id.
                    mReportViewerViewModel.resendAppendReport(this@ReportViewerActivity, appendReport.id)
                }

                override fun onPreviewMediaRequested(mediaItem: MediaItem) {
                    if (mediaItem.type == MediaType.IMAGE) {
                        viewImage(mediaItem.path)
                    } else if (mediaItem.type == MediaType.VIDEO) {
                        viewVideo(mediaItem.path)
                    }
                }
            }
            mAppendReportListAdapter = AppendReportListAdapter(
                this,
                appendReports, mAppendReportOperateListener!!
            )
            mAppendReportListView!!.setAdapter(mAppendReportListAdapter)
        } else {
            mAppendReportListAdapter!!.appendReports = appendReports
        }
        mAppendReportListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Unregisters before super.onDestroy, and the null checks with the nulling after them make a
     * second call harmless.
     */
    private fun originalOnDestroy() {
        if (mComplainReportStateChangedReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mComplainReportStateChangedReceiver!!)
            mComplainReportStateChangedReceiver = null
        }
        if (mAppendReportStateChangedReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mAppendReportStateChangedReceiver!!)
            mAppendReportStateChangedReceiver = null
        }
        super.onDestroy()
    }

    /**
     * Decides which background work to touch by querying the DAO synchronously. If any report is
     * WAITING_FOR_COLLECTING, the generate service is started; otherwise, if any is
     * WAITING_FOR_SEND, the upload service is started; if neither exists, the notification is
     * cancelled. It runs before the delete request, so the report being deleted can still be
     * counted.
     */
    private fun checkIfTouchCollectingAndUploading() {
        var allCollectingReports = FeedbackApplication.getInstance().getFeedbackDAO().getComplainReportByState(
            State.WAITING_FOR_COLLECTING
        )
        if (allCollectingReports.isEmpty()) {
            OLogger.d(
                TAG,
                "there is no waiting for collecting reports."
            )
            allCollectingReports = FeedbackApplication.getInstance().getFeedbackDAO().getComplainReportByState(
                State.WAITING_FOR_SEND
            )
            if (allCollectingReports.isEmpty()) {
                OLogger.d(
                    TAG,
                    "there is no waiting for sending reports."
                )
                // With nothing waiting to be collected or sent, the notification with
                // NotificationUtil.NOTIFICATIONID is removed.
                val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                nm.cancel(NotificationUtil.NOTIFICATIONID)
            } else {
                OLogger.d(
                    TAG,
                    "there exits waiting for sending reports."
                )
                val intentToUpload = Intent(
                    getApplicationContext(),
                    ReportUploadService::class.java
                )
                intentToUpload.setAction(ReportUploadService.ACTION_TOUCH_UPLOADING_REPORTS)
                // The application context starts the service, so the request does not depend on
                // this activity's lifetime.
                getApplicationContext().startService(intentToUpload)
            }
        } else {
            OLogger.d(
                TAG,
                "there exits waiting for collecting reports."
            )
            val intentToGenerating = Intent(
                getApplicationContext(),
                ReportGenerateService::class.java
            )
            intentToGenerating.setAction(ReportGenerateService.ACTION_TOUCH_COLLECTING_REPORT)
            getApplicationContext().startService(intentToGenerating)
        }
    }

    /**
     * Converts dp to px by multiplying by the density and adding 0.5 before truncating, which
     * rounds half up. For example, 16 dp at density 2.75 gives 44.0 + 0.5 = 44.5, which truncates
     * to 44 px.
     */
    private fun updateInputBoxBottom(newMarginBottomDp: Float) {
        val params = mBinding!!.sendRelative.getLayoutParams() as RelativeLayout.LayoutParams
        val scale = getResources().getDisplayMetrics().density
        val newMarginBottomPx = (newMarginBottomDp * scale + 0.5f).toInt()
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, newMarginBottomPx)
        mBinding!!.sendRelative.setLayoutParams(params)
    }

    override fun onClick(v: View) {
        if (v == mBinding!!.titleBar.mLeftActionBack) {
            onBackPressed()
        } else if (v === mReportDeleteButton) {
            // The positive action first touches the pending collection and upload work and then
            // asks the view model to delete the report; the negative action has no listener.
            showConfirmDialog(
                getString(R.string.alert_dialog_delete_report),
                R.string.privacy_title, 0, R.string.confirm,
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    checkIfTouchCollectingAndUploading()
                    // The id is read when the user confirms, not when the dialog is opened.
                    if (mReportViewerActivityState!!.complainReport != null) {
                        mReportViewerViewModel.deleteComplainReport(mReportViewerActivityState!!.complainReport!!.id)
                    }
                },
                R.string.canel, null, true
            )
        } else if (v === mBinding!!.addOther) {
            // Toggles the add panel. When the input has focus, the focus is cleared, the keyboard
            // is hidden, and the panel is shown 200 ms later so it does not appear while the
            // keyboard is still closing. Removing pending messages first keeps repeated taps from
            // queueing more than one show.
            if (mBinding!!.bottomAddRelative.getVisibility() == View.VISIBLE) {
                setBottomAddVisible(false)
            } else if (mBinding!!.editContent.getInputView().getVInput().isFocused()) {
                mBinding!!.editContent.getInputView().getVInput().clearFocus()
                hideKeyboard(v)
                mHandler.removeMessages(MSG_WHAT_SHOW_ADD_BOTTOM_VIEW)
                val msg = mHandler.obtainMessage()
                msg.what = MSG_WHAT_SHOW_ADD_BOTTOM_VIEW
                mHandler.sendMessageDelayed(msg, 200)
            } else {
                setBottomAddVisible(true)
            }
        } else if (v === mBinding!!.sendButton) {
            // With no report loaded the click does nothing.
            val complainReport = mReportViewerActivityState!!.complainReport ?: return
            val complainId = complainReport.id
            val appendText = mBinding!!.editContent.getText().toString()
            // Blank text is never sent, even if the button happened to be enabled.
            if (appendText.trim { it <= ' ' }.isEmpty()) {
                return
            }
            mReportViewerViewModel.sendTextAppendReport(this, complainId, appendText)
            // Clearing the text fires the TextWatcher, which disables Send again.
            mBinding!!.editContent.setText("")
        } else if (v === mBinding!!.addImageView) {
            // The picker is launched only when requestExternalStoragePermission returns true.
            if (!requestExternalStoragePermission()) {
                return
            }
            try {
                // ActivityNotFoundException means no app could handle the picker intent; the user
                // gets a message and the error is logged.
                mSelectImageLauncher!!.launch(SelectMediaInput("image/*", 1, true))
            } catch (e: ActivityNotFoundException) {
                showMsg(R.string.msg_request_gallery_failed)
                OLogger.e(TAG, e.toString())
            }
        } else if (v === mBinding!!.addVideoView) {
            if (!requestExternalStoragePermission()) {
                return
            }
            try {
                mSelectVideoLauncher!!.launch(SelectMediaInput("video/*", 1, false))
            } catch (e: ActivityNotFoundException) {
                showMsg(R.string.msg_request_gallery_failed)
                OLogger.e(TAG, e.toString())
            }
        } else if (v === mBinding!!.addLogsView) {
            if (mReportViewerActivityState!!.complainReport != null) {
                val complainId = mReportViewerActivityState!!.complainReport!!.id
                // A log follow-up is sent with an empty string as its text.
                mReportViewerViewModel.sendLogAppendReport(this, complainId, "")
            }
        } else if (v === mBinding!!.reportResendOrSubmit) {
            if (mReportViewerActivityState!!.complainReport != null) {
                val complainId = mReportViewerActivityState!!.complainReport!!.id
                // Resets the per-report retry counter before resuming the upload. The key is
                // REPORT_REUPLOAD_TIMES followed by the id, so report 42 uses the constant with
                // "42" appended.
                getApplicationContext().networkConfigSP.edit()
                    .putInt(TextUtil.REPORT_REUPLOAD_TIMES + complainId, 0)
                    .apply()
                mReportViewerViewModel.resumeUploadComplainReport(this, complainId)
            }
        }
    }

    /**
     * Shows either the resend/submit button or the text input bar, never both. The input bar's
     * ALIGN_PARENT_BOTTOM rule is removed while it is hidden and added again when it is shown.
     */
    private fun setSubmitReportButton(show: Boolean) {
        val params = mBinding!!.sendRelative.getLayoutParams() as RelativeLayout.LayoutParams
        if (show) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            mBinding!!.sendRelative.setLayoutParams(params)
            mBinding!!.sendRelative.setVisibility(View.GONE)
            mBinding!!.reportResendOrSubmit.setVisibility(View.VISIBLE)
        } else {
            mBinding!!.reportResendOrSubmit.setVisibility(View.GONE)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            mBinding!!.sendRelative.setLayoutParams(params)
            mBinding!!.sendRelative.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Opening the panel detaches the input bar from the parent's bottom edge. Closing it
     * reattaches the bar and also drops any pending delayed show, so a late message cannot reopen
     * the panel.
     */
    private fun setBottomAddVisible(show: Boolean) {
        val params = mBinding!!.sendRelative.getLayoutParams() as RelativeLayout.LayoutParams
        if (show) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            mBinding!!.sendRelative.setLayoutParams(params)
            mBinding!!.bottomAddRelative.setVisibility(View.VISIBLE)
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            mBinding!!.sendRelative.setLayoutParams(params)
            mBinding!!.bottomAddRelative.setVisibility(View.GONE)
            mHandler.removeMessages(MSG_WHAT_SHOW_ADD_BOTTOM_VIEW)
        }
        // The add button turns 45 degrees over 100 ms while the panel is open and goes back to 0
        // when it closes.
        mBinding!!.addOther.animate().rotation(if (show) 45f else 0f).setDuration(100).start()
    }

    companion object {
        @JvmField
        internal val TAG: String = ReportViewerActivity::class.java.simpleName
        /**
         * initData reads EXTRA_PARAM_REPORT_ID only when the intent carries ACTION_VIEW_REPORT, so
         * both must be set, as startViewReport does.
         */
        const val ACTION_VIEW_REPORT: String = "com.obderel.feedback.ReportViewerActivity.action.VIEW_REPORT"
        const val EXTRA_PARAM_REPORT_ID: String = "com.obderel.feedback.ReportViewerActivity.extra.REPORT_ID"
        /**
         * Message code handled by mHandler to show the add panel after a delay.
         */
        private const val MSG_WHAT_SHOW_ADD_BOTTOM_VIEW = 1

        @JvmStatic
        fun startViewReport(context: Context, reportId: Long) {
            // Puts the action and the id extra on the intent in the form that initData expects.
            val intent = Intent(context, ReportViewerActivity::class.java)
            intent.setAction(ACTION_VIEW_REPORT)
            intent.putExtra(EXTRA_PARAM_REPORT_ID, reportId)
            context.startActivity(intent)
        }
    }


    // The real setup only runs once privacy consent has been given.
    @Insert("onCreate")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Without consent, the privacy-not-ok hook runs and then onSuperCreate, and
        // originalOnCreate is skipped, so the launchers, receivers and bindings are never created.
        val activity = (this) as LifeHookActivity
        if (!activity.isPrivacyOk()) {
            activity.onCreateWhenPrivacyNotOk(savedInstanceState)
            activity.onSuperCreate(savedInstanceState)
            return
        }
        originalOnCreate(savedInstanceState)
    }

    @Insert("onDestroy")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    public override fun onDestroy() {
        // Mirrors onCreate: without consent only onSuperDestroy runs, since no receivers were
        // registered that need removing.
        val activity = (this) as LifeHookActivity
        if (!activity.isPrivacyOk()) {
            activity.onSuperDestroy()
            return
        }
        originalOnDestroy()
    }


}
