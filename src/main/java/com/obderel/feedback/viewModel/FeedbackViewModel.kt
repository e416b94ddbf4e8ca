/*
 * Holds the feedback form's state in one LiveData and decides whether the form may be sent. The
 * check methods read the current FeedbackActivityState and write their flags straight into that
 * same object. checkSendReady calls the two need-select checks midway, so its rules use fresh
 * flags. uploadReport runs the send check and a network check, then hands a choice of network type
 * to checkAndSend. send passes every form field to ReportGenerateService before replacing the
 * state with a new one.
 */
package com.obderel.feedback.viewModel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.activity.FeedbackActivity
import com.obderel.feedback.bean.FeedbackType
import com.obderel.feedback.bean.Frequency
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.network.AllowRunnable
import com.obderel.feedback.service.ReportGenerateService
import com.obderel.feedback.uistate.FeedbackActivityState
import com.obderel.feedback.util.isNetworkAvailable
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.util.TextUtil
import com.obderel.feedback.util.checkAndSend

/**
 * 反馈数据页面数据viewmodel
 */
class FeedbackViewModel : ViewModel() {

    companion object {
        const val DESCRIPTION_LENGTH_LIMIT = 100
        private val TAG = FeedbackViewModel::class.java.simpleName
    }

    /**
     * Starts with a new state, so mFeedbackDataState has a value before any init call.
     */
    var feedbackDataState = MutableLiveData<FeedbackActivityState>(FeedbackActivityState())

    /**
     * The !! throws if feedbackDataState.value is ever set to null, so every method here expects a
     * non-null state.
     */
    private val mFeedbackDataState: FeedbackActivityState
        get() = feedbackDataState.value!!

    /**
     * Replaces the whole state, so fields set earlier are dropped; the single-argument overload
     * below leaves realTimeLog at the new state's default.
     */
    fun initFeedbackDataState(problemType: ProblemType?, realTimeLog: String?) {
        val initialState = FeedbackActivityState()
        initialState.problemType = problemType
        initialState.realTimeLog = realTimeLog
        feedbackDataState.value = initialState
    }

    fun initFeedbackDataState(problemType: ProblemType) {
        val initialState = FeedbackActivityState()
        initialState.problemType = problemType
        feedbackDataState.value = initialState
    }

    /**
     * 检查当前activity数据，控制发送按钮状态.
     */
    fun checkAll() {
        checkHasReportList()
        checkSendReady()
        // These two run again after checkSendReady because it can return early, for example on a
        // missing problem type, before refreshing needSelectApp or needSelectFrequency, which
        // would otherwise keep stale values.
        checkNeedSelectApp()
        checkNeedSelectFrequency()
    }

    /**
     * 检查是否有报告列表，控制是否用于跳转报告列表入口
     */
    fun checkHasReportList() {
        // hasReportList is true only when the DAO counts at least one complaint report.
        if (FeedbackApplication.getInstance().feedbackDAO.getComplainReportNum() > 0) {
            mFeedbackDataState.hasReportList = true
        } else {
            mFeedbackDataState.hasReportList = false
        }
    }

    /**
     * 检查当前activity数据 是否满足可以发送的条件，控制发送按钮状态.
     */
    fun checkSendReady(): Boolean {
        // The return statements inside run leave checkSendReady itself, since run is inline;
        // isSendReady is set on every exit.
        mFeedbackDataState.run{
            if (problemType == null || problemType == ProblemType.UNKNOWN) {
                mFeedbackDataState.isSendReady = false
                return false
            }
            checkNeedSelectApp()
            // Example: SYSTEM_APPCRASH makes needSelectApp true, so an empty problemAppName stops
            // here with isSendReady false.
            if (needSelectApp && TextUtil.isEmpty(problemAppName)) {
                mFeedbackDataState.isSendReady = false
                return false
            }

            // 描述 必须填写 字数不超过100字
            if (TextUtil.isEmpty(description) || description.length > DESCRIPTION_LENGTH_LIMIT) {
                mFeedbackDataState.isSendReady = false
                return false
            }

            if (feedbackType == null || feedbackType == FeedbackType.UNKNOWN) {
                mFeedbackDataState.isSendReady = false
                return false
            }
            checkNeedSelectFrequency()
            // Frequency is only required for FeedbackType.Exception; any other type skips this
            // block even when frequency is UNKNOWN.
            if (needSelectFrequency) {
                if (frequency == null || frequency == Frequency.UNKNOWN) {
                    mFeedbackDataState.isSendReady = false
                    return false
                }
            }

            mFeedbackDataState.isSendReady = true
            return true
        }
    }

    /**
     * 是否需要问题 选择App项
     * */
    fun checkNeedSelectApp(): Boolean {
        val problemType = mFeedbackDataState.problemType
        // Exactly these five problem types need an app chosen; a null or any other problemType
        // falls through to false.
        if (problemType == ProblemType.SYSTEM_APPCRASH
            || problemType == ProblemType.SYSTEM_OTHER_FEATURES
            || problemType == ProblemType.LAUNCH_SLOWLY
            || problemType == ProblemType.RESPONSE_SLOWLY
            || problemType == ProblemType.THIRD_APP_ISSUE
        ) {
            mFeedbackDataState.needSelectApp = true
            return true
        }
        mFeedbackDataState.needSelectApp = false
        return false
    }

    /**
     * 是否需要 选择问题出现频率
     * */
    fun checkNeedSelectFrequency(): Boolean {
        val feedbackType = mFeedbackDataState.feedbackType
        if (feedbackType == FeedbackType.Exception) {
            mFeedbackDataState.needSelectFrequency = true
            return true
        }
        mFeedbackDataState.needSelectFrequency = false
        return false
    }

    /**
     * 执行发送流程
     */
    fun uploadReport(activity: FeedbackActivity) {
        //判断发送条件
        if (!checkSendReady()) {
            OLogger.e(TAG, "hope to uploadReport,but checkSendReady = false")
            activity.showMsg(R.string.toast_exception)
            return
        }
        //判断网络
        if (!isNetworkAvailable(activity)) {
            OLogger.e(TAG, "hope to uploadReport,but isNetworkAvailable = false")
            activity.showMsg(R.string.toast_no_network)
            return
        }

        // The AllowRunnable path records UNKNOWN when isCurrentWifi is true and ALL otherwise,
        // while the trailing lambda records WIFIONLY; each path sets the network type before send
        // reads it.
        checkAndSend(activity, object : AllowRunnable {
            override fun run(isCurrentWifi: Boolean) {
                mFeedbackDataState.setNetworkType(
                    if (isCurrentWifi) NetworkType.UNKNOWN else NetworkType.ALL)
                send(activity)
            }
        }) {
            mFeedbackDataState.setNetworkType(NetworkType.WIFIONLY)
            send(activity)
        }
    }

    private fun send(activity: FeedbackActivity) {
        OLogger.d(TAG, "Foundation optimize: Generate report... ")
        val data = mFeedbackDataState
        // The background-upload toast is skipped only for WIFIONLY.
        if (data.networkType.value != NetworkType.WIFIONLY) {
            activity.showMsg(R.string.toast_uploading_in_background)
        }
        ReportGenerateService.startActionGenerateReport(
            activity,
            data.feedbackType.code,
            data.problemTypeName,
            data.problemPackageName,
            data.description,
            data.frequency.code,
            data.images,
            data.videos,
            data.phone,
            data.email,
            data.realTimeLog,
            data.networkType.value!!
        )
        // The reset replaces every field with a new state's defaults, so values such as
        // problemType and realTimeLog must be set again through an init method before another
        // send.
        feedbackDataState.value = FeedbackActivityState()
    }
}
