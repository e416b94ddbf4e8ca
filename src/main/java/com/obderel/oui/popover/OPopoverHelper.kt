/*
 * Shows a popover beside an anchor view and corrects its position when it would cross a screen
 * edge. Both entry points read the anchor's screen location and get the popover's position
 * relative to the anchor from calTargetPosition. They then test the resulting screen rectangle
 * against the screen bounds and pass correcting offsets to popover.show. autoOffsetShow only
 * slides the popover along one axis. showPopoverSmartly can also switch side, drop centring or
 * shift the popover, by calling itself again with hasAdapted set. The popover's gravity is shared
 * state: it is set to the requested value for calTargetPosition and for reading the measured size,
 * then reset to LEFT.
 */
package com.obderel.oui.popover

import android.app.Activity
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.obderel.oui.common.util.dp2px
import com.obderel.oui.common.util.getScreenHeight
import com.obderel.oui.common.util.getScreenWidth
import com.obderel.oui.utils.log.L
import com.obderel.oui.window.OWindowConfigController
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Holds no state of its own; every method works only on the popover and anchor passed in.
 */
object OPopoverHelper {
    const val DEFAULT_EDGE_SPACE = 10
    private const val TAG = "OPopoverHelper"

    /**
     * For TOP/BOTTOM it tests only the horizontal edges, and for any other gravity only the
     * vertical ones. On overflow it slides the popover back by the overflow amount and uses the
     * matching OutOfScreen value as the other axis offset. When the popover fits, neither
     * OutOfScreen value is used.
     */
    @JvmOverloads
    fun autoOffsetShow(
            popover: OPopover,
            anchor: View,
            gravity: Int, isMiddle: Boolean,
            xOffsetWhenPopoverOutOfScreen: Int = 0,
            yOffsetWhenPopoverOutOfScreen: Int = 0
    ) {
        val location = IntArray(2)
        // Screen coordinates, so the sums below can be compared directly with the screen width and
        // height.
        anchor.getLocationOnScreen(location)

        Log.i("Popover", "location of parent: " + location[0] + ":" + location[1])

        val parentX = location[0]
        val parentY = location[1]

        popover.gravity = gravity

        // po[0] and po[1] are the popover's x and y relative to the anchor; adding parentX or
        // parentY gives its screen position.
        val po = popover.calTargetPosition(isMiddle, gravity, anchor.measuredWidth, anchor.measuredHeight)

        popover.gravity = Gravity.LEFT

        if (gravity == Gravity.BOTTOM || gravity == Gravity.TOP) {//平行移动
            popover.gravity = gravity
            // The width is read while the requested gravity is set, then gravity goes back to
            // LEFT.
            val w = popover.measuredWidth

            popover.gravity = Gravity.LEFT

            val sw = anchor.context.getScreenWidth()

            if (po[0] + parentX < 0) {
                // Example: parentX 20 and po[0] -50 give a left edge at -30. The float argument
                // gets -30 and the x offset +30, which puts the left edge at 0.
                val xoffset_before_move = parentX + po[0]
                val xoffset_after_move = -parentX - po[0]

                popover.show(anchor, gravity, isMiddle, xoffset_before_move.toFloat(), xoffset_after_move, yOffsetWhenPopoverOutOfScreen)
            } else if (po[0] + parentX + w > sw) {
                // Example: screen width 1080, left edge 900 and width 300 overflow by 120. The
                // float argument gets 120 and the x offset -120, which puts the right edge at
                // 1080.
                val xoffset_before_move = po[0] + parentX + w - sw
                val xoffset_after_move = sw - (po[0] + parentX + w)

                popover.show(anchor, gravity, isMiddle, xoffset_before_move.toFloat(), xoffset_after_move, yOffsetWhenPopoverOutOfScreen)
            } else {
                // Fits on screen: shown with no offsets at all.
                popover.show(anchor, gravity, isMiddle)
            }
        } else {
            popover.gravity = gravity
            val h = popover.measuredHeight

            popover.gravity = Gravity.LEFT

            val sh = anchor.context.getScreenHeight()

            // Same overflow correction on the vertical axis; here xOffsetWhenPopoverOutOfScreen
            // fills the x slot.
            if (po[1] + parentY < 0) {
                val yoffset_before_move = parentY + po[1]
                val yoffset_after_move = -parentY - po[1]

                popover.show(anchor, gravity, isMiddle, yoffset_before_move.toFloat(), xOffsetWhenPopoverOutOfScreen, yoffset_after_move)
            } else if (parentY + po[1] + h > sh) {
                val yoffset_before_move = parentY + po[1] + h - sh
                val yoffset_after_move = sh - (parentY + po[1] + h)

                popover.show(anchor, gravity, isMiddle, yoffset_before_move.toFloat(), xOffsetWhenPopoverOutOfScreen, yoffset_after_move)
            } else {
                popover.show(anchor, gravity, isMiddle)
            }
        }
    }


    /**
     * Adds an invisible 2x2 anchor view at the given screen position and shows the popover below it.
     */
    fun showPopoverSmartlyAtLocation(activity: Activity, popover: OPopover, anchorX: Int, anchorY: Int) {
        // Any exception from adding the view or from showing is logged and swallowed, so the
        // caller gets no failure signal.
        try {
            val anchorView = FakeAnchorView.addInvisibleViewAtPosition(activity, anchorX, anchorY, 2, 2)
            // The popover is centred below the fake anchor, pushed down 25dp, with
            // alignArrowPadding off.
            showPopoverSmartly(
                    popover,
                    anchorView,
                    Gravity.BOTTOM,
                    true,
                    yOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, Resources.getSystem().displayMetrics).roundToInt(),
                    alignArrowPadding = false
            )
        } catch (e: Exception) {
            L.e(TAG, "showPopoverSmartlyAtLocation failed", e)
        }
    }

    /**
     * Recursive. hasAdapted marks a retry, and it changes what happens on overflow. For a side
     * gravity, a second horizontal overflow moves to TOP instead of flipping sides. For
     * TOP/BOTTOM, a vertical overflow shifts finalYoffset instead of flipping. Retries pass both
     * paddings but never alignArrowPadding, so every retry uses the default true.
     */
    @JvmOverloads
    fun showPopoverSmartly(
            popover: OPopover,
            anchor: View,
            gravity: Int, isMiddle: Boolean,
            arrowOffset: Float = 0f,
            xOffset: Int = 0, yOffset: Int = 0,
            hasAdapted: Boolean = false,
            leftPaddingDp: Int = 0,
            rightPaddingDp: Int = 0,
            alignArrowPadding: Boolean = true
    ) {
        val location = IntArray(2)

        anchor.getLocationOnScreen(location)

        Log.i("Popover", "location of parent: " + location[0] + ":" + location[1])

        val parentX = location[0]
        val parentY = location[1]
        popover.gravity = gravity
        popover.xOffset = xOffset
        popover.yOffset = yOffset
        popover.alignArrowPadding = alignArrowPadding
        // hasAdapted is passed through to the position calculation.
        val po: IntArray = popover.calTargetPosition(isMiddle, gravity, anchor.measuredWidth, anchor.measuredHeight, false, hasAdapted)
        popover.gravity = Gravity.LEFT

        // Any gravity other than TOP or BOTTOM is handled as a side placement.
        if (gravity != Gravity.BOTTOM && gravity != Gravity.TOP) {
            popover.gravity = gravity
            val h = popover.measuredHeight
            val w = popover.measuredWidth

            popover.gravity = Gravity.LEFT

            val screenHeight = anchor.context.getScreenHeight()
            val screenWidth = anchor.context.getScreenWidth()
            // Unlike the TOP/BOTTOM branch, this horizontal test includes xOffset.
            if ((po[0] + parentX) + xOffset < 0) {
                if (hasAdapted) {
                    // The side was already switched once, so the popover moves above the anchor.
                    // The offsets swap axes: x becomes -yOffset and y becomes -|xOffset|.
                    showPopoverSmartly(
                            popover,
                            anchor,
                            Gravity.TOP,
                            isMiddle,
                            arrowOffset,
                            -yOffset, -abs(xOffset),
                            true,
                            leftPaddingDp,
                            rightPaddingDp
                    )
                } else {
                    // First left overflow: the popover moves to the RIGHT side and xOffset is
                    // mirrored.
                    showPopoverSmartly(
                            popover,
                            anchor,
                            Gravity.RIGHT,
                            isMiddle,
                            arrowOffset,
                            -xOffset, yOffset,
                            true,
                            leftPaddingDp,
                            rightPaddingDp
                    )
                }
            } else if (parentX + po[0] + w + xOffset > screenWidth) {
                if (hasAdapted) {
                    showPopoverSmartly(
                            popover,
                            anchor,
                            Gravity.TOP,
                            isMiddle,
                            arrowOffset,
                            -yOffset, -abs(xOffset),
                            true,
                            leftPaddingDp,
                            rightPaddingDp
                    )
                } else {
                    showPopoverSmartly(
                            popover,
                            anchor,
                            Gravity.LEFT,
                            isMiddle,
                            arrowOffset,
                            -xOffset, yOffset,
                            true,
                            leftPaddingDp,
                            rightPaddingDp
                    )
                }
            } else if (parentY + po[1] < 0) {
                // A centred popover that overflows vertically is first retried with centring
                // turned off.
                if (isMiddle) {
                    showPopoverSmartly(
                            popover,
                            anchor,
                            gravity,
                            false,
                            arrowOffset,
                            xOffset,
                            yOffset,
                            true,
                            leftPaddingDp,
                            rightPaddingDp
                    )
                } else {
                    // The edge correction is computed only when the caller gave no offsets.
                    // Otherwise the popover is retried with all defaults, which drops the offsets,
                    // hasAdapted and both paddings.
                    if (arrowOffset == 0f && xOffset == 0 && yOffset == 0) {
                        // The float argument is the anchor's top plus half its height, minus 15dp
                        // in pixels. The y offset moves the popover's top edge to 0. Example:
                        // parentY 40 and po[1] -100 give a y offset of 60.
                        val xoffset_before_move = parentY - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics).roundToInt() + anchor.height / 2

                        val yoffset_after_move = -parentY - po[1]

                        popover.show(anchor, gravity, isMiddle, xoffset_before_move.toFloat(), xOffset, yoffset_after_move)
                    } else {
                        showPopoverSmartly(
                                popover,
                                anchor,
                                gravity,
                                isMiddle,
                        )
                    }
                }
            } else if (parentY + po[1] + h > screenHeight) {
                if (isMiddle) {
                    showPopoverSmartly(
                            popover,
                            anchor,
                            gravity,
                            false,
                            arrowOffset,
                            xOffset,
                            yOffset,
                            true,
                            leftPaddingDp,
                            rightPaddingDp
                    )
                } else {
                    if (arrowOffset == 0f && xOffset == 0 && yOffset == 0) {
                        // Mirror of the top case, measured from the anchor's bottom edge to the
                        // screen bottom. The float argument is negated.
                        val xoffset_before_move = -(screenHeight - (parentY + anchor.height) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics).roundToInt() + anchor.height / 2)

                        // Example: screen height 2000, parentY 1900, po[1] 20 and h 200 give a
                        // bottom edge at 2120, so the y offset is -120.
                        val yoffset_after_move = screenHeight - (parentY + po[1] + h)

                        popover.show(anchor, gravity, isMiddle, xoffset_before_move.toFloat(), xOffset, yoffset_after_move)
                    } else {
                        showPopoverSmartly(
                                popover,
                                anchor,
                                gravity,
                                isMiddle
                        )
                    }
                }
            } else {
                // Fits: shown with the caller's arrow offset and offsets unchanged.
                popover.show(anchor, gravity, isMiddle, arrowOffset, xOffset, yOffset)
            }
        } else {
            popover.gravity = gravity
            val h = popover.measuredHeight
            val w = popover.measuredWidth

            popover.gravity = Gravity.LEFT

            val sh = OWindowConfigController.getFullScreenHeight(anchor.context)
            // The usable bottom limit is the full screen height minus 10dp. The top limit is the
            // status bar height.
            val screenHeight = sh - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt()//预留10dp做为安全区域
            val screenWidth = anchor.context.getScreenWidth()
            val screenSafeHeight = OWindowConfigController.getStatusBarHeight(anchor.context)
            var finalYoffset = yOffset
            // Example: status bar 80 and top edge 50 give, on a retry, finalYoffset += 30.
            if (parentY + po[1] < screenSafeHeight) {//上面超出安全区域，显示到下面
                if (hasAdapted) {
                    finalYoffset += (screenSafeHeight - (parentY + po[1]))
                } else {
                    // Retried below the anchor with yOffset negated.
                    showPopoverSmartly(
                            popover,
                            anchor,
                            Gravity.BOTTOM,
                            isMiddle,
                            arrowOffset,
                            xOffset, -yOffset,
                            true,
                            leftPaddingDp,
                            rightPaddingDp
                    )
                    // This return is needed because the horizontal checks follow. Without it this
                    // call would also show the popover after the retry had shown it.
                    return
                }
            } else if (parentY + po[1] + h > screenHeight) {//下面超出安全区域，显示到上面
                if (hasAdapted) {
                    // The overflow is negative here, so the popover moves up until its bottom edge
                    // meets the limit.
                    finalYoffset += (screenHeight - (parentY + po[1] + h))
                } else {
                    showPopoverSmartly(
                            popover,
                            anchor,
                            Gravity.TOP,
                            isMiddle,
                            arrowOffset,
                            xOffset, -yOffset,
                            true,
                            leftPaddingDp,
                            rightPaddingDp
                    )
                    return
                }
            }

            // The horizontal tests ignore xOffset. The retries here pass the original yOffset, not
            // finalYoffset.
            if (parentX + po[0] < 0) {
                if (isMiddle) {
                    if (po[0] < 0) {
                        // The retry starts 12dp in from the screen's left edge, with centring off
                        // and hasAdapted false.
                        val finalXOffsetWhenPopoverOutOfScreen = -parentX + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).roundToInt()//x离屏幕左边再加12dp

                        showPopoverSmartly(
                                popover,
                                anchor,
                                gravity,
                                false,
                                arrowOffset,
                                finalXOffsetWhenPopoverOutOfScreen,
                                yOffset,
                                false,
                                leftPaddingDp,
                                rightPaddingDp
                        )
                    } else {
                        showPopoverSmartly(
                                popover,
                                anchor,
                                gravity,
                                false,
                                arrowOffset,
                                xOffset,
                                yOffset,
                                true,
                                leftPaddingDp,
                                rightPaddingDp
                        )
                    }
                } else {
                    if (arrowOffset == 0f && xOffset == 0 && yOffset == 0) {
                        // The float argument is measured from the anchor's screen x plus 25dp and
                        // half the anchor width, minus arrowHeight and 3dp.
                        val xoffset_before_move = parentX + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, Resources.getSystem().displayMetrics).roundToInt() + anchor.measuredWidth / 2 - popover.arrowHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics).roundToInt()

                        // Moves the left edge to 10dp plus the left padding from the screen's left
                        // side, less arrowHeight.
                        val xoffset_after_move = -(parentX + po[0]) - popover.arrowHeight + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt() + leftPaddingDp.dp2px()

                        // This overload of show also receives hasAdapted.
                        popover.show(anchor, gravity, isMiddle, xoffset_before_move.toFloat(), xoffset_after_move, finalYoffset, hasAdapted)
                    } else {
                        showPopoverSmartly(
                                popover,
                                anchor,
                                gravity,
                                isMiddle,
                        )
                    }
                }
            } else if (parentX + po[0] + w > screenWidth) {
                if (isMiddle) {
                    showPopoverSmartly(
                            popover,
                            anchor,
                            gravity,
                            false,
                            arrowOffset,
                            xOffset,
                            yOffset,
                            true,
                            leftPaddingDp,
                            rightPaddingDp
                    )
                } else {
                    if (arrowOffset == 0f && xOffset == 0 && yOffset == 0) {
                        // pw is where the left edge of a popover flush with the screen's right
                        // side would be, moved right by 3dp.
                        val pw = screenWidth - popover.measuredWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics).roundToInt()
                        val xoffset_before_move = parentX + anchor.width / 2 - pw - popover.arrowHeight + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt()

                        // Puts the right edge, plus arrowHeight, 10dp plus the right padding in
                        // from the screen's right side.
                        val xoffset_after_move = screenWidth - (parentX + po[0] + w - popover.arrowHeight) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt() - rightPaddingDp.dp2px()

                        popover.show(anchor, gravity, isMiddle, xoffset_before_move.toFloat(), xoffset_after_move, finalYoffset, hasAdapted)
                    } else {
                        showPopoverSmartly(
                                popover,
                                anchor,
                                gravity,
                                isMiddle,
                        )
                    }
                }
            } else {
                // A centred popover keeps the caller's xOffset. An edge-aligned one passes po[0]
                // as its x offset.
                popover.show(anchor, gravity, isMiddle, arrowOffset, if (isMiddle) xOffset else po[0], finalYoffset)
            }
        }
    }
}
