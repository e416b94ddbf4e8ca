/*
 * Shows four frequency choices and hands the picked one back to whoever launched it. The nested
 * contract puts the caller's current Frequency into the launch intent and turns the activity
 * result back into a Frequency, with UNKNOWN as the fallback. onCreate reads that extra into
 * currentFrequency before it builds the rows, so the matching row gets a check mark. Tapping a row
 * returns that row's frequency, and going back returns the unchanged current one.
 */
package com.obderel.feedback.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import com.obderel.feedback.R
import com.obderel.feedback.bean.Frequency
import com.obderel.feedback.databinding.ActivitySelectFrequencyBinding
import com.obderel.oui.common.util.dp2px
import com.obderel.oui.lisitem.OListItemGeneral
import android.widget.LinearLayout

class SelectFrequencyActivity: BaseActivity() {

    companion object {
        /**
         * The launch extra and the result extra both use this one key, so the contract and the
         * activity must stay in step on it.
         */
        private const val INTENT_FIELD_SELECTED_FREQUENCY = "selectedFrequency"
        class SelectFrequencyActivityContract: ActivityResultContract<Frequency, Frequency>() {
            override fun createIntent(context: Context, input: Frequency): Intent {
                return Intent(context, SelectFrequencyActivity::class.java).putExtra(INTENT_FIELD_SELECTED_FREQUENCY, input)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Frequency {
                return if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra(INTENT_FIELD_SELECTED_FREQUENCY)) {
                    // A missing, null or non-Frequency extra also gives UNKNOWN, so parseResult
                    // never returns null.
                    intent.getSerializableExtra(INTENT_FIELD_SELECTED_FREQUENCY) as? Frequency ?: Frequency.UNKNOWN
                } else {
                    Frequency.UNKNOWN
                }
            }
        }
    }

    private lateinit var binding: ActivitySelectFrequencyBinding

    /**
     * Stays UNKNOWN when the launch intent has no Frequency extra.
     */
    private var currentFrequency: Frequency = Frequency.UNKNOWN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<ActivitySelectFrequencyBinding>(this, R.layout.activity_select_frequency)
        // This must run before the rows are created, because createFrequencyItem checks each row
        // against currentFrequency.
        if (intent.hasExtra(INTENT_FIELD_SELECTED_FREQUENCY)) {
            intent.getSerializableExtra(INTENT_FIELD_SELECTED_FREQUENCY).let {
                if (it is Frequency) {
                    currentFrequency = it
                }
            }
        }
        binding.titleBar.setBackButtonListener {
            onBackPressed()
        }

        val layoutParamsListItem = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Each row is added with a 4 dp top margin.
        layoutParamsListItem.topMargin = 4.dp2px()

        binding.frequencyContainer.addView(createFrequencyItem(Frequency.ONCE), layoutParamsListItem)
        binding.frequencyContainer.addView(createFrequencyItem(Frequency.SOMETIMES), layoutParamsListItem)
        binding.frequencyContainer.addView(createFrequencyItem(Frequency.OFTEN), layoutParamsListItem)
        binding.frequencyContainer.addView(createFrequencyItem(Frequency.EVERYTIME), layoutParamsListItem)
        
    }

    private fun createFrequencyItem(frequency: Frequency): OListItemGeneral {
        val item = OListItemGeneral(this)
        item.setTitleString(frequency.description)
        // Rows are matched by code, not by identity. For example, a current OFTEN puts the check
        // only on the OFTEN row.
        if (currentFrequency.code == frequency.code) {
            item.setTrailingImageView(AppCompatResources.getDrawable(this, com.obderel.feedback.R.drawable.ic_check))
        }
        item.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().also { it.putExtra(INTENT_FIELD_SELECTED_FREQUENCY, frequency) })
            finish()
        }
        return item
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back also reports RESULT_OK and carries the starting value, so the caller gets its
        // original frequency back rather than UNKNOWN.
        setResult(Activity.RESULT_OK, Intent().also { it.putExtra(INTENT_FIELD_SELECTED_FREQUENCY, currentFrequency) })
        finish()
    }
}
