/*
 * Turns a vertical fling into one that comes to rest on a multiple of the item height.
 * snapFlingVertically asks calculateSnapVelocity for a new velocity and then starts the fling with
 * it. calculateSnapVelocity predicts fling distances through OverScroller's
 * getSplineFlingDistance, reached by reflection, and binary-searches for the velocity whose stop
 * lands on the rounded target. The cached Method objects and the reflectSuccess flag are shared
 * object state. init must run before any fling, or reflectSuccess stays false and every fling
 * keeps its original velocity. A failed distance call clears reflectSuccess, so later flings also
 * fall back until init succeeds again.
 */
package com.obderel.oui.picker.reels.views

import android.annotation.SuppressLint
import android.widget.OverScroller
import com.obderel.oui.utils.log.L
import java.lang.reflect.Method
import kotlin.math.absoluteValue
import kotlin.math.floor

object ScrollerExt {

    fun OverScroller.snapFlingVertically(
        itemHeight:Int,
        startY: Int,
        velocityY: Int,
        minY: Int,
        maxY: Int,
        overY: Int,
    ) {
            val velocityYNew = calculateSnapVelocity(velocityY, startY, itemHeight)
            // Horizontal velocity and bounds are all zero, so the scroller moves only on Y between
            // minY and maxY, with overY as the allowed overscroll.
            this.fling(0, startY, 0, velocityYNew, 0, 0, minY, maxY, 0, overY)
    }

    /**
     * Returns velocityY unchanged when reflection is unavailable or the velocity is zero.
     * Otherwise it returns the probed velocity whose predicted stop came nearest the snapped
     * target.
     */
    private fun OverScroller.calculateSnapVelocity(
        velocityY: Int,
        startY: Int,
        itemHeight: Int,
    ): Int {
        var originalVelocityY = velocityY
        // Without the reflected distance method no prediction is possible, so the caller's
        // velocity goes through unchanged.
        if (!reflectSuccess) {
            L.e(TAG, "calculateSnapVelocity, reflect failed, use original velocityY: $originalVelocityY")
            return originalVelocityY
        }
        val currentOffset = startY.toFloat()
        val wheelItemHeightF = itemHeight.toFloat()
        // A zero velocity skips the search and returns 0, so a scroll at rest is left alone.
        if (originalVelocityY != 0) {
            // 计算 originalVelocityY 下的 flingDistance
            val originalVelocityDistance =
                getFlingDistance(originalVelocityY) + currentOffset
            // 四舍五入计算当前滑动距离应该吸附的距离
            val roundDistance =
                (floor((originalVelocityDistance / wheelItemHeightF)) * wheelItemHeightF).let {
                    // Rounds the predicted stop to the nearer item boundary, and a tie goes up.
                    // Example: item height 100, offset 30 and a predicted distance of 250 give
                    // 280. Floor gives 200, and 80 is not below 20, so the target is 300.
                    if ((originalVelocityDistance - it).absoluteValue < (wheelItemHeightF + it - originalVelocityDistance).absoluteValue) {
                        it
                    } else {
                        (it + wheelItemHeightF)
                    }
                }

            // 记录当前最优的速度
            var bestDiff = Float.MAX_VALUE
            var bestVelocity = originalVelocityY

            // 采用二分法查找滑动距离最接近吸附距离的速度
            val direction = if (originalVelocityY > 0) 1 else -1
            // 初始二分区间
            var low: Int
            var high: Int

            // The search range lies on the side of the original sign, so the new velocity never
            // flips direction. It can reach 0 at most.
            if (originalVelocityY > 0) {
                // 向上滑动，搜索正值区间
                low = 0
                high = 40000  // 可设置为适当的最大值
            } else {
                // 向下滑动，搜索负值区间
                low = -40000  // 可设置为适当的最小值
                high = 0
            }

            // 二分搜索最优的速度值
            val maxIterations = 20
            // The 40001-value range empties within sixteen halvings, so the low > high exit or a
            // hit ends the loop before the twenty-iteration cap.
            val maxAcceptableDiff = 0.3f // 允许的最大误差（像素）

            for (i in 0 until maxIterations) {
                val mid = (low + high) / 2

                // 计算当前速度下的滑动距离
                val currentVelocityDistance = getFlingDistance(mid) + currentOffset
                val diff = currentVelocityDistance - roundDistance

                // 如果距离更接近目标值，更新最优解
                if (diff.absoluteValue < bestDiff) {
                    // bestVelocity keeps the closest probe on either side of the target. A search
                    // that ends without a hit still returns the nearest velocity it tried.
                    bestDiff = diff.absoluteValue
                    bestVelocity = mid
                }

                L.v(
                    TAG,
                    "calculateSnapVelocity, iteration: $i, mid: $mid, low: $low, high: $high, diff: $diff, " +
                            "dist: $currentVelocityDistance, targetDistance: $roundDistance, " +
                            "bestDiff: $bestDiff, bestVelocity: $bestVelocity, velocityY: $originalVelocityY, " +
                            "currentOffset: $currentOffset"
                )

                // 如果差值在可接受范围内，且位于滑动方向一侧，则结束搜索
                val good = if (direction > 0) {
                    // startY, itemHeight and the distance are all whole numbers here, so diff is
                    // whole and the 0.3 px tolerance in practice accepts only diff == 0.
                    diff >= 0 && diff.absoluteValue <= maxAcceptableDiff
                } else {
                    diff <= 0 && diff.absoluteValue <= maxAcceptableDiff
                }

                if (good) {
                    break
                }

                // 调整搜索区间
                if (direction > 0) {  // 向上滑动
                    // The search assumes distance grows with speed. For a positive fling, an
                    // overshoot moves high down and an undershoot moves low up.
                    if (diff > 0) {
                        // 需要更小的值
                        high = mid - 1
                    } else {
                        // 需要更大的值
                        low = mid + 1
                    }
                } else {  // 向下滑动
                    // For a negative fling, diff below zero means the stop is past the target, so
                    // low rises toward 0 to shorten the fling.
                    if (diff < 0) {
                        // 需要更大的值
                        low = mid + 1
                    } else {
                        // 需要更小的值
                        high = mid - 1
                    }
                }

                // 如果区间已为空，跳出循环
                if (low > high) {
                    break
                }
            }
            originalVelocityY = bestVelocity
        }
        return originalVelocityY
    }

    private fun OverScroller.getFlingDistance(velocity: Int): Int {
        val distance = reflectGetSplineFlingDistance(this, velocity)
        return when {
            // The reflected distance is used as a magnitude and given the velocity's sign. toInt
            // truncates toward zero, so 249.8 becomes 249 and -249.8 becomes -249.
            velocity > 0 -> distance
            velocity < 0 -> -distance
            else -> 0.0
        }.toInt()
    }

    private const val TAG = "ScrollerExt"
    private const val IMPL_CLASS_NAME = "android.widget.OverScroller"
    private const val METHOD_GET_SPLINE_FLING_DISTANCE = "getSplineFlingDistance"

    /**
     * Set only by init and cleared by a failed distance call. calculateSnapVelocity reads it to
     * decide whether to search at all.
     */
    private var reflectSuccess = false

    private var implClassInstance: Class<*>? = null
    private var getSplineFlingDistanceMethod: Method? = null

    fun init() {
        // Each member is looked up only if it is not cached yet, so repeated calls do no extra
        // lookups. Any exception, such as NoSuchMethodException, leaves reflectSuccess false.
        try {
            if (implClassInstance == null) {
                implClassInstance = Class.forName(IMPL_CLASS_NAME)
            }
            if (getSplineFlingDistanceMethod == null) {
                getSplineFlingDistanceMethod =
                    implClassInstance!!.getDeclaredMethod(
                        METHOD_GET_SPLINE_FLING_DISTANCE,
                        Integer.TYPE
                    )!!.apply {
                        // isAccessible lets invoke reach a member that is not public.
                        isAccessible = true
                    }
            }
            reflectSuccess = true
        } catch (e: Exception) {
            L.e(TAG, "init reflect error", e)
            reflectSuccess = false
        }
    }

    private var disableDynamicScrollMethod: Method? = null
    private const val METHOD_DISABLE_DYNAMIC_SCROLL = "disableDynamicScroll"

    @SuppressLint("DiscouragedPrivateApi")
    private fun disableDynamicScroll(overScroller: OverScroller) {
        try {
            // A failed lookup leaves disableDynamicScrollMethod null, so it is tried again on the next call.
            // Failures here are only logged and never clear reflectSuccess.
            if (disableDynamicScrollMethod == null) {
                disableDynamicScrollMethod =
                    OverScroller::class.java.getDeclaredMethod(METHOD_DISABLE_DYNAMIC_SCROLL)!!.apply {
                        isAccessible = true
                    }
            }
            disableDynamicScrollMethod?.invoke(overScroller)
        } catch (e: Exception) {
            L.w(TAG, "disableDynamicScroll, failed", e)
        }
    }

    @JvmStatic
    fun reflectGetSplineFlingDistance(overScroller: OverScroller, velocity: Int): Double {
        return try {
            // Runs before every distance lookup, so each search probe invokes disableDynamicScroll
            // once.
            disableDynamicScroll(overScroller)
            // If init never found the method, the null result fails the cast to Double and lands
            // in the catch. The catch returns 0.0 and clears reflectSuccess.
            getSplineFlingDistanceMethod?.invoke(overScroller, velocity) as Double
        } catch (e: Exception) {
            L.e(TAG, "reflectGetSplineFlingDistance, velocity: $velocity, error", e)
            reflectSuccess = false
            0.0
        }
    }
}
