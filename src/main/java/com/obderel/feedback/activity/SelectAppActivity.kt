/*
 * Lets the user pick an app from a searchable list and returns the choice through
 * SelectAppActivityContract. The launching intent carries the last selected AppInfo and a
 * ProblemType. The problem type narrows the list to system or third-party apps, and any other
 * value keeps all apps. initData observes SelectAppViewModel's state and then initialises it. Each
 * search-bar change sets a filter and resets the state, so every emission rebuilds the adapter.
 * Tapping a row records it as the state's current app and goes back, and onBackPressed copies that
 * app's name and package name into the result.
 */
package com.obderel.feedback.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Pair
import android.view.View
import android.widget.AdapterView

import androidx.activity.result.contract.ActivityResultContract
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.obderel.feedback.R
import com.obderel.feedback.adapter.AppListAdapter
import com.obderel.feedback.bean.AppInfo
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.databinding.ActivitySelectAppBinding
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.viewModel.SelectAppViewModel

class SelectAppActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mBinding: ActivitySelectAppBinding
    private lateinit var mSelectAppViewModel: SelectAppViewModel

    private lateinit var mAppListAdapter: AppListAdapter
    /**
     * Kept as UNKNOWN when the launching intent lacks a valid problem type.
     */
    private var problemType: ProblemType = ProblemType.UNKNOWN
    /**
     * Computed in initData, and reused by the search watcher every time the state is reset.
     */
    private var appType: SelectAppViewModel.AppType = SelectAppViewModel.AppType.ALL
    /**
     * Falls back to an empty AppInfo when the intent has no valid selected app.
     */
    private var lastSelectedApp: AppInfo = AppInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Until privacy is accepted, creation is left to LifeHookActivity and the screen is not set up
        if (!isPrivacyOk()) {
            onCreateWhenPrivacyNotOk(savedInstanceState)
            onSuperCreate(savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_select_app)
        mSelectAppViewModel = ViewModelProvider(this).get(SelectAppViewModel::class.java)
        initView()
        initData()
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
        mBinding.searchBar.getInputView().addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The filter is set before the reset, so the rebuilt state already reflects the
                // new search text.
                mSelectAppViewModel.setFilter(s.toString())
                mSelectAppViewModel.resetSelectAppActivityState(lastSelectedApp, appType)
            }
        })
    }

    private fun initData() {
        val intent = intent
        // The type check guards the cast. A missing extra, or one of another type, keeps the
        // default and logs an error instead of throwing.
        if (intent != null && intent.hasExtra(INTENT_FIELD_SELECTED_APP) &&
            intent.getSerializableExtra(INTENT_FIELD_SELECTED_APP) is AppInfo
        ) {
            lastSelectedApp = intent.getSerializableExtra(INTENT_FIELD_SELECTED_APP) as AppInfo

        } else {
            OLogger.e(TAG, "start intent don't contain LastSelectedApp.")
        }

        if (intent != null && intent.hasExtra(INTENT_FIELD_PROBLEM_TYPE) &&
            intent.getSerializableExtra(INTENT_FIELD_PROBLEM_TYPE) is ProblemType
        ) {
            problemType = intent.getSerializableExtra(INTENT_FIELD_PROBLEM_TYPE) as ProblemType

        } else {
            OLogger.e(TAG, "start intent don't contain problemType.")
        }

        val data = mSelectAppViewModel.selectAppActivityState
        // Each emission builds a fresh adapter and click listener. The listener captures that
        // emission's state object, so the tapped app is written onto the state that onBackPressed
        // reads through value.
        data.observe(this, { selectAppActivityState ->
            mAppListAdapter = AppListAdapter(this, selectAppActivityState.appList)
            mBinding.selectList.adapter = mAppListAdapter
            mBinding.selectList.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                val app: AppInfo = parent!!.getItemAtPosition(position) as AppInfo
                selectAppActivityState.curSelectedApp = app
                mAppListAdapter.notifyDataSetChanged()
                // A single tap both records the choice and returns it to the caller.
                onBackPressed()
            }
            mAppListAdapter.notifyDataSetChanged()
        })

        // For example, SYSTEM_OTHER_FEATURES maps to SYSTEM and THIRD_APP_ISSUE maps to
        // THIRD_PARTY, while any other type leaves ALL.
        if(problemType == ProblemType.SYSTEM_OTHER_FEATURES) {
            appType = SelectAppViewModel.AppType.SYSTEM
        } else if(problemType == ProblemType.THIRD_APP_ISSUE) {
            appType = SelectAppViewModel.AppType.THIRD_PARTY
        }

        // Called after the observer is attached and appType is resolved, so the first list already
        // uses the right app type.
        mSelectAppViewModel.initSelectAppActivityState(lastSelectedApp, appType)
    }

    /**
     * Assumes the state LiveData already holds a value, because of `value!!`. This is always used
     * to return, so leaving the screen always produces RESULT_OK with the current app.
     */
    override fun onBackPressed() {
        val intent = Intent()

        val reply = AppInfo()
        // Only the name and package name are carried back, and the reply's icon is left null.
        reply.icon = null
        reply.name = mSelectAppViewModel.selectAppActivityState.value!!.curSelectedApp.name
        reply.packageName = mSelectAppViewModel.selectAppActivityState.value!!.
                curSelectedApp.packageName
        intent.putExtra(INTENT_FIELD_SELECTED_APP, reply)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onClick(v: View?) {
        if (v === mBinding.titleBar.getBackButton()) {
            onBackPressed()
        }
    }

    /**
     * The input pair holds the previously chosen app first and the problem type second, and the
     * output is the app picked on this screen.
     */
    class SelectAppActivityContract : ActivityResultContract<Pair<AppInfo, ProblemType>, AppInfo>() {
        override fun createIntent(context: Context, data: Pair<AppInfo, ProblemType>): Intent {
            val intent = Intent(context, SelectAppActivity::class.java)
            intent.putExtra(INTENT_FIELD_SELECTED_APP, data.first)
            intent.putExtra(INTENT_FIELD_PROBLEM_TYPE, data.second)
            return intent
        }

        /**
         * Returns null for any result code other than RESULT_OK, for a null intent, or when the
         * extra is missing or not an AppInfo.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): AppInfo? {
            if (resultCode == RESULT_OK &&
                intent != null &&
                intent.hasExtra(INTENT_FIELD_SELECTED_APP) &&
                intent.getSerializableExtra(INTENT_FIELD_SELECTED_APP) is AppInfo
            ) {
                return intent.getSerializableExtra(INTENT_FIELD_SELECTED_APP) as AppInfo
            }
            return null
        }
    }

    companion object {
        /**
         * The activity and its contract share these keys, so the extras written by createIntent
         * and onBackPressed match those read back.
         */
        private const val INTENT_FIELD_SELECTED_APP = "selected_app"
        private const val INTENT_FIELD_PROBLEM_TYPE = "problem_type"
        private val TAG = SelectAppActivity::class.java.simpleName
    }
}
