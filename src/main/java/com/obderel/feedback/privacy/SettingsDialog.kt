/*
 * Full-screen settings sheet built on OInsetSheet. The init block sizes the window, then installs
 * a title bar whose right arrow button dismisses the sheet, then inflates the content. The content
 * shows the app version and a privacy entry that opens the privacy URL in a browser through
 * PrivacyUtil.
 */
package com.obderel.feedback.privacy

import android.content.Context
import android.view.ViewGroup
import com.obderel.feedback.R
import com.obderel.feedback.databinding.DialogSettingsBinding
import com.obderel.oui.sheet.OInsetSheet
import com.obderel.oui.sheet.OInsetSheetTitleBar

/**
 * 应用设置弹窗
 * 显示应用版本、隐私政策等信息
 */
class SettingsDialog(context: Context) : OInsetSheet(context) {

    /**
     * All three steps run at construction, so the sheet is fully built before show is called.
     */
    init {
        setupWindow()
        setupTitleBar(context)
        setupContentView(context)
    }

    private fun setupWindow() {
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Besides the MATCH_PARENT window size, the sheet's root is set to the board panel width.
        setRootWidth(PanelWidth.BOARD_WIDTH)
    }

    private fun setupTitleBar(context: Context) {
        val titleBar = OInsetSheetTitleBar(context)
        titleBar.setTitleText(context.getString(R.string.settings_title, context.getString(R.string.app_name)))
        // Hides the left back control; the right neutral button is the only close control in the
        // title bar.
        titleBar.setShowLeftBack(false)

        val rightButton = titleBar.createNeutralButton(context, titleBar.mRightContainer)
        rightButton.setButtonSourceBitmap(R.drawable.oic_arrow_down_flat)
        rightButton.setOnClickListener { dismiss() }

        setHeaderView(titleBar)
    }

    private fun setupContentView(context: Context) {
        // Inflated with attachToParent false; setContainerView then attaches binding.root to the
        // sheet.
        val binding = DialogSettingsBinding.inflate(layoutInflater, contentContainer, false)

        setContainerView(binding.root)

        // 设置版本号文字
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        val versionText = context.getString(R.string.settings_info_version, versionName)
        binding.settingsVersion.text = versionText

        // 设置隐私政策点击事件
        binding.settingsItemPrivacy.setOnClickListener {
            // The URL resource is read on each click, and opening it is left to
            // PrivacyUtil.openUrlWithBrowser.
            val url = context.getString(R.string.url_privacy_policy)
            PrivacyUtil.openUrlWithBrowser(context, url)
        }
    }

}
