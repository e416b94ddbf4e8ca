/*
 * Shows the complaint reports held by ReportListViewModel and opens a tapped report in
 * ReportViewerActivity. onCreate builds the binding and view model. initData then registers an
 * observer on the view model's state and asks the view model to initialise it. The first state
 * emission creates the list adapter, and later emissions swap its data. A local broadcast receiver
 * listens for report added, deleted and updated actions and makes the view model reset its state,
 * which reaches the screen through the same observer. When isPrivacyOk fails, each lifecycle
 * override hands off to the base-class hooks instead of touching the screen.
 */
package com.obderel.feedback.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.obderel.feedback.R
import com.obderel.feedback.adapter.ReportListAdapter
import com.obderel.feedback.contract.ComplainReportStateChangedContract
import com.obderel.feedback.databinding.ActivityReportListBinding
import com.obderel.feedback.uistate.ReportListActivityState
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.viewModel.ReportListViewModel

class ReportListActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemClickListener {
    private lateinit var mBinding: ActivityReportListBinding
    private var mReportListActivityState: ReportListActivityState? = null
    private var mReportListAdapter: ReportListAdapter? = null
    /**
     * The receiver built in onCreate reads this field, so it is assigned after the receiver object
     * is created but before the receiver is registered, and no broadcast can arrive while it is
     * uninitialised.
     */
    internal lateinit var mReportListViewModel: ReportListViewModel
    /**
     * Set only on the privacy-accepted path of onCreate, and cleared after it is unregistered in
     * onDestroy.
     */
    private var mReportStateChangedReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Until privacy is accepted, creation is left to LifeHookActivity and the screen is not set up
        if (!isPrivacyOk()) {
            onCreateWhenPrivacyNotOk(savedInstanceState)
            onSuperCreate(savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        // Any add, delete or update broadcast causes a full state reset rather than a targeted
        // change, so the list is reloaded through the observer in initData.
        mReportStateChangedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                OLogger.i(TAG, "mReportStateChangedReceiver onReceive $intent")
                mReportListViewModel.resetReportListActivityState()
            }
        }
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_report_list)
        // The view model is scoped to this activity, so its LiveData state outlives configuration
        // changes.
        mReportListViewModel = ViewModelProvider(this).get(ReportListViewModel::class.java)
        // initView and initData both dereference mBinding, so they must run after setContentView.
        initView()
        initData()
        val updateFilter = IntentFilter()
        updateFilter.addAction(ComplainReportStateChangedContract.ACTION_COMPLAIN_REPORT_ADDED)
        updateFilter.addAction(ComplainReportStateChangedContract.ACTION_COMPLAIN_REPORT_DELETED)
        updateFilter.addAction(ComplainReportStateChangedContract.ACTION_COMPLAIN_REPORT_UPDATED)
        // Registered last, after the initial state has been requested, and unregistered in
        // onDestroy to avoid leaking the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReportStateChangedReceiver!!, updateFilter)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        if (!isPrivacyOk()) {
            onSuperPostCreate(savedInstanceState)
            return
        }
        super.onPostCreate(savedInstanceState)
        initContentViewPadding(true, 0)
    }

    private fun initView() {
        mBinding.titleBar.setBackButtonListener(this)
    }

    private fun initData() {
        val data = mReportListViewModel.reportListActivityState
        // The observer assumes each emitted state is non-null and has a reports list, because of
        // the `!!` below. The adapter is created once, and later emissions only replace its data.
        data.observe(this) { reportListActivityState: ReportListActivityState? ->
            OLogger.i(TAG, "observe reportListActivityState")
            mReportListActivityState = reportListActivityState
            if (mReportListAdapter == null) {
                mReportListAdapter = ReportListAdapter(
                    this,
                    mReportListActivityState!!.reports
                )
                mBinding.reportList.adapter = mReportListAdapter
                mBinding.reportList.setOnItemClickListener(this)
            } else {
                mReportListAdapter!!.updateData(mReportListActivityState!!.reports)
            }
            // Runs on both branches so that a new adapter and an updated one both redraw.
            mReportListAdapter!!.notifyDataSetChanged()
            // For example, after the last report is deleted the count is 0, so the empty view is
            // shown in place of the list.
            if (mReportListAdapter!!.count == 0) {
                mBinding.emptyView.visibility = View.VISIBLE
            } else {
                mBinding.emptyView.visibility = View.GONE
            }
        }
        // Called after observe, so the first state the view model publishes is delivered to the
        // observer above.
        mReportListViewModel.initReportListActivityState()
    }

    override fun onDestroy() {
        // On the privacy-failed path no receiver was ever registered, so skipping the unregister
        // step is consistent.
        if (!isPrivacyOk()) {
            onSuperDestroy()
            return
        }
        if (mReportStateChangedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReportStateChangedReceiver!!)
            mReportStateChangedReceiver = null
        }
        super.onDestroy()
    }

    /**
     * Back only finishes the screen, and the title-bar back button goes through here as well.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View) {
        if (v === mBinding.titleBar.getBackButton()) {
            onBackPressed()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The position indexes the adapter's current reports, and only the report id is passed on
        // to the viewer.
        val report = mReportListAdapter!!.getItem(position)
        ReportViewerActivity.startViewReport(this, report.id)
    }

    companion object {
        private const val EXTRA_FROM_NOTICE = "extra_from_notice"
        @JvmField
        internal val TAG = ReportListActivity::class.java.simpleName
        @JvmStatic
        fun getIntent(context: Context?, fromNotification: Boolean): Intent {
            val intent = Intent(context, ReportListActivity::class.java)
            intent.putExtra(EXTRA_FROM_NOTICE, fromNotification)
            return intent
        }
    }
}
