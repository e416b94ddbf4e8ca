package com.obderel.oui.common.style

/**
 * Alpha effects of a view when pressed or disabled.
 */
interface IOUIAlpha {
    fun setChangeAlphaWhenPress(changeAlphaWhenPress: Boolean)

    fun setChangeAlphaWhenDisable(changeAlphaWhenDisable: Boolean)

    /**
     * Press depth, 0 (released) to 255 (fully pressed).
     */
    fun onPressAlphaChange(alpha: Int)
}
