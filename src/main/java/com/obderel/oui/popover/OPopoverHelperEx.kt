/*
 * Places an OPopover next to an anchor so that it stays on screen, flipping its side or shifting
 * it and its arrow when it would overflow. The public entry points build a 2×2 anchor at a screen
 * point and ask for the popover centred below it. showPopoverSmartly reads the anchor's screen
 * position, asks the popover for its target offset and hands off to showAtTopOrBottom or
 * showAtLeftOrRight. Those two check the screen edges, then either call popover.show or call
 * showPopoverSmartly again with a new gravity, offsets and isMiddle. hasAdapted marks a pass that
 * was already redirected, so a second overflow is handled by shifting, or for left/right by
 * switching to TOP, instead of flipping back. The popover's gravity and offsets are overwritten on
 * every pass, so each retry starts from the values its own pass sets.
 */
package com.obderel.oui.popover

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.obderel.oui.common.util.getScreenHeight
import com.obderel.oui.common.util.getScreenWidth
import com.obderel.oui.utils.log.L
import com.obderel.oui.window.OWindowConfigController
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

/**
 * 气泡弹出辅助类，根据屏幕边界调整弹出方向与偏移
 */
object OPopoverHelperEx {

    private const val TAG = "OPopoverHelperEx"

    /**
     *  1. 计算目标坐标是否越界
     *  2. 根据是否越界对目标坐标进行偏移
     */
    fun showPopoverSmartlyAtLocation(
        activity: Activity,
        popover: OPopover,
        anchorX: Int,
        anchorY: Int,
    ) {
        try {
            // The anchor is 2×2 px at (anchorX, anchorY), and the popover is centred below it and
            // pushed 16 dp further down. Any exception is only logged and not rethrown.
            val fakeAnchorView =
                FakeAnchorView.addInvisibleViewAtPosition(
                    activity,
                    anchorX,
                    anchorY,
                    2,
                    2,
                )
            showPopoverSmartly(
                popover = popover,
                anchor = fakeAnchorView,
                gravity = Gravity.BOTTOM,
                isMiddle = true,
                yOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).roundToInt(),
            )
        } catch (e: Exception) {
            L.e(TAG, "showPopoverSmartlyAtLocation failed", e)
        }
    }

    fun showPopoverSmartlyAtLocation(
        dialog: Dialog,
        popover: OPopover,
        anchorX: Int,
        anchorY: Int,
    ) {
        try {
            val fakeAnchorView =
                FakeAnchorView.addInvisibleViewAtPosition(
                    dialog,
                    anchorX,
                    anchorY,
                    2,
                    2,
                )
            // This is the only difference from the Activity overload apart from where the anchor
            // is added. The flag is set before placement, so every later show call sees it.
            popover.setIsShowInDialog(true)
            showPopoverSmartly(
                popover = popover,
                anchor = fakeAnchorView,
                gravity = Gravity.BOTTOM,
                isMiddle = true,
                yOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).roundToInt(),
            )
        } catch (e: Exception) {
            L.e(TAG, "showPopoverSmartlyAtLocation failed", e)
        }
    }

    /**
     * 1. 根据弹出方向进行校准，校准结果回传给新的弹出方向与弹出偏移
     * 2. 根据弹出方向与偏移对结果进行圆整
     */
    private fun showPopoverSmartly(
        popover: OPopover,
        anchor: View,
        gravity: Int,
        isMiddle: Boolean,
        arrowOffset: Float = 0f,
        xOffset: Int = 0,
        yOffset: Int = 0,
        hasAdapted: Boolean = false,
    ) {
        val anchorLoc = IntArray(2)
        // Both the anchor position and the bounds compared below are screen coordinates, so they
        // are checked against each other directly.
        anchor.getLocationOnScreen(anchorLoc)
        val anchorX = anchorLoc[0]
        val anchorY = anchorLoc[1]

        // 计算得到新的偏移位置
        val initPopoverGravity = gravity

        popover.gravity = initPopoverGravity
        popover.xOffset = xOffset
        popover.yOffset = yOffset
        popover.setAlignArrowPadding(false)
        // offsetXY is used below as the popover's top-left offset from the anchor's screen
        // position, for this gravity and isMiddle. Adding it to anchorX/anchorY gives the
        // popover's screen rectangle.
        val offsetXY = popover.calTargetPosition(
            isMiddle = isMiddle,
            gravity = initPopoverGravity,
            anchorWidth = anchor.measuredWidth,
            anchorHeight = anchor.measuredHeight,
            isSticker = false,
            hasAdapted = hasAdapted,
        )
        L.d(
            TAG,
            "showPopoverSmartly, offsetXY: [${offsetXY[0]}, ${offsetXY[1]}], arrowOffset: $arrowOffset, " +
                    "xOffset: $xOffset, yOffset: $yOffset, hasAdapted: $hasAdapted, isMiddle: $isMiddle, " +
                    "gravity: $initPopoverGravity, anchor loc: [${anchorLoc[0]}, ${anchorLoc[1]}]",
        )

        // Only TOP and BOTTOM take the vertical path. LEFT, RIGHT and any other gravity value go
        // to showAtLeftOrRight.
        when (initPopoverGravity) {
            Gravity.BOTTOM, Gravity.TOP -> {
                showAtTopOrBottom(
                    popover = popover,
                    gravity = initPopoverGravity,
                    anchor = anchor,
                    yOffset = yOffset,
                    anchorY = anchorY,
                    offsetXY = offsetXY,
                    hasAdapted = hasAdapted,
                    isMiddle = isMiddle,
                    arrowOffset = arrowOffset,
                    xOffset = xOffset,
                    anchorX = anchorX,
                )
            }

            else -> {
                showAtLeftOrRight(
                    popover = popover,
                    gravity = initPopoverGravity,
                    anchor = anchor,
                    yOffset = yOffset,
                    anchorX = anchorX,
                    anchorY = anchorY,
                    offsetXY = offsetXY,
                    hasAdapted = hasAdapted,
                    isMiddle = isMiddle,
                    arrowOffset = arrowOffset,
                    xOffset = xOffset,
                )
            }
        }
    }

    private fun showAtTopOrBottom(
        popover: OPopover,
        gravity: Int,
        anchor: View,
        yOffset: Int,
        anchorY: Int,
        offsetXY: IntArray,
        hasAdapted: Boolean,
        isMiddle: Boolean,
        arrowOffset: Float,
        xOffset: Int,
        anchorX: Int,
    ) {
        popover.gravity = gravity
        val popoverHeight: Int = popover.measuredHeight
        val popoverWidth: Int = popover.measuredWidth
        var yOffsetAdapted = yOffset
        // The usable height is the full screen height less a 10 dp bottom margin. The top limit is
        // the status bar height, so the popover must not start above the bar.
        val screenHeight: Int = OWindowConfigController.getFullScreenHeight(anchor.context) -
                (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt())
        val screenWidth: Int = anchor.context.getScreenWidth()
        val statusBarHeight = OWindowConfigController.getStatusBarHeight(anchor.context)

        // If the top edge is above the status bar on a first pass, the popover is redone as BOTTOM
        // with yOffset negated and hasAdapted set. This happens whether the gravity was TOP or
        // BOTTOM.
        if (anchorY + offsetXY[1] < statusBarHeight) {
            if (!hasAdapted) {
                // 上方越界
                showPopoverSmartly(
                    popover = popover,
                    anchor = anchor,
                    gravity = Gravity.BOTTOM,
                    isMiddle = isMiddle,
                    arrowOffset = arrowOffset,
                    xOffset = xOffset,
                    yOffset = -yOffset,
                    hasAdapted = true,
                )
                return
            }
            // 转化向下弹出后仍越界状态栏，这里会在之前弹出方向的展示偏移上再增加一个向下的偏移
            yOffsetAdapted = yOffset + (statusBarHeight - (anchorY + offsetXY[1]))
        } else if (anchorY + offsetXY[1] + popoverHeight > screenHeight) {
            if (!hasAdapted) {
                // 下方越界
                showPopoverSmartly(
                    popover = popover,
                    anchor = anchor,
                    gravity = Gravity.TOP,
                    isMiddle = isMiddle,
                    arrowOffset = arrowOffset,
                    xOffset = xOffset,
                    yOffset = -yOffset, // anchor 隐藏，如果有偏移，转化向上弹出后，需偏移一个向上差值
                    hasAdapted = true,
                )
                return
            }
            // 转化向上弹出后仍越界
            yOffsetAdapted = yOffset + (screenHeight - (anchorY + offsetXY[1] + popoverHeight))
        }

        // The horizontal checks use offsetXY alone, without xOffset, and run after the vertical
        // result is known.
        if (offsetXY[0] + anchorX < 0) {
            // 左边界 subview 越界
            if (isMiddle) {
                // 当前原点位于 anchor 顶部中点
                val arrowGenX =
                    (-anchorX - popover.arrowHeight) +
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt() // 这里的 arrowHeight 相当于水平位移，不用转化坐标系
                // The retry is no longer centred and takes arrowGenX as its xOffset. hasAdapted is
                // not passed, so it is false again in that pass.
                showPopoverSmartly(
                    popover = popover,
                    anchor = anchor,
                    gravity = gravity,
                    isMiddle = false,
                    arrowOffset = arrowOffset,
                    xOffset = arrowGenX,
                    yOffset = yOffsetAdapted,
                )
            } else {
                // 当前原点位于 anchor 左上角
                // 不允许存在二次以上偏移
                if (arrowOffset != 0f || xOffset != 0 || yOffset != 0) {
                    // Any leftover offset sends the layout back to a fresh pass with every offset
                    // zero and hasAdapted false, including the vertical one. The arrow and left
                    // position below are therefore always computed from a zero-offset state.
                    showPopoverSmartly(
                        popover = popover,
                        anchor = anchor,
                        gravity = gravity,
                        isMiddle = false,
                    )
                    return
                }
                // 这里计算的是当前箭头的位置，原点仍然在内容视图的左上角, +25 是为了向右偏移 25dp，-3 是为了对微调样式
                // 要转换成原点在 气泡 左上角的相对偏移坐标系，因此 offsetXY 要取反。
                val arrowGenX =
                    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, Resources.getSystem().displayMetrics).roundToInt() + anchorX +
                            (anchor.measuredWidth / 2) -
                            popover.arrowHeight) -
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics).roundToInt()
                // popoverNewLeft cancels the overflow. At density 3, a popover left edge at -40
                // px, an arrowHeight of 20 and 10 dp = 30 px give xOffset = 40 − 20 + 30 = 50.
                val popoverNewLeft = -(offsetXY[0] + anchorX) - popover.arrowHeight +
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt()
                popover.show(
                    anchor = anchor,
                    gravity = gravity,
                    isMiddle = false,
                    arrowOffset = arrowGenX.toFloat(),
                    xOffset = popoverNewLeft,
                    yOffset = yOffsetAdapted,
                    hasAdapt = hasAdapted,
                )
            }
        } else if (offsetXY[0] + anchorX + popoverWidth > screenWidth) {
            //右边界 subview 越界
            if (isMiddle) {
                // 当前原点位于 anchor 顶部中点，箭头在气泡中点
                // 降级为 left 不越界的情况，对齐右边界，避免箭头在气泡中间靠左
                showPopoverSmartly(
                    popover = popover,
                    anchor = anchor,
                    gravity = gravity,
                    isMiddle = false,
                    arrowOffset = arrowOffset,
                    xOffset = xOffset,
                    yOffset = yOffset,
                    hasAdapted = true,
                )
            } else {
                // 当前原点位于 anchor 右上角
                // 不允许存在二次以上偏移
                if (arrowOffset != 0f || xOffset != 0) {
                    // A centred popover that overflows right arrives here after a retry that keeps
                    // the caller's offsets and sets hasAdapted. Leftover x or arrow offsets force
                    // a fresh pass, but yOffset is kept and a nonzero yOffset alone does not
                    // trigger the restart.
                    showPopoverSmartly(
                        popover = popover,
                        anchor = anchor,
                        gravity = gravity,
                        isMiddle = false,
                        yOffset = yOffset,
                    )
                    return
                }
                // 这里计算的是当前箭头的位置
                // 首先要计算出新 popover 的坐标
                val popoverNewLeft = screenWidth - popover.measuredWidth +
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics).roundToInt()
                val arrowGenX = (anchor.width / 2 + anchorX - popoverNewLeft) - popover.arrowHeight +
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt()
                // 将新的坐标修正回 左上角的坐标系
                val popoverNewLeftNew = screenWidth - (offsetXY[0] + anchorX + popoverWidth - popover.arrowHeight) -
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt()
                // popoverNewLeftNew is the shift actually passed. At density 3, a screen width of
                // 1080, a popover left of 900 and a width of 300 (right edge 1200), an arrowHeight
                // of 20 and 10 dp = 30 px give 1080 − 1180 − 30 = −130, moving the popover 130 px
                // left.
                popover.show(
                    anchor = anchor,
                    gravity = gravity,
                    isMiddle = false,
                    arrowOffset = arrowGenX.toFloat(),
                    xOffset = popoverNewLeftNew,
                    yOffset = yOffsetAdapted,
                    hasAdapt = hasAdapted,
                )
            }
        } else {
            // 不存在越界问题
            val popoverXOffset = if (isMiddle) xOffset else offsetXY[0]
            // A centred popover keeps the caller's xOffset, while a left-aligned one is shown with
            // offsetXY[0] as its x offset.
            popover.show(
                anchor = anchor,
                gravity = gravity,
                isMiddle = isMiddle,
                arrowOffset = arrowOffset,
                xOffset = popoverXOffset,
                yOffset = yOffsetAdapted,
            )
        }
    }

    private fun showAtLeftOrRight(
        popover: OPopover,
        gravity: Int,
        anchor: View,
        anchorX: Int,
        offsetXY: IntArray,
        xOffset: Int,
        hasAdapted: Boolean,
        isMiddle: Boolean,
        arrowOffset: Float,
        yOffset: Int,
        anchorY: Int,
    ) {
        popover.gravity = gravity
        val popoverHeight: Int = popover.measuredHeight
        val popoverWidth: Int = popover.measuredWidth
        // This path bounds against getScreenHeight with no status-bar limit or bottom margin,
        // unlike the top/bottom path.
        val screenHeight: Int = anchor.context.getScreenHeight()
        val screenWidth: Int = anchor.context.getScreenWidth()
        // Horizontal overflow here counts xOffset, while the vertical checks below leave out
        // yOffset. A first left overflow flips to RIGHT and a first right overflow flips to LEFT,
        // whatever the current gravity.
        if (anchorX + offsetXY[0] + xOffset < 0) {
            // 左边界 subview 越界
            // 右弹
            if (hasAdapted) {
                // 转化向右弹出后仍越界，说明左右均无容纳空间，此时转化为向上弹出，并根据之前的偏移方向取反
                showPopoverSmartly(
                    popover = popover,
                    anchor = anchor,
                    gravity = Gravity.TOP,
                    isMiddle = isMiddle,
                    arrowOffset = arrowOffset,
                    xOffset = -yOffset,
                    yOffset = -xOffset.absoluteValue,
                    hasAdapted = true,
                )
            } else {
                // xOffset is negated, so −20 becomes 20. hasAdapted is set so that a further
                // overflow switches to TOP instead of flipping back.
                showPopoverSmartly(
                    popover = popover,
                    anchor = anchor,
                    gravity = Gravity.RIGHT,
                    isMiddle = isMiddle,
                    arrowOffset = arrowOffset,
                    xOffset = -xOffset,
                    yOffset = yOffset,
                    hasAdapted = true,
                )
            }
        } else if (anchorX + offsetXY[0] + popoverWidth + xOffset > screenWidth) {
            //右边界 subview 越界
            // 左弹
            if (hasAdapted) {
                showPopoverSmartly(
                    popover = popover,
                    anchor = anchor,
                    gravity = Gravity.TOP,
                    isMiddle = isMiddle,
                    arrowOffset = arrowOffset,
                    xOffset = -yOffset, // 转化为上弹，应将偏移转化为 anchor 边上的距离，偏移长度不变，偏移方向取反
                    yOffset = -xOffset.absoluteValue, // 转化为向上弹后，纵向偏移取 xOffset 的绝对值并取负
                    hasAdapted = true,
                )
            } else {
                showPopoverSmartly(
                    popover = popover,
                    anchor = anchor,
                    gravity = Gravity.LEFT,
                    isMiddle = isMiddle,
                    arrowOffset = arrowOffset,
                    xOffset = -xOffset,
                    yOffset = yOffset,
                    hasAdapted = true,
                )
            }
        } else if (offsetXY[1] + anchorY < 0) {
            // 上边界越界
            if (isMiddle) {
                // 二次处理的 showPopoverSmartly 要指明已完成二次处理
                showPopoverSmartly(
                    popover = popover,
                    anchor = anchor,
                    gravity = gravity,
                    isMiddle = false,
                    arrowOffset = arrowOffset,
                    xOffset = xOffset,
                    yOffset = yOffset,
                    hasAdapted = true,
                )
            } else {
                // 不允许存在二次以上偏移
                if (arrowOffset != 0f || xOffset != 0 || yOffset != 0) {
                    // We are in the non-centred branch, so the restart is left-aligned with all
                    // offsets zero and hasAdapted false.
                    showPopoverSmartly(
                        popover = popover,
                        anchor = anchor,
                        gravity = gravity,
                        isMiddle = isMiddle,
                    )
                    return
                }
                // 计算箭头位置与新的纵向偏移
                val arrowGenY = (anchorY -
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics).roundToInt() +
                        anchor.height / 2)
                // popoverNewTop moves the popover down by its overflow, so a top edge at −60 px
                // gives a yOffset of 60. arrowGenY is the anchor's centre y less 15 dp, measured
                // from the screen top, where the shifted popover now starts.
                val popoverNewTop = -anchorY - offsetXY[1]
                popover.show(
                    anchor = anchor,
                    gravity = gravity,
                    isMiddle = isMiddle,
                    arrowOffset = arrowGenY.toFloat(),
                    xOffset = xOffset,
                    yOffset = popoverNewTop,
                )
            }
        } else if (anchorY + offsetXY[1] + popoverHeight > screenHeight) {
            // 下边界越界
            if (isMiddle) {
                // 二次处理的 showPopoverSmartly 要指明已完成二次处理
                showPopoverSmartly(
                    popover = popover,
                    anchor = anchor,
                    gravity = gravity,
                    isMiddle = false,
                    arrowOffset = arrowOffset,
                    xOffset = xOffset,
                    yOffset = yOffset,
                    hasAdapted = true,
                )
            } else {
                // 不允许存在二次以上偏移
                if (arrowOffset != 0f || xOffset != 0 || yOffset != 0) {
                    showPopoverSmartly(
                        popover = popover,
                        anchor = anchor,
                        gravity = gravity,
                        isMiddle = isMiddle,
                    )
                    return
                }
                // 计算箭头位置与新的纵向偏移
                val arrowGenY = -((screenHeight - (anchorY + anchor.height)) -
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics).roundToInt() +
                        anchor.height / 2)
                // Example: a screen height of 2000, a popover top at 1900 and a height of 200 give
                // a popoverNewTop of −100, lifting the popover flush with the bottom. arrowGenY is
                // negative: it is the anchor centre's distance from the bottom less 15 dp.
                val popoverNewTop = screenHeight - (anchorY + offsetXY[1] + popoverHeight)
                popover.show(
                    anchor = anchor,
                    gravity = gravity,
                    isMiddle = isMiddle,
                    arrowOffset = arrowGenY.toFloat(),
                    xOffset = xOffset,
                    yOffset = popoverNewTop,
                )
            }
        } else {
            // 无越界
            popover.show(
                anchor = anchor,
                gravity = gravity,
                isMiddle = isMiddle,
                arrowOffset = arrowOffset,
                xOffset = xOffset,
                yOffset = yOffset,
            )
        }
    }
}
