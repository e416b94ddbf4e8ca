/*
 * Kotlin extension that forwards this popover to OPopoverHelper.showPopoverSmartly, leaving both
 * paddings and alignArrowPadding at their defaults.
 */
@file:JvmName("OPopoverHelperKt")

package com.obderel.oui.popover

import android.view.View

fun OPopover.showPopoverSmartly(
        anchor: View,
        gravity: Int, isMiddle: Boolean,
        arrowOffset: Float = 0f,
        xOffset: Int = 0, yOffset: Int = 0,
        hasAdapted: Boolean = false
) {
    OPopoverHelper.showPopoverSmartly(this, anchor, gravity, isMiddle, arrowOffset, xOffset, yOffset, hasAdapted)
}
