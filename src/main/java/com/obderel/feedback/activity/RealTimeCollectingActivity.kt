/*
 * Drives one real-time log collection run, which RealTimeCollectingService carries out, and shows
 * an elapsed-time counter with finish and drop buttons. initData reads the launching intent, fills
 * mRealTimeCollectingActivityState from the view model, registers a local broadcast receiver, and
 * then starts or resumes the service. A TimeTicker posted on mTimeTickerHandler refreshes the
 * counter once a second, enables finish after minCollectingTime and stops the run at
 * maxCollectingTime. Finish and drop requests can also arrive as an int extra, which onResume
 * reads, including after onNewIntent. Each result broadcast is handled 3000 ms later: the progress
 * toast is cancelled, the receiver is removed and the screen finishes.
 */
package com.obderel.feedback.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.core.app.ActivityOptionsCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.obderel.feedback.R
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.contract.RealTimeCollectStateChangedContract
import com.obderel.feedback.databinding.ActivityRealTimeCollectingBinding
import com.obderel.feedback.service.RealTimeCollectingService
import com.obderel.feedback.uistate.RealTimeCollectingActivityState
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.viewModel.RealTimeCollectingViewModel
import com.obderel.oui.toast.OToast

/**
 * Implementing View.OnClickListener lets the title-bar back button and both collect buttons share
 * the single onClick dispatcher.
 */
class RealTimeCollectingActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mBinding: ActivityRealTimeCollectingBinding
    private lateinit var mRealTimeCollectingViewModel: RealTimeCollectingViewModel
    private lateinit var mRealTimeCollectingActivityState: RealTimeCollectingActivityState

    private lateinit var mTimerTextView: TextView
    /**
     * Result callbacks are posted here rather than on mTimeTickerHandler, so the ticker's
     * removeCallbacksAndMessages(null) calls leave pending result handling in place.
     */
    private lateinit var mHandler: Handler
    private lateinit var mTimeTicker: Runnable
    private lateinit var mTimeTickerHandler: Handler
    /**
     * True while this screen treats the run as active; TimeTicker stops rescheduling once it is
     * false, and onResume checks the service record only while it is true.
     */
    private var mCollecting: Boolean = false
    /**
     * Holds the single progress toast so that showProgressDialog shows at most one and
     * dismissProgressDialog can cancel it.
     */
    private var mProgressDialog: OToast? = null
    /**
     * Created lazily on first registration; null means no receiver is registered, which keeps
     * removeListenCollectStateChanged safe to call more than once.
     */
    private var mCollectStateChangedReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Until privacy is accepted only the base lifecycle runs
        if (!isPrivacyOk()) {
            onCreateWhenPrivacyNotOk(savedInstanceState)
            onSuperCreate(savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so ticks and results run where views may be touched.
        mTimeTickerHandler = Handler()
        mHandler = Handler()
        mTimeTicker = TimeTicker(this)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_real_time_collecting)
        mRealTimeCollectingViewModel =
            ViewModelProvider(this).get(RealTimeCollectingViewModel::class.java)
        initView()
        initData()
    }

    private fun initView() {

        mBinding.titleBar.setBackButtonListener(this)
        mBinding.logcatCollectFinish.setOnClickListener(this)
        mBinding.logcatCollectDrop.setOnClickListener(this)
        mBinding.logcatCollectDrop.isEnabled = true
        // Finish starts disabled; TimeTicker enables it once the elapsed time reaches
        // minCollectingTime, while drop is usable at once.
        mBinding.logcatCollectFinish.isEnabled = false

        // Because attachToRoot is true, inflate returns the parent trailing element rather than
        // the new view, so findViewById is needed to reach the TextView inside it.
        mTimerTextView =
            LayoutInflater.from(this)
                .inflate(
                    R.layout.view_real_time_collecting_timer_tv,
                    mBinding.collectingTimer.mTrailingElement,
                    true
                )
                .findViewById<TextView>(R.id.tv)!!
    }

    private fun initData() {
        val intent = intent
        if (intent == null || intent.action == null) {
            // A missing intent or action leaves nothing to collect, so the user sees an error
            // message and the screen closes.
            OLogger.e(TAG, "start intent is invalid.")
            showMsg(R.string.msg_happen_exception)
            finish()
            return
        }
        if (intent.action == ACTION_START_REALTIME_COLLECT) {
            val collectingProblemType =
                intent.getSerializableExtra(EXTRA_PARAM_PROBLEM_TYPE) as ProblemType
            // A fresh run starts its clock now, so the counter begins at zero.
            val collectingStartTime = System.currentTimeMillis()

            //init real time collect activity state
            mRealTimeCollectingViewModel.initRealTimeCollectingActivityState(
                collectingProblemType,
                collectingStartTime
            )
            mRealTimeCollectingActivityState =
                mRealTimeCollectingViewModel.getRealTimeCollectingActivityState()

            // The receiver is registered before the service is asked to start, so the run's
            // outcome broadcasts can reach this screen.
            listenCollectStateChanged()
            startCollect()

        } else if (intent.action == ACTION_RESUME_REALTIME_COLLECT) {
            val collectingProblemType =
                intent.getSerializableExtra(EXTRA_PARAM_PROBLEM_TYPE) as ProblemType
            // The resume path keeps the original start time so the counter continues; if the extra
            // is missing, it falls back to now and counting restarts from zero.
            val collectingStartTime = intent.getLongExtra(
                EXTRA_PARAM_START_TIME,
                System.currentTimeMillis()
            )

            //init real time collect activity state
            mRealTimeCollectingViewModel.initRealTimeCollectingActivityState(
                collectingProblemType,
                collectingStartTime
            )
            mRealTimeCollectingActivityState =
                mRealTimeCollectingViewModel.getRealTimeCollectingActivityState()

            listenCollectStateChanged()
            resumeCollect()
        }
    }

    override fun onNewIntent(newIntent: Intent) {
        // setIntent makes onResume read this intent's stop or drop request.
        setIntent(newIntent)
        super.onNewIntent(newIntent)
    }

    override fun onResume() {
        if (!isPrivacyOk()) {
            onSuperResume()
            return
        }
        // This restarts ticking after onPause removed it; if mCollecting is already false, the
        // ticker returns without rescheduling.
        mTimeTickerHandler.post(mTimeTicker)
        super.onResume()
        if (mCollecting) {
            // State of the running collection as recorded by the service
            when (RealTimeCollectingService.getRealTimeCollectRecord(applicationContext).state) {
                // State 0 closes the screen. States 2 and 3 freeze the timer, disable both buttons
                // and show the same progress toasts that stopCollect and dropCollect show.
                0 -> {
                    finish()
                }
                2 -> {
                    mCollecting = false
                    mTimeTickerHandler.removeCallbacksAndMessages(null)
                    flushTimerView(true)
                    mBinding.logcatCollectFinish.isEnabled = false
                    mBinding.logcatCollectDrop.isEnabled = false
                    showProgressDialog(R.string.collected_handle)
                }
                3 -> {
                    mCollecting = false
                    mTimeTickerHandler.removeCallbacksAndMessages(null)
                    flushTimerView(true)
                    mBinding.logcatCollectFinish.isEnabled = false
                    mBinding.logcatCollectDrop.isEnabled = false
                    showProgressDialog(R.string.collected_drop)
                }
            }
        }
        // This reads the activity's current intent, and a missing extra counts as 0, which does
        // nothing. The extra is removed once read, so a later resume does not repeat it.
        val extraAction =
            (intent.getIntExtra(EXTRA_PARAM_EXTRA_ACTION, 0))
        intent.removeExtra(EXTRA_PARAM_EXTRA_ACTION)
        OLogger.d(TAG, "onResume: extraAction is" + extraAction)

        // 1 drops the collection, 2 finishes it
        when (extraAction) {
            1 -> {
                dropCollect()
            }
            2 -> {
                // Example: with minCollectingTime at 5000 and a start 3000 ms ago, collectingTime
                // is 3000, which is below 5000, so a message is shown and the run continues.
                val collectingTime = (System.currentTimeMillis()
                        - mRealTimeCollectingActivityState.collectingStartTime)
                if (collectingTime < mRealTimeCollectingActivityState.minCollectingTime) {
                    showMsg(R.string.msg_collect_init)
                    return
                }
                stopCollect()
            }
            else -> return
        }
    }

    override fun onPause() {
        if (!isPrivacyOk()) {
            onSuperPause()
            return
        }
        mTimeTickerHandler.removeCallbacksAndMessages(null)
        super.onPause()
    }

    override fun onDestroy() {
        if (!isPrivacyOk()) {
            onSuperDestroy()
            return
        }
        mTimeTickerHandler.removeCallbacksAndMessages(null)
        removeListenCollectStateChanged()
        super.onDestroy()
    }

    /**
     * The user must confirm before the run is dropped; the cancel button has no listener, so
     * choosing it just closes the dialog.
     */
    override fun onBackPressed() {
        showConfirmDialog(
            getString(R.string.alert_dialog_drop_collect),
            R.string.privacy_title,
            0,
            R.string.confirm,
            DialogInterface.OnClickListener { dialog, which -> dropCollect() },
            R.string.canel,
            null,
            true

        )
    }

    override fun onClick(v: View?) {
        when (v) {
            mBinding.titleBar.getBackButton() -> {
                onBackPressed()
            }
            mBinding.logcatCollectFinish -> {
                // Both buttons are disabled before the request is sent, so a second tap cannot
                // send another stop or drop.
                mBinding.logcatCollectFinish.isEnabled = false
                mBinding.logcatCollectDrop.isEnabled = false
                stopCollect()
            }
            mBinding.logcatCollectDrop -> {
                mBinding.logcatCollectFinish.isEnabled = false
                mBinding.logcatCollectDrop.isEnabled = false
                dropCollect()
            }
        }
    }

    /**
     * Sets mCollecting before the service starts, so the ticker that onResume posts keeps running;
     * the service receives the problem type, the start time and the maximum duration.
     */
    private fun startCollect() {
        mCollecting = true
        RealTimeCollectingService.startActionStartCollect(
            this,
            mRealTimeCollectingActivityState.collectingProblemType,
            mRealTimeCollectingActivityState.collectingStartTime,
            mRealTimeCollectingActivityState.maxCollectingTime.toLong()
        )
        showMsg(R.string.msg_collect_init)
    }

    /**
     * The service is only told to resume; the problem type and start time for the display were
     * already taken from the intent.
     */
    private fun resumeCollect() {
        mCollecting = true
        RealTimeCollectingService.startActionResumeCollect(this)
    }

    /**
     * Clears the flag and any queued tick first, so the timer cannot advance or trigger a second
     * stop. The timer is then reset, and the handling toast stays up until a result broadcast
     * arrives.
     */
    private fun stopCollect() {
        mCollecting = false
        mTimeTickerHandler.removeCallbacksAndMessages(null)
        flushTimerView(true)
        showProgressDialog(R.string.collected_handle)
        RealTimeCollectingService.startActionStopCollect(this)
    }

    private fun dropCollect() {
        mCollecting = false
        mTimeTickerHandler.removeCallbacksAndMessages(null)
        flushTimerView(true)
        showProgressDialog(R.string.collected_drop)
        RealTimeCollectingService.startActionDropCollect(this)
    }

    /**
     * When stopped, the start time is passed as the current time, giving the formatter a
     * zero-length span; otherwise the span runs up to the present.
     */
    private fun flushTimerView(stopped: Boolean) {
        if (stopped)
            mTimerTextView.text = mRealTimeCollectingActivityState.getCollectingTimeFormat(
                mRealTimeCollectingActivityState.collectingStartTime
            )
        else
            mTimerTextView.text = mRealTimeCollectingActivityState.getCollectingTimeFormat(
                System.currentTimeMillis()
            )
    }

    /**
     * If a toast is already showing, later calls are ignored and its text is kept, so the toast
     * from stopCollect or dropCollect is not replaced. A duration of Int.MAX_VALUE keeps it up
     * until dismissProgressDialog cancels it.
     */
    private fun showProgressDialog(@StringRes resId: Int) {
        if (mProgressDialog == null) {
            val toast = OToast(
                this,
                getString(resId),
                80,
                true
            )
            toast.setDuration(Int.MAX_VALUE)
            mProgressDialog = toast
            toast.enableProgressbar()
            toast.show()
        }
    }

    private fun dismissProgressDialog() {
        mProgressDialog?.apply {
            cancel()
            mProgressDialog = null
        }
    }

    /**
     * The receiver object is created only once, but registration runs on every call, with a filter
     * for the success, failed and dropped actions.
     */
    private fun listenCollectStateChanged() {
        if (mCollectStateChangedReceiver == null) {
            mCollectStateChangedReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    OLogger.i(TAG, "mCollectStateChangedReceiver " + intent)
                    if (intent == null) {
                        return
                    }
                    if (intent.action == RealTimeCollectStateChangedContract.ACTION_REALTIME_COLLECT_SUCCESS) {
                        // The received intent is captured in the closure, so its log path extra is
                        // still readable when the delayed handler runs 3000 ms later.
                        mHandler.postDelayed(object : Runnable {
                            override fun run() {
                                onCollectSuccess(intent)
                            }
                        }, 3000L)
                    } else if (intent.action == RealTimeCollectStateChangedContract.ACTION_REALTIME_COLLECT_FAILED) {

                        mHandler.postDelayed(object : Runnable {
                            override fun run() {
                                onCollectFailed()
                            }
                        }, 3000L)

                    } else if (intent.action == RealTimeCollectStateChangedContract.ACTION_REALTIME_COLLECT_DROPPED) {
                        mHandler.postDelayed(object : Runnable {
                            override fun run() {
                                onCollectDropped()
                            }
                        }, 3000L)
                    }
                }
            }
        }
        val updateFilter = IntentFilter()
        updateFilter.addAction(RealTimeCollectStateChangedContract.ACTION_REALTIME_COLLECT_SUCCESS)
        updateFilter.addAction(RealTimeCollectStateChangedContract.ACTION_REALTIME_COLLECT_FAILED)
        updateFilter.addAction(RealTimeCollectStateChangedContract.ACTION_REALTIME_COLLECT_DROPPED)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mCollectStateChangedReceiver!!, updateFilter)
    }

    private fun removeListenCollectStateChanged() {
        if (mCollectStateChangedReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mCollectStateChangedReceiver!!)
            mCollectStateChangedReceiver = null
        }
    }


    /**
     * The log path may be null if the broadcast lacked the extra; it is passed on unchanged to
     * FeedbackActivity together with the problem type. The success toast is shown after finish()
     * has been called.
     */
    private fun onCollectSuccess(resultIntent: Intent) {
        val problemType = mRealTimeCollectingActivityState.collectingProblemType
        val logPath = resultIntent.getStringExtra(RealTimeCollectStateChangedContract.EXTRA_PARAM_LOG_PATH)
        dismissProgressDialog()
        removeListenCollectStateChanged()
        FeedbackActivity.startActionResumeFromCollect(this, problemType, logPath)

        finish()
        Toast.makeText(
            this,
            getString(problemType.rId).toString() + " " + getString(R.string.msg_collect_success),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Unlike the success path, nothing is forwarded: the screen closes and a failure toast is
     * shown.
     */
    private fun onCollectFailed() {
        dismissProgressDialog()
        removeListenCollectStateChanged()
        finish()
        Toast.makeText(this, R.string.msg_collect_failed, Toast.LENGTH_SHORT).show()
    }

    /**
     * A dropped run closes quietly, with no toast.
     */
    private fun onCollectDropped() {
        dismissProgressDialog()
        removeListenCollectStateChanged()
        finish()
    }

    /**
     * Each run of the ticker is one tick, and it reschedules itself until collection stops or the
     * maximum time is reached.
     */
    class TimeTicker(private val activity: RealTimeCollectingActivity) : Runnable {
        override fun run() {
            if (!activity.mCollecting) {
                return
            }
            val nowTime = System.currentTimeMillis()
            val collectingTime = nowTime - activity.mRealTimeCollectingActivityState.collectingStartTime
            // Re-evaluated on every tick, so the finish button is enabled as soon as the elapsed
            // time reaches the minimum.
            if (collectingTime >= activity.mRealTimeCollectingActivityState.minCollectingTime) {
                activity.mBinding.logcatCollectFinish.isEnabled = true
            } else {
                activity.mBinding.logcatCollectFinish.isEnabled = false
            }
            // Example: with maxCollectingTime at 60000, the tick that sees 60000 ms or more stops
            // the run and does not reschedule.
            if (collectingTime >= activity.mRealTimeCollectingActivityState.maxCollectingTime) {
                activity.stopCollect()
                return
            }
            activity.flushTimerView(false)
            // Schedule the next tick on the next full second
            val startTime = SystemClock.uptimeMillis()
            // Example: an uptime of 12345 gives 12345 % 1000 = 345, so the next tick is at 13000.
            // An uptime of exactly 12000 gives 13000, one full second later.
            val nextTime = startTime + (1000L - startTime % 1000)
            activity.mTimeTickerHandler.postAtTime(activity.mTimeTicker, nextTime)
        }
    }

    companion object {
        private val TAG = RealTimeCollectingActivity::class.java.simpleName
        private const val MIN_PROGRESS_TIME = 3000L

        private const val ACTION_START_REALTIME_COLLECT =
            "com.obderel.feedback.RealTimeCollectingActivity.action.START_REALTIME_COLLECT"

        private const val ACTION_RESUME_REALTIME_COLLECT =
            "com.obderel.feedback.RealTimeCollectingActivity.action.RESUME_REALTIME_COLLECT"

        private const val EXTRA_PARAM_PROBLEM_TYPE =
            "com.obderel.feedback.RealTimeCollectingActivity.extra.PROBLEM_TYPE"
        private const val EXTRA_PARAM_START_TIME =
            "com.obderel.feedback.RealTimeCollectingActivity.extra.START_TIME"
        private const val EXTRA_PARAM_EXTRA_ACTION =
            "com.obderel.feedback.RealTimeCollectingActivity.extra.EXTRA_ACTION"

        /**
         * Starts a new run; no start time is passed, so initData uses the current time.
         */
        @JvmStatic
        fun startActionRealTimeCollect(context: Context, problemType: ProblemType) {
            val intent = Intent(context, RealTimeCollectingActivity::class.java)
            intent.action = ACTION_START_REALTIME_COLLECT
            intent.putExtra(EXTRA_PARAM_PROBLEM_TYPE, problemType)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startActionResumeCollect(
            context: Context,
            problemType: ProblemType,
            startTime: Long,
            extraAction: Int
        ) {
            val intent = Intent(context, RealTimeCollectingActivity::class.java)
            // With SINGLE_TOP and CLEAR_TOP, an existing instance is brought forward and receives
            // the intent through onNewIntent rather than being created again. A nonzero
            // extraAction launches with no transition animation.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.action = ACTION_RESUME_REALTIME_COLLECT
            intent.putExtra(EXTRA_PARAM_PROBLEM_TYPE, problemType)
            intent.putExtra(EXTRA_PARAM_START_TIME, startTime)
            intent.putExtra(EXTRA_PARAM_EXTRA_ACTION, extraAction)
            if (extraAction != 0) {
                val option = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
                context.startActivity(intent, option.toBundle())
            } else {
                context.startActivity(intent)
            }
        }
    }
}
