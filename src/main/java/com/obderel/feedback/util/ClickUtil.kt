/*
 * Debounces clicks with one process-wide timestamp and view id, reporting a click as fast when it
 * follows the last accepted click too closely.
 */
package com.obderel.feedback.util

object ClickUtil {
    /**
     * 防连点
     */
    private var lastClick: Long = 0
    private var lastClickId = 0
    private const val CLICK_GAP_SHORT = 500
    private const val CLICK_GAP_LONG = 2000

    /**
     * 点击事件防抖
     *
     * @param shortTime 超时阈值, true=500ms，false=2000ms
     * @return true:是快速点击
     */
    fun isFastClick(shortTime: Boolean): Boolean {
        var flag = true
        val curClickTime = System.currentTimeMillis()
        val gap = curClickTime - lastClick
        val clickGap = if (shortTime) {
            CLICK_GAP_SHORT
        } else {
            CLICK_GAP_LONG
        }
        // Gaps of 1 to clickGap-1 ms are fast and keep lastClick; with shortTime, clicks at 0, 300
        // and 600 ms give accepted, fast, accepted. Zero or negative gaps are accepted.
        if (gap in 1 until clickGap) {
            flag = true
        } else {
            flag = false
            lastClick = curClickTime
        }
        return flag
    }

    /**
     * 点击事件防抖
     *
     * @param viewId  点击的 view id
     * @param shortTime 超时阈值, true=500ms，false=2000ms
     * @return true:是快速点击
     */
    fun isFastClick(viewId: Int, shortTime: Boolean): Boolean {
        /**
         *  两次点击的是否同一控件
         */
        return if (lastClickId == viewId) {
            isFastClick(shortTime)
        } else {
            // A click on a different view resets the window and is never reported as fast.
            lastClickId = viewId
            lastClick = System.currentTimeMillis()
            false
        }
    }

}
