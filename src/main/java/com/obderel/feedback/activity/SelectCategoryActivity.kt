/*
 * Lets the user choose a ProblemType from a filterable category list and returns it through
 * SelectCategoryActivityContract. The previously selected type from the launching intent is passed
 * to the view model, which builds a SelectCategoryActivityState. That state object is shared with
 * CategoryArrayAdapter, and the adapter reports taps through mSelectedListener. A type flagged
 * realTime opens a confirmation dialog that either starts real-time collection or reverts the
 * state. Other types return immediately. onBackPressed returns the state's curProblemType with
 * RESULT_OK.
 */
package com.obderel.feedback.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.activity.result.contract.ActivityResultContract
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.obderel.feedback.R
import com.obderel.feedback.adapter.CategoryArrayAdapter
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.databinding.ActivitySelectCategoryBinding
import com.obderel.feedback.uistate.SelectCategoryActivityState
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.viewModel.SelectCategoryViewModel

class SelectCategoryActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mBinding: ActivitySelectCategoryBinding
    private lateinit var mSelectCategoryViewModel: SelectCategoryViewModel

    /**
     * Must be assigned before initData runs, because the adapter is constructed with it.
     */
    private lateinit var mSelectedListener: CategoryArrayAdapter.CategorySelectedListener
    /**
     * The same object is handed to the adapter, and onBackPressed and the dialog buttons read
     * curProblemType from it.
     */
    private lateinit var mSelectCategoryActivityState: SelectCategoryActivityState


    override fun onCreate(savedInstanceState: Bundle?) {
        // Until privacy is accepted, creation is left to LifeHookActivity and the screen is not set up
        if (!isPrivacyOk()) {
            onCreateWhenPrivacyNotOk(savedInstanceState)
            onSuperCreate(savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        mSelectedListener = object : CategoryArrayAdapter.CategorySelectedListener {
            override fun onProblemTypeSelected(problemType: ProblemType) {
                // A realTime type needs the user's consent before collection starts, so the screen
                // only returns immediately for other types.
                if (problemType.realTime) {
                    showRealTimeCollectDialog(problemType)
                } else {
                    onBackPressed()
                }
            }
        }
        // mSelectedListener is assigned above this point because initData, called below, passes it
        // to the adapter.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_select_category)
        mSelectCategoryViewModel = ViewModelProvider(this).get(SelectCategoryViewModel::class.java)
        initView()
        initData()
    }

    private fun initView() {
        mBinding.titleBar.setBackButtonListener(this)
        mBinding.searchBar.getInputView().addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Filtering is delegated straight to the adapter, so it relies on the list's adapter
            // being the CategoryArrayAdapter set in initData.
            override fun afterTextChanged(s: Editable?) {
                (mBinding.selectList.adapter as CategoryArrayAdapter).setFilter(s.toString())
            }
        })
    }

    private fun initData() {
        // Used when the intent has no valid selected type.
        var lastSelectedType: ProblemType = ProblemType.UNKNOWN

        val intent = intent
        if (intent != null && intent.hasExtra(INTENT_FIELD_SELECTED_PROBLEM_TYPE) && 
            intent.getSerializableExtra(INTENT_FIELD_SELECTED_PROBLEM_TYPE) is ProblemType){
            lastSelectedType = intent.getSerializableExtra(INTENT_FIELD_SELECTED_PROBLEM_TYPE) as ProblemType
        } else {
            OLogger.e(TAG, "start int don't contain LastSelectedType.")
        }

        // The view model both creates and seeds the state, so it starts from the type the caller
        // last chose.
        mSelectCategoryActivityState = mSelectCategoryViewModel.getAndInitSelectCategoryState(lastSelectedType)
        val mCategoryArrayAdapter = CategoryArrayAdapter(
            this,
            mSelectCategoryActivityState,
            mSelectedListener
        )
        mBinding.selectList.adapter = mCategoryArrayAdapter
        mCategoryArrayAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        val intent = Intent()
        // Even a plain back press reports RESULT_OK, returning whatever type the state currently
        // holds, including an unchanged original.
        intent.putExtra(INTENT_FIELD_SELECTED_PROBLEM_TYPE, mSelectCategoryActivityState.curProblemType)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onClick(v: View?) {
        if (v === mBinding.titleBar.getBackButton()) {
            onBackPressed()
        }
    }

    fun showRealTimeCollectDialog(problemType: ProblemType) {
        // The dialog message embeds the chosen type's title string through the format resource.
        val problemTitle = getString(problemType.rId)
        val msg: String = getString(R.string.collect_description_dialog_info, problemTitle)
        showConfirmDialog(
            msg,
            R.string.privacy_title,
            0,
            R.string.collect,
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                RealTimeCollectingActivity.startActionRealTimeCollect(this, mSelectCategoryActivityState.curProblemType)
                finish()
            },
            R.string.canel,
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    mSelectCategoryActivityState.revertState()
                    onBackPressed()
            })
    }

    /**
     * Both input and output are a ProblemType: the input is the caller's current selection and the
     * output is the user's choice.
     */
    class SelectCategoryActivityContract : ActivityResultContract<ProblemType, ProblemType>() {
        override fun createIntent(context: Context, problemType: ProblemType): Intent {
            val intent = Intent(context, SelectCategoryActivity::class.java)
            intent.putExtra(INTENT_FIELD_SELECTED_PROBLEM_TYPE, problemType)
            return intent
        }

        /**
         * Returns null unless the result is RESULT_OK with a ProblemType extra, which covers the
         * collect path that finishes without a result.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ProblemType? {
            if (resultCode == RESULT_OK &&
                intent != null &&
                intent.hasExtra(INTENT_FIELD_SELECTED_PROBLEM_TYPE) &&
                intent.getSerializableExtra(INTENT_FIELD_SELECTED_PROBLEM_TYPE) is ProblemType
            ) {
                return intent.getSerializableExtra(INTENT_FIELD_SELECTED_PROBLEM_TYPE) as ProblemType
            }
            return null
        }
    }

    companion object {
        /**
         * Shared by the activity and its contract for both the launch extra and the result extra.
         */
        private const val INTENT_FIELD_SELECTED_PROBLEM_TYPE = "selectedProblemType"
        private val TAG = SelectCategoryActivity::class.java.simpleName
    }
}
