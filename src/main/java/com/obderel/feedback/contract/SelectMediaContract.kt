/*
 * Launches a content picker limited to one gallery package and turns its result into a list of
 * URIs. Multi-select results are read from clipData first, and a single data URI is the fallback.
 */
package com.obderel.feedback.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

class SelectMediaContract : ActivityResultContract<SelectMediaInput, List<Uri>>() {

    override fun createIntent(context: Context, input: SelectMediaInput): Intent {
        return Intent(Intent.ACTION_GET_CONTENT).apply {
            type = input.type
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            setPackage("com.android.gallery3d")
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.multi)
            // The picker cap is input.num only when multi is set, so num 9 with multi false yields
            // 1.
            putExtra("max_get_content", if (input.multi) input.num else 1)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled or failed pick gives an empty list, not null.
            return emptyList()
        }

        val clipData = intent?.clipData
        if (clipData != null) {
            return mutableListOf<Uri>().apply {
                for (index in 0 until clipData.itemCount) {
                    clipData.getItemAt(index)?.uri?.let { add(it) }
                }
            }
        }

        return intent?.data?.let { listOf(it) } ?: emptyList()
    }

}
