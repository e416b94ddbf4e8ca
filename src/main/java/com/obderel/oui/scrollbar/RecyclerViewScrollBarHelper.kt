/*
 * Decides whether a RecyclerView shows its vertical scrollbar by comparing how many screens of
 * content it holds against a maxScreens threshold, and offers two extension-function setups for
 * this. The first estimates screens from the item counts of a LinearLayoutManager and rechecks
 * after each layout and each time scrolling settles. The second measures the scroll range against
 * the visible extent and keeps a running maximum range in a local variable shared by its layout,
 * scroll and adapter listeners. Both setups turn the scrollbar off first, and it stays off until a
 * listener finds the ratio at or above the threshold.
 */
package com.obderel.oui.scrollbar

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewScrollBarHelper {

    private const val TAG = "RecyclerViewScrollBarHelper"

    // ==================== 实现方式1：性能优先 ====================

    /**
     * 性能最优的滚动条控制
     * 适用：数据量不大，追求性能
     */
    fun RecyclerView.adjustScrollBarVisibilityEfficiently(maxScreens: Float = 3f) {
        Log.d(TAG, "adjustScrollBarVisibilityEfficiently, maxScreens: $maxScreens")
        // The scrollbar stays hidden until the first deferred check has run.
        isVerticalScrollBarEnabled = false
        // 🔥 关键：监听布局变化
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Posting defers the check until this layout pass has finished, so the positions
                // read from the layout manager describe the new layout.
                post {
                    updateScrollBarVisibilityByItemCount(maxScreens, "onLayoutChange")
                }
            }
        })

        // 🔥 关键：监听滚动完成状态
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // 🔥 关键：只有滚动完全停止时才更新
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only the idle state triggers a recount, so dragging and settling are ignored
                    // and the check runs once per finished scroll.
                    updateScrollBarVisibilityByItemCount(maxScreens, "onScrollStateChanged")
                }
            }
        })
    }

    /**
     * 估算控制：使用可见项比例进行判断
     */
    private fun RecyclerView.updateScrollBarVisibilityByItemCount(
        maxScreens: Float,
        scene: String
    ) {
        // Only a LinearLayoutManager or a subclass such as GridLayoutManager is handled; with any
        // other layout manager the scrollbar keeps its current state.
        val linearLayoutManager = layoutManager as? LinearLayoutManager
        linearLayoutManager?.let { lm ->
            val firstVisiblePosition = lm.findFirstVisibleItemPosition()
            val lastVisiblePosition = lm.findLastVisibleItemPosition()

            // 🔥 关键判断：
            /*
            1.首先，计算可见项数量；
            2.然后，对应的所有项数量；
            3.最后，根据“所有项数量/可见项数量”来判断应该显示屏数；
            4.进而根据最大手机屏数来判断是否显示滚动条；
             */
            val visibleItemCount = lastVisiblePosition - firstVisiblePosition + 1
            val totalItemCount = adapter?.itemCount ?: 0

            // Example: if items 0 to 9 are visible, the count is 10, and with 35 items the
            // estimate is 3.5, which meets the default 3 and enables the bar; with 25 items it is
            // 2.5 and the bar is hidden.
            val estimatedScreens = if (visibleItemCount > 0 && totalItemCount > 0) {
                totalItemCount.toFloat() / visibleItemCount.toFloat()
            } else {
                Log.e(TAG, "updateScrollBarVisibilityByItemCount, error! totalItemCount: $totalItemCount, visibleItemCount: $visibleItemCount")
                // An empty or missing adapter yields 0, which is below any positive threshold and
                // so hides the bar.
                0f
            }

            isVerticalScrollBarEnabled = estimatedScreens >= maxScreens
            Log.d(TAG, "updateScrollBarVisibilityByItemCount, scene: $scene, isVerticalScrollBarEnabled: $isVerticalScrollBarEnabled, estimatedScreens: $estimatedScreens, totalItemCount: $totalItemCount, visibleItemCount: $visibleItemCount, firstVisibleItemPosition: $firstVisiblePosition, lastVisibleItemPosition: $lastVisiblePosition")
        }
    }

    // ==================== 实现方式2：精确度优先 ====================

    /**
     * 动态范围记忆控制
     */
    fun RecyclerView.adjustScrollBarVisibilityDynamic(maxScreens: Float = 3f) {
        Log.d(TAG, "adjustScrollBarVisibilityDynamic, maxScreens: $maxScreens")
        isVerticalScrollBarEnabled = false
        // Holds the largest vertical scroll range seen so far; all three listeners below capture
        // it, so an update made by one is seen by the others.
        var maxContentHeight = 0

        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                post {
                    // The check uses the maximum recorded before this pass; the current range only
                    // raises the maximum afterwards, for later checks.
                    updateScrollBarWithStableHeight(maxScreens, maxContentHeight)
                    val currentHeight = computeVerticalScrollRange()
                    if (currentHeight > maxContentHeight) {
                        maxContentHeight = currentHeight
                    }
                }
            }
        })
        // 滚动停止时更新（用于内容变化检测）
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 检查内容变化，但不重复设置滚动条
                    val currentHeight = computeVerticalScrollRange()
                    // Any growth in range is stored in the maximum before the check, so the bar is
                    // judged against the tallest content measured.
                    if (currentHeight > maxContentHeight) {
                        maxContentHeight = currentHeight
                        updateScrollBarWithStableHeight(maxScreens, maxContentHeight)
                    } else {
                        updateScrollBarWithStableHeight(maxScreens, maxContentHeight)
                    }
                }
            }
        })
        // 数据变化监听
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // This observer is attached only to the adapter set when
            // adjustScrollBarVisibilityDynamic is called; if there is no adapter then, data
            // changes are not observed.
            override fun onChanged() {
                post {
                    // A full data change may shrink the content, so the maximum is cleared and
                    // this check uses the freshly measured range instead.
                    maxContentHeight = 0
                    updateScrollBarWithStableHeight(maxScreens, computeVerticalScrollRange())
                }
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                post {
                    val currentHeight = computeVerticalScrollRange()
                    // Insertions can only lengthen the content, so the maximum is raised rather
                    // than reset.
                    if (currentHeight > maxContentHeight) {
                        maxContentHeight = currentHeight
                    }
                    updateScrollBarWithStableHeight(maxScreens, maxContentHeight)
                }
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                post {
                    // Removal can shorten the content, so the maximum is reset the same way as in
                    // onChanged.
                    maxContentHeight = 0
                    updateScrollBarWithStableHeight(maxScreens, computeVerticalScrollRange())
                }
            }
        })
    }

    /**
     * 更新滚动条可见性（稳定版本，不触发布局）
     */
    private fun RecyclerView.updateScrollBarWithStableHeight(
        maxScreens: Float,
        contentHeight: Int
    ) {
        val visibleHeight = computeVerticalScrollExtent()
        // This is the ratio of content height to visible height: a range of 2400 with an extent of
        // 800 gives 3.0, which meets a threshold of 3 and shows the bar, while a zero extent or
        // height gives 0 and hides it.
        val contentScreens = if (visibleHeight > 0 && contentHeight > 0) {
            contentHeight.toFloat() / visibleHeight.toFloat()
        } else 0f

        val shouldShowScrollBar = contentScreens >= maxScreens

        // 只有状态变化时才更新，避免频繁触发布局
        if (isVerticalScrollBarEnabled != shouldShowScrollBar) {
            isVerticalScrollBarEnabled = shouldShowScrollBar
        }

        Log.d(TAG, "updateScrollBarWithStableHeight, isVerticalScrollBarEnabled: $isVerticalScrollBarEnabled, contentScreens: $contentScreens, contentHeight: $contentHeight, visibleHeight: $visibleHeight")
    }

}
