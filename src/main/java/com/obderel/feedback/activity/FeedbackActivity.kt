/*
 * Drives the feedback-report form: it binds the ActivityFeedbackBinding layout, obtains a
 * FeedbackViewModel, and, once the view model's feedbackDataState emits, treats that
 * FeedbackActivityState as the one object that views read from and write to. Picker screens for
 * category, app, frequency, images and videos are reached through activity-result launchers
 * registered in onCreate, and their results are written back into the state. The state's LiveData
 * observers then refresh the views and ask the view model to re-check whether the report can be
 * sent. Videos are checked inside runAsyncWithDialog, and their outcomes are posted to a Handler
 * bound to the main looper. Every lifecycle entry first checks isPrivacyOk; when it fails, it
 * calls the base class's alternate path and skips all setup, so the launchers, the binding and the
 * state are set up only on the privacy-ok path.
 */
package com.obderel.feedback.activity

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.Pair
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.GridView

import androidx.activity.result.ActivityResultLauncher
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.adapter.ScreenshotsAdapter
import com.obderel.feedback.adapter.VideosAdapter
import com.obderel.feedback.bean.AppInfo
import com.obderel.feedback.bean.FeedbackType
import com.obderel.feedback.bean.Frequency
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.bean.State
import com.obderel.feedback.contract.ComplainReportStateChangedContract
import com.obderel.feedback.contract.SelectMediaContract
import com.obderel.feedback.contract.SelectMediaInput
import com.obderel.feedback.databinding.ActivityFeedbackBinding
import com.obderel.feedback.databinding.ViewTitleBarLeftBinding
import com.obderel.feedback.databinding.ViewTitleBarRightBinding
import com.obderel.feedback.privacy.SettingsDialog
import com.obderel.feedback.service.NetworkMonitorService
import com.obderel.feedback.service.RealTimeCollectingService
import com.obderel.feedback.service.ReportUploadService
import com.obderel.feedback.uistate.FeedbackActivityState
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.util.TextUtil
import com.obderel.feedback.util.Util
import com.obderel.feedback.util.VideoUtil
import com.obderel.feedback.viewModel.FeedbackViewModel
import com.obderel.oui.popover.OPopover
import com.obderel.oui.popover.OPopoverLayout
import com.obderel.oui.popover.menu.OPopoverEntranceMenuView

import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

/**
 * Listens for its own clicks, long clicks and grid item clicks, and tells each source apart by
 * comparing view identity in the shared handler methods.
 */
class FeedbackActivity : BaseActivity(), View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Created on the first non-empty video selection and reused for later ones.
     */
    private var mLoadVideoHandle: LoadVideoHandle? = null
    /**
     * Kept so onDestroy can unregister it; it stays null when onCreate took the privacy-not-ok
     * path.
     */
    private var mReportStateChangedReceiver: BroadcastReceiver? = null

    private lateinit var mBinding: ActivityFeedbackBinding
    private lateinit var mFeedbackListItem: View
    private lateinit var mFeedbackSettingsButton: View
    private lateinit var mFeedbackSubmitButton: View
    private var mImageGridView: GridView? = null
    private var mVideoGridView: GridView? = null
    private var mImageGridAdapter: ScreenshotsAdapter? = null
    private var mVideoGridAdapter: VideosAdapter? = null
    lateinit var mFeedbackViewModel: FeedbackViewModel
    /**
     * Assigned only inside the feedbackDataState observer, so reading it before the first emission
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mFeedbackActivityState: FeedbackActivityState

    private lateinit var mSelectCategoryLauncher: ActivityResultLauncher<ProblemType>
    private lateinit var mSelectAppLauncher: ActivityResultLauncher<Pair<AppInfo?, ProblemType?>>
    private lateinit var mSelectFrequencyLauncher: ActivityResultLauncher<Frequency>
    private lateinit var mSelectImageLauncher: ActivityResultLauncher<SelectMediaInput>
    private lateinit var mSelectVideoLauncher: ActivityResultLauncher<SelectMediaInput>
    /**
     * Holds the most recently built settings popover so that the menu item's click can dismiss it.
     */
    private var popover: OPopover? = null

    private lateinit var mScreenshotDeleteCallback: ScreenshotsAdapter.ScreenshotDeleteCallback
    private lateinit var mVideoDeleteCallback: VideosAdapter.VideoDeleteCallback
    /**
     * Time of the previous title-bar tap and the current run of quick taps, both used by
     * openTeaTracker.
     */
    private var titleBarLastClickTime: Long = 0L
    private var titleBarClickCount: Int = 0

    /**
     * Launchers are registered here because registerForActivityResult must be called before the
     * activity reaches STARTED. The binding must exist before initView, and initView must run
     * before initData, which uses the grid views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (!isPrivacyOk()) {
            onCreateWhenPrivacyNotOk(savedInstanceState)
            onSuperCreate(savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        // A null result leaves the current problem type unchanged.
        mSelectCategoryLauncher =
            registerForActivityResult(SelectCategoryActivity.SelectCategoryActivityContract()) { problemType: ProblemType? ->
                if (problemType != null) {
                    mFeedbackActivityState.setProblemType(problemType)
                }
            }
        // The cast widens the launcher's declared input type to the Pair of current app and
        // problem type that onClick passes.
        mSelectAppLauncher =
            registerForActivityResult(SelectAppActivity.SelectAppActivityContract()) { appInfo: AppInfo? ->
                if (appInfo != null) {
                    mFeedbackActivityState.problemApp = appInfo
                }
            } as ActivityResultLauncher<Pair<AppInfo?, ProblemType?>>
        mSelectFrequencyLauncher =
            registerForActivityResult(SelectFrequencyActivity.Companion.SelectFrequencyActivityContract()) { frequency: Frequency ->
                mFeedbackActivityState.frequency = frequency
            }
        // Each URI is resolved to a path, and URIs that cannot be resolved are skipped. A
        // duplicate or a video file stops the whole batch, so nothing from that selection is
        // added. For example, picking A, then an already-added B, then C adds none of them.
        mSelectImageLauncher =
            registerForActivityResult(SelectMediaContract()) { uris: List<Uri> ->
                val images = mutableListOf<String>()
                for (uri in uris) {
                    val path: String = getPathWithUri(uri) ?: continue
                    if (mFeedbackActivityState.containImage(path)) {
                        showMsg(R.string.msg_added_file_repeat)
                        return@registerForActivityResult
                    }
                    if (VideoUtil.isVideoFile(applicationContext, path)) {
                        showMsg(R.string.only_image_format_support)
                        return@registerForActivityResult
                    }
                    images.add(path)
                }
                mFeedbackActivityState.addImage(images)
            }
        // An empty result, such as a cancelled picker, does nothing.
        mSelectVideoLauncher =
            registerForActivityResult(SelectMediaContract()) { uris: List<Uri> ->
                if (uris.isNotEmpty()) {
                    if (mLoadVideoHandle == null) {
                        mLoadVideoHandle = LoadVideoHandle()
                    }
                    // Every URI is passed on even when its path is null, so loadVideo reports an
                    // empty path as a failure message instead of silently dropping it.
                    this.runAsyncWithDialog(R.string.add_video_ongoing) {
                        for (uri in uris) {
                            val video: String? = getPathWithUri(uri)
                            mLoadVideoHandle!!.loadVideo(video)
                        }
                    }
                }
            }
        // Built before initData, because the adapters created in the state observer take these
        // callbacks.
        mScreenshotDeleteCallback = FeedbackScreenshotDeleteCallback(this)
        mVideoDeleteCallback = FeedbackVideoDeleteCallback(this)

        // Registered with LocalBroadcastManager, so only broadcasts for added or deleted reports
        // sent inside this process reach the receiver.
        val receiver = ReportStateChangedReceiver(this)
        val updateFilter = IntentFilter()
        updateFilter.addAction(ComplainReportStateChangedContract.ACTION_COMPLAIN_REPORT_ADDED)
        updateFilter.addAction(ComplainReportStateChangedContract.ACTION_COMPLAIN_REPORT_DELETED)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, updateFilter)
        mReportStateChangedReceiver = receiver

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_feedback)
        mFeedbackViewModel = ViewModelProvider(this).get<FeedbackViewModel>(
            FeedbackViewModel::class.java
        )
        // Zero resource ids disable the window enter and exit animations for this transition.
        overridePendingTransition(0, 0)
        initView()
        initData()

        // Runs on every non-privacy-blocked creation, including recreation after a configuration
        // change.
        startNetworkMonitor(getApplicationContext())
    }

    /**
     * The dp value is converted using the system display metrics. For example, a density of 2.75
     * turns 12dp into 33 px.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        if (!isPrivacyOk()) {
            onSuperPostCreate(savedInstanceState)
            return
        }
        super.onPostCreate(savedInstanceState)
        // 12dp content padding
        initContentViewPadding(false, TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            Resources.getSystem().displayMetrics).roundToInt())
    }

    //立即启动网络监测服务
    private fun startNetworkMonitor(context: Context){
        OLogger.i(TAG, "Upload_stored_reports_actively FeedbackActivity oncreate!")
        val serviceIntent = Intent(context, NetworkMonitorService::class.java)
        context.startService(serviceIntent)
    }

    /**
     * setIntent makes the later onResume read the extra action from this new intent rather than
     * from the one that first started the activity.
     */
    override fun onNewIntent(newIntent: Intent) {
        if (!isPrivacyOk()) {
            superOnNewIntent(newIntent)
            return
        }
        setIntent(newIntent)
        // requires the state to be initialized
        mFeedbackActivityState
        val action = newIntent.action
        // Unlike initData, this writes straight into the existing state object instead of asking
        // the view model to re-initialize it.
        if (ACTION_RESUME_FROM_COLLECT == action) {
            val problemType =
                newIntent.getSerializableExtra(EXTRA_PARAM_PROBLEM_TYPE) as ProblemType?
            val realTimeLog = newIntent.getStringExtra(EXTRA_PARAM_LOG_PATH)
            mFeedbackActivityState.problemType = problemType
            mFeedbackActivityState.realTimeLog = realTimeLog
        }
        super.onNewIntent(newIntent)
    }

    /**
     * Resuming real-time collection takes priority; only when tryResumeRealTimeCollecting returns
     * false does it check whether the upload service should be started.
     */
    public override fun onResume(){
        if (!isPrivacyOk()) {
            onSuperResume()
            return
        }
        val intent = intent
        val extraAction =
            intent.getIntExtra(RealTimeCollectingService.EXTRA_PARAM_EXTRA_ACTION, RealTimeCollectingService.EXTRA_ACTION_UNKNOWN)
        val resumeCollectResult =
            RealTimeCollectingService.tryResumeRealTimeCollecting(this, extraAction)
        if (!resumeCollectResult) {
            OLogger.d(TAG, "resumeCollectResult is false")
            checkIfTouchForegroundService()
        }
        super.onResume()
    }

    /**
     * getActiveNotifications returns only this app's own notifications, so any visible
     * notification skips the database query. Otherwise, reports stuck in any of the four
     * unfinished states cause ReportUploadService to be started with
     * ACTION_TOUCH_UPLOADING_REPORTS.
     */
    private fun checkIfTouchForegroundService(){
        val notificationManager = getSystemService(NotificationManager::class.java)
        if (notificationManager != null && notificationManager.activeNotifications != null && notificationManager.activeNotifications.isNotEmpty()) {
            OLogger.d(TAG, "checkIfTouchForegroundService has active notifications.")
        } else {
            val getCollectFailedReports =
                FeedbackApplication.getInstance().feedbackDAO.getComplainReportByState(
                    State.CREATING,
                    State.WAITING_FOR_COLLECTING,
                    State.COLLECTING,
                    State.COLLECT_FAILED)
            OLogger.d(TAG, "checkIfTouchForegroundService getCollectFailedReports.size is: " + getCollectFailedReports.size)
            if (getCollectFailedReports.isNotEmpty()) {
                // 服务常驻
                val intent = Intent(getApplicationContext(), ReportUploadService::class.java)
                intent.setAction(ReportUploadService.ACTION_TOUCH_UPLOADING_REPORTS)
                getApplicationContext().startService(intent)
            }
        }
    }

    /**
     * Nulling the field after unregistering keeps a repeated call from unregistering the same
     * receiver twice.
     */
    public override fun onDestroy() {
        mReportStateChangedReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            mReportStateChangedReceiver = null
        }
        super.onDestroy()
    }

    private fun initView() {
        // Both grids use the same view id inside two different included layouts, so each lookup
        // starts from its own container.
        mImageGridView = mBinding.imageItemCustomGird.findViewById<GridView>(R.id.gd_problem_screen_shots)
        mVideoGridView = mBinding.videoItemCustomGird.findViewById<GridView>(R.id.gd_problem_screen_shots)
        // Hit area is the delete icon's bounds widened by 30 px to the right, in item coordinates.
        // A hit consumes the event, so onItemClick does not also fire. The scan returns false at
        // the first child with no R.id.grid_del view.
        mImageGridView!!.setOnTouchListener(View.OnTouchListener { v, event ->
            for (i in 0..<mImageGridView!!.childCount) {
                val child = mImageGridView!!.getChildAt(i)
                val del = child.findViewById<View>(R.id.grid_del) ?: return@OnTouchListener false
                // The icon's bounds are relative to its item: move the touch into the item first.
                val x = event.x - child.left
                val y = event.y - child.top
                // For example, with the icon at left 100 and right 140, touches with x from 100 to
                // 170 in item coordinates count as hits.
                if (x <= del.getRight() + 30 && x >= del.getLeft()) {
                    if ((y >= del.top) && (y <= del.bottom)) {
                        // Only ACTION_UP triggers the delete. Earlier events in the area are still
                        // consumed, so the grid never sees a press that could turn into an item
                        // click.
                        if (event.actionMasked == MotionEvent.ACTION_UP) {
                            mImageGridAdapter!!.mCallback.onDeleteImageRequested(i)
                        }
                        return@OnTouchListener true
                    }
                }
            }
            false
        })
        mImageGridView!!.setOnItemClickListener(this)

        mVideoGridView!!.setOnTouchListener(View.OnTouchListener { _, event ->
            for (i in 0..<mVideoGridView!!.childCount) {
                val child = mVideoGridView!!.getChildAt(i)
                val del = child.findViewById<View>(R.id.grid_del) ?: return@OnTouchListener false
                // The icon's bounds are relative to its item: move the touch into the item first.
                val x = event.x - child.left
                val y = event.y - child.top
                if (x <= del.getRight() + 30 && x >= del.getLeft()) {
                    if ((y >= del.top) && (y <= del.bottom)) {
                        if (event.actionMasked == MotionEvent.ACTION_UP) {
                            mVideoGridAdapter!!.mCallback.onDeleteVideoRequested(i)
                        }
                        return@OnTouchListener true
                    }
                }
            }
            false
        })

        // onLongClick returns false, so a long press on the title bar is also delivered as a click
        // and counts toward the tap run in openTeaTracker.
        mBinding.titleBar.setOnLongClickListener(this)
        mBinding.titleBar.setOnClickListener(this)
        // The title bar's side containers are filled with inflated content. The list, submit and
        // settings views are kept in fields so that onClick can match them by identity.
        val rightSideContent = ViewTitleBarRightBinding.inflate(layoutInflater)
        mBinding.titleBar.mRightContainer.addView(rightSideContent.root)
        val leftSideContent = ViewTitleBarLeftBinding.inflate(layoutInflater)
        mBinding.titleBar.mLeftContainer.addView(leftSideContent.root)
        mFeedbackListItem = leftSideContent.titleBarList.also{it.setOnClickListener(this)}
        mFeedbackSubmitButton = rightSideContent.titleBarConfirm.also{it.setOnClickListener(this)}
        mFeedbackSettingsButton = rightSideContent.titleBarSettings.also{it.setOnClickListener(this)}

        mBinding.itemSelectCategory.setOnClickListener(this)
        mBinding.itemSelectApp.setOnClickListener(this)
        mBinding.radioIssue.setOnClickListener(this)
        mBinding.radioSuggestion.setOnClickListener(this)
        mBinding.itemSelectIssueFrequency.setOnClickListener(this)
        // Touches on the main container hide the keyboard; see TouchListenerImpl.
        mBinding.viewMain.setOnTouchListener(TouchListenerImpl())

        mBinding.logPersistEnable.setOnClickListener(this)
        mBinding.deviceIdTips.setOnClickListener(this)

        // The inputs do not restore their own saved text; the text comes back through the state
        // observers instead.
        mBinding.etProblemDescription.setSaveFromParentEnabled(false)
        mBinding.etProblemDescription.setOnTextExceedLengthListener {
            // The tip shows how far the text is over the limit. For example, a text twelve
            // characters longer than DESCRIPTION_LENGTH_LIMIT passes 12.
            mBinding.etProblemDescription.setErrorTip(getString(R.string.err_problem_description_tip, it.length - FeedbackViewModel.DESCRIPTION_LENGTH_LIMIT))
        }
        mBinding.etProblemDescription.onTextUpdate {
            // Each edit is written into the state, and the descriptionLiveData observer then
            // checks for equal text so that it does not write the same value back into the field.
            mFeedbackActivityState.description = it.toString()
            mBinding.tvProblemDescriptionTips.text = getString(R.string.problem_description_number_tips, it.length)
        }
        mBinding.userInfoEmail.setSaveFromParentEnabled(false)
        mBinding.userInfoEmail.onTextUpdate {
            mFeedbackActivityState.email = it.toString()
        }
        mBinding.userInfoPhone.setSaveFromParentEnabled(false)
        mBinding.userInfoPhone.onTextUpdate {
            mFeedbackActivityState.phone = it.toString()
        }

        val intent = intent
        // The back arrow appears only when the launching intent carries "start_from_setting" set
        // to true.
        val showBack = intent != null && intent.getBooleanExtra("start_from_setting", false)
        if (showBack) {
            mBinding.titleBar.setShowLeftBack(true)
            mBinding.titleBar.mLeftActionBack.setOnClickListener {
                onBackPressed()
            }
        }
    }

    private fun initData() {
        // Every emission replaces both adapters with ones built on the new state's lists and calls
        // initStateObserve for that state object.
        mFeedbackViewModel.feedbackDataState.observe(this) { it ->
            mFeedbackActivityState = it
            mImageGridAdapter = ScreenshotsAdapter(this,  mFeedbackActivityState.images, mScreenshotDeleteCallback)
            mImageGridView!!.adapter = mImageGridAdapter
            mImageGridAdapter!!.notifyDataSetChanged()

            mVideoGridAdapter = VideosAdapter(this, mFeedbackActivityState.videos, mVideoDeleteCallback)
            mVideoGridView!!.adapter = mVideoGridAdapter
            mVideoGridView!!.onItemClickListener = this
            mVideoGridAdapter!!.notifyDataSetChanged()

            initStateObserve()
            mBinding.state = mFeedbackActivityState
            // Recomputes the derived flags, such as whether an app or frequency is needed and
            // whether the report can be sent, for the freshly bound state.
            mFeedbackViewModel.checkAll()
        }
        // resumed from real time collect
        val intent = intent
        // When resumed from real-time collection, the state is built from the carried problem type
        // and log path, and the method returns early, which also skips the handler clearing at the
        // end.
        if (intent != null) {
            val action = intent.action
            if (ACTION_RESUME_FROM_COLLECT == action) {
                val problemType = intent.getSerializableExtra(EXTRA_PARAM_PROBLEM_TYPE) as ProblemType?
                val realTimeLog = intent.getStringExtra(EXTRA_PARAM_LOG_PATH)
                mFeedbackViewModel.initFeedbackDataState(problemType, realTimeLog)
                return
            }
        }
        // A missing or unrecognised "problem_name" falls back to ProblemType.UNKNOWN. For a
        // realTime type, no state initialization is requested here.
        if (intent != null) {
            val problemName = intent.getStringExtra("problem_name")
            var problemType: ProblemType? = if (problemName != null) { ProblemType.getProblemTypeByName(problemName) } else { null }
            if (problemType == null) {
                problemType = ProblemType.UNKNOWN
            }
            if (!problemType.realTime) {
                mFeedbackViewModel.initFeedbackDataState(problemType)
            }
        }
        // A null token removes every pending callback and message on the shared Util handler, not
        // just ones posted by this activity.
        Util.getHandler().removeCallbacksAndMessages(null)
    }

    /**
     * Each observer updates its view and then re-runs the matching view-model checks; most of them
     * end with checkSendReady so that the submit button follows every change.
     */
    private fun initStateObserve() {
        mFeedbackActivityState.problemTypeLiveData.observe(this) {
            mBinding.itemSelectCategory.setTrailingSubTitleText(mFeedbackActivityState.problemTypeName)

            mFeedbackViewModel.checkNeedSelectApp()
            mFeedbackViewModel.checkSendReady()
        }
        mFeedbackActivityState.hasReportListLiveData.observe(this) {
            // The report-list entry is enabled only while the state reports that earlier reports
            // exist.
            mFeedbackListItem.setEnabled(it)
        }
        mFeedbackActivityState.isSendReadyLiveData.observe(this) {
            mFeedbackSubmitButton.setEnabled(it)
        }
        mFeedbackActivityState.problemAppLiveData.observe(this) {
            mBinding.itemSelectApp.setTrailingSubTitleText(mFeedbackActivityState.problemAppName)
            mFeedbackViewModel.checkSendReady()
        }
        mFeedbackActivityState.descriptionLiveData.observe(this) {
            // Comparing first prevents a loop with the onTextUpdate listener, which writes every
            // edit back into descriptionLiveData.
            if (it != mBinding.etProblemDescription.text) {
                mBinding.etProblemDescription.text = it
            }
            mFeedbackViewModel.checkSendReady()
        }
        // Switching between issue and suggestion can change whether a frequency must be chosen, so
        // that check runs before the send-readiness check.
        mFeedbackActivityState.feedbackTypeLiveData.observe(this) {
            mFeedbackViewModel.checkNeedSelectFrequency()
            mFeedbackViewModel.checkSendReady()
        }
        mFeedbackActivityState.frequencyLiveData.observe(this) {
            mBinding.itemSelectIssueFrequency.setTrailingSubTitleText(mFeedbackActivityState.frequencyName)
            mFeedbackViewModel.checkSendReady()
        }
        mFeedbackActivityState.imagesLiveData.observe(this) {
            mImageGridAdapter!!.update(it)
            mImageGridAdapter!!.notifyDataSetChanged()
        }
        mFeedbackActivityState.videosLiveData.observe(this) {
            mVideoGridAdapter!!.update(it)
            mVideoGridAdapter!!.notifyDataSetChanged()
        }
        mFeedbackActivityState.userInfoLiveData.observe(this) {
            mBinding.userInfoEmail.setText(it.email)
            mBinding.userInfoPhone.setText(it.phone)
        }
        mFeedbackActivityState.logPersistEnableLiveData.observe(this, LogPersistObserver)
        mFeedbackActivityState.deviceIdLiveData.observe(this) {
            mBinding.deviceIdTips.text = getString(R.string.device_id_tips) + it
        }
    }

    override fun onClick(v: View) {
        // Focus is cleared from the description first, so any click commits the typing state
        // before the action runs.
        if (mBinding.etProblemDescription.vInput.isFocused) {
            mBinding.etProblemDescription.vInput.clearFocus()
        }
        if (v === mFeedbackListItem) {
            val intent: Intent = Intent(this, ReportListActivity::class.java)
            startActivity(intent)

        } else if (v === mFeedbackSubmitButton) {
            uploadReport()

        } else if (v === mBinding.itemSelectCategory) {
            trySelectCategory()

        } else if (v === mBinding.itemSelectApp) {
            // Passes the currently chosen app and problem type as the picker's input.
            mSelectAppLauncher.launch(Pair(mFeedbackActivityState.problemApp, mFeedbackActivityState.problemType))
        } else if (v === mBinding.radioIssue) {
            // The two radio views are checked by hand so that exactly one of them stays selected,
            // matching the feedback type just stored.
            mFeedbackActivityState.feedbackType = (FeedbackType.Exception)
            mBinding.radioIssue.setChecked(true)
            mBinding.radioSuggestion.setChecked(false)

        } else if (v === mBinding.radioSuggestion) {
            mFeedbackActivityState.feedbackType = (FeedbackType.Suggestion)
            mBinding.radioIssue.setChecked(false)
            mBinding.radioSuggestion.setChecked(true)

        } else if (v === mBinding.itemSelectIssueFrequency) {
            mSelectFrequencyLauncher.launch(mFeedbackActivityState.frequency)

        } else if (v === mBinding.logPersistEnable) {
            switchLogPersistEnable()

        } else if (v === mBinding.deviceIdTips) {
            copyDeviceId()

        } else if (v === mBinding.titleBar) {
            openTeaTracker()

        } else if (v === mFeedbackSettingsButton) {
            showSettingsMenu(v)
        }
    }

    /**
     * Builds a one-item menu whose item opens SettingsDialog and dismisses the popover.
     */
    private fun showSettingsMenu(view: View) {
        val menuView = OPopoverEntranceMenuView.Builder(this)
            .addPopoverItem(null, null, null, getString(R.string.settings_title,
                getString(R.string.app_name)), null, null, false) { view: View, extra: Int ->
                SettingsDialog(this).show()
                popover?.dismiss()
            }
            .build()
        popover = OPopover.Builder(this)
            .setView(menuView)
            .build()
        val popSize = popover!!.measuredWidth
        val anchorWidth = view.measuredWidth
        // The x offset is the anchor width minus the popover width plus the arrow height. For
        // example, an anchor 48 wide, a popover 200 wide and an arrow 10 high give -142.
        var x = anchorWidth - popSize + (popover?.popoverView as OPopoverLayout).arrowHeight
        popover!!.show(view, Gravity.BOTTOM, false, 0f, x, 0)
    }

    /**
     * Counts quick title-bar taps, where each gap is measured from the previous tap rather than
     * the first. Taps at 0, 400, 900, 1300 and 1800 ms reach 5 and launch the external activity by
     * explicit component in a new task, while a gap of 1000 ms or more restarts the count at 1. A
     * failed launch is only logged, and the count resets to 0 either way.
     */
    private fun openTeaTracker() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - titleBarLastClickTime < TimeUnit.SECONDS.toMillis(1)) {
            titleBarClickCount++
        } else {
            titleBarClickCount = 1
        }
        titleBarLastClickTime = currentTime
        if (titleBarClickCount >= 5) {
            val intent = Intent()
            intent.setClassName("com.bytedance.os.mermaid", "com.bytedance.os.mermaid.MainActivity")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                startActivity(intent)
            } catch (e: Exception) {
                Log.e(TAG, "openTeaTracker: launch os.teatracker error", e)
            }
            titleBarClickCount = 0
        }
    }

    /**
     * A long press on the title bar reveals the log-persist switch; returning false still lets the
     * click handler run.
     */
    override fun onLongClick(v: View): Boolean {
        if (v === mBinding.titleBar) {
            mBinding.logPersistEnable.setVisibility(View.VISIBLE)
        }
        return false
    }

    private fun uploadReport() {
        OLogger.d(TAG, "Foundation optimize: Tap submit button")
        mFeedbackViewModel.uploadReport(this)
    }

    /**
     * When the current type is realTime, the picker is not opened. Instead, the user is asked to
     * drop the collected log, and confirming resets the type to UNKNOWN and clears realTimeLog.
     */
    private fun trySelectCategory() {
        if (mFeedbackActivityState.problemType.realTime) {
            showConfirmDialog(getString(R.string.drop_realtime_log),
                R.string.privacy_title,
                0,
                R.string.drop,
                DialogInterface.OnClickListener { dialogInterface, i ->
                    mFeedbackActivityState.problemType = ProblemType.UNKNOWN
                    mFeedbackActivityState.realTimeLog = null
                },
                R.string.canel,
                null,
                true)
        } else {
            mSelectCategoryLauncher.launch(mFeedbackActivityState.problemType)
        }
    }

    private fun copyDeviceId() {
        val cm: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Places the device id on the clipboard as plain text under the label "Label" and confirms
        // with a message.
        val mClipData: ClipData = ClipData.newPlainText("Label", mFeedbackActivityState.deviceId)
        cm.setPrimaryClip(mClipData)
        showMsg(R.string.device_id_copied)
    }

    /**
     * The flag is toggled before the dialog is built, so it changes on every build type. The
     * explanatory dialog appears only when the system property ro.system.build.type equals "user".
     */
    private fun switchLogPersistEnable() {
        OLogger.d(TAG, "onClick: logPersistEnable")
        mFeedbackActivityState.logPersistEnable = !mFeedbackActivityState.logPersistEnable
        val alertDialog = AlertDialog.Builder(this)
            .setTitle(R.string.log_persist_enable)
            .setMessage(R.string.log_persist_enable_tips)
            .setIcon(R.mipmap.ic_launcher)
            .create()
        if (Util.getProperty("ro.system.build.type") == "user") {
            alertDialog.show()
        }
    }

    /**
     * In either grid, a position equal to getCountF() opens the matching picker, and any other
     * position indexes the state's image or video list.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (parent === mImageGridView) {
            if (position == mImageGridAdapter!!.getCountF()) {
                requestAddImage()
            } else {
                viewImage(mFeedbackActivityState.images[position])
            }
        } else if (parent === mVideoGridView) {
            if (position == mVideoGridAdapter!!.getCountF()) {
                requestAddVideo()
            } else {
                viewVideo(mFeedbackActivityState.videos[position])
            }
        }
    }

    private fun requestAddImage() {
        if (!requestExternalStoragePermission()) {
            return
        }
        try {
            // Allows up to five images in total. For example, with three already added, the picker
            // is asked for at most two.
            val maxAdd: Int = 5 - mFeedbackActivityState.images.size
            mSelectImageLauncher.launch(SelectMediaInput("image/*", maxAdd))
        } catch (e: ActivityNotFoundException) {
            showMsg(R.string.msg_request_gallery_failed)
            OLogger.e(TAG, e.toString())
        }
    }

    private fun requestAddVideo() {
        if (!requestExternalStoragePermission()) {
            return
        }
        try {
            // Uses the same limit of five as images, counted against the videos already added.
            val maxAdd: Int = 5 - mFeedbackActivityState.videos.size
            mSelectVideoLauncher.launch(SelectMediaInput("video/*", maxAdd, false))
        } catch (e: ActivityNotFoundException) {
            showMsg(R.string.msg_request_gallery_failed)
            OLogger.e(TAG, e.toString())
        }
    }

    /**
     * Hides the keyboard on press or drag when a view has focus, and always returns false so the
     * touch still reaches the view's normal handling.
     */
    private inner class TouchListenerImpl: View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    val v = this@FeedbackActivity.getCurrentFocus()
                    if (v == null) {
                        return false
                    }
                    hideKeyboard(v)
                }
            }
            return false
        }
    }

    /**
     * Bound to the main looper, so handleMessage updates the state and shows messages on the UI
     * thread, whichever thread called loadVideo.
     */
    private inner class LoadVideoHandle: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                LOAD_VIDEO_SUCCESS -> {
                    val videoPath = msg.obj as String
                    mFeedbackActivityState.addVideo(videoPath)
                }
                LOAD_VIDEO_FAILED -> {
                    val errorMsg = msg.obj as String
                    showMsg(errorMsg)
                }
            }
        }

        /**
         * Checks run in order: empty path, duplicate, file existence, video type, duration against
         * maxTimeOfVideo, then size against maxSizeOfVideo. The first check that fails sends
         * LOAD_VIDEO_FAILED with its message string, and each call sends exactly one message.
         */
        fun loadVideo(path: String?) {
            val msg: Message = Message.obtain()
            if (TextUtil.isEmpty(path)) {
                msg.what = LOAD_VIDEO_FAILED
                msg.obj = getString(R.string.video_catch_error)
                this.sendMessage(msg)
                return
            }
            if (mFeedbackActivityState.containVideo(path)) {
                msg.what = LOAD_VIDEO_FAILED
                msg.obj = getString(R.string.video_load_agin)
                this.sendMessage(msg)
                return
            } else if (!VideoUtil.isVideoExists(path)) {
                msg.what = LOAD_VIDEO_FAILED
                msg.obj = getString(R.string.video_no_load)
                this.sendMessage(msg)
                return
            } else if (!VideoUtil.isVideoFile(this@FeedbackActivity, path)) {
                msg.what = LOAD_VIDEO_FAILED
                msg.obj = getString(R.string.only_video_format_support)
                this.sendMessage(msg)
                return
            } else if (VideoUtil.getVideoTime(this@FeedbackActivity, path) > mFeedbackActivityState.maxTimeOfVideo) {
                msg.what = LOAD_VIDEO_FAILED
                msg.obj = getString(R.string.video_time_limited)
                this.sendMessage(msg)
                return
            } else if (VideoUtil.getVideoSize(path) > mFeedbackActivityState.maxSizeOfVideo) {
                msg.what = LOAD_VIDEO_FAILED
                msg.obj = getString(R.string.video_size_limited)
                this.sendMessage(msg)
                return
            } else {
                // The thumbnail cache is filled on the calling thread before the success message
                // is posted, so the grid has it when the video is added.
                mVideoGridAdapter!!.updateImageCache(path)
                msg.what = LOAD_VIDEO_SUCCESS
                msg.obj = path
            }
            this.sendMessage(msg)
            return
        }
    }

    companion object {
        val TAG = FeedbackActivity::class.java.getSimpleName()
        /**
         * Values of msg.what for LoadVideoHandle; on failure, msg.obj carries an error string, and
         * on success it carries the video path.
         */
        private const val LOAD_VIDEO_SUCCESS: Int = 1000
        private const val LOAD_VIDEO_FAILED: Int = 1001
        private const val ACTION_RESUME_FROM_COLLECT =
            "com.obderel.feedback.FeedbackActivity.action.RESUME_FROM_COLLECT"

        private const val EXTRA_PARAM_PROBLEM_TYPE =
            "com.obderel.feedback.FeedbackActivity.extra.PROBLEM_TYPE"
        private const val EXTRA_PARAM_LOG_PATH =
            "com.obderel.feedback.FeedbackActivity.extra.LOG_PATH"
        /**
         * CLEAR_TOP with SINGLE_TOP removes any activities above an existing instance and delivers
         * this intent to that instance's onNewIntent. With no instance in the task, a new one is
         * created, and initData reads the same extras.
         */
        @JvmStatic
        fun startActionResumeFromCollect(
            context: Context, problemType: ProblemType?, realTimeLog: String?
        ) {
            val intent: Intent = Intent(context, FeedbackActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.setAction(ACTION_RESUME_FROM_COLLECT)
            intent.putExtra(EXTRA_PARAM_PROBLEM_TYPE, problemType)
            intent.putExtra(EXTRA_PARAM_LOG_PATH, realTimeLog)
            context.startActivity(intent)
        }
    }

}
