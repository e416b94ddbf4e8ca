/*
 * Gathers the views a pull-down animation acts on into childViews, each with its initial scale and
 * alpha, and hands them to callers through traverseChildViews. Collection is lazy. It runs only
 * while needRecollect is set; that flag starts true, is set again by recollectChildViews, and
 * stays true after an exception or when an expanded container had no children yet. With no
 * paramViews, the group's direct children are used with the default scale and alpha. Otherwise
 * only the paramViews entries are used, each optionally expanded one level. A RecyclerView is
 * replaced by the children its layout manager currently holds.
 */
package com.obderel.common.oea.style.scene.qsanim.pulldown

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obderel.common.oea.foundation.util.OEALogger
import com.obderel.common.oea.style.scene.qsanim.common.ViewUtils

open class BaseViewGroupAnimHelper(
    protected val defInitScale: Float = 1f,
    protected val defInitAlpha: Float = 1f,
) {
    // 默认参数，若没有，使用childViews
    protected val paramViews: MutableList<QSAnimConfig> = mutableListOf()

    /**
     * Keyed by ViewUtils.idExt. A later view with the same key overwrites an earlier one.
     */
    protected val childViews: MutableMap<String, QSAnimConfig> = mutableMapOf()

    private var needRecollect = true

    private val useFlattenRecyclerView = true

    /**
     * Only marks the cache stale; the actual collection happens on the next traverseChildViews
     * call.
     */
    fun recollectChildViews() {
        needRecollect = true
        OEALogger.d(TAG, "recollectChildViews")
    }

    protected fun traverseChildViews(
        viewGroup: ViewGroup,
        action: (id: String, view: View, QSAnimConfig) -> Unit,
    ) {
        // Fills childViews first, so the action below always sees the latest collected set, or an
        // empty map if collection threw after clearing.
        collectChildViewsIfNeeded(viewGroup)

        // 执行操作
        for (entry in childViews) {
            action(entry.key, entry.value.view, entry.value)
        }
    }

    private fun collectChildViewsIfNeeded(viewGroup: ViewGroup) {
        if (!needRecollect) {
            return
        }
        try {
            // The return value means "collect again next time", so a container that was still
            // empty is retried on the following traversal.
            needRecollect = collectChildViews(viewGroup)
        } catch (e: Exception) {
            OEALogger.e(TAG, "collectChildViews: ", e)
            needRecollect = true
        }
    }

    protected fun collectChildViews(viewGroup: ViewGroup): Boolean {
        // 是否需要稍后重新收集（要展开的容器暂时没有子View）
        var hasDirectParentViews = false

        // Clearing before refilling drops views that are no longer present.
        childViews.clear()
        val views = childViews

        if (paramViews.isEmpty()) {
            // 使用所有子View，允许内嵌
            OEALogger.d(TAG, "collectChildViews, paramViews is empty, use childViews")
            for (i in 0 until viewGroup.childCount) {
                val child = viewGroup.getChildAt(i)
                if (child is RecyclerView && useFlattenRecyclerView) {
                    val layoutManager = child.layoutManager
                    // Only children currently attached through the layout manager are taken; with
                    // no layout manager the count is 0. In this branch an empty RecyclerView does
                    // not trigger a retry.
                    val rvChildCount = layoutManager?.childCount ?: 0
                    for (j in 0 until rvChildCount) {
                        val grandChild = layoutManager?.getChildAt(j)
                        grandChild?.let {
                            views[ViewUtils.idExt(grandChild)] = QSAnimConfig(grandChild, defInitScale, defInitAlpha)
                        }
                    }
                } else {
                    // 只允许第一层
                    views[ViewUtils.idExt(child)] = QSAnimConfig(child, defInitScale, defInitAlpha)
                }
            }
        } else {
            OEALogger.d(TAG, "collectChildViews, use paramViews")
            // 只对传进来的View生效，不允许内嵌
            paramViews.forEach { viewData ->
                var parentRef = viewData.view.parent
                while (parentRef != null && parentRef != viewGroup) {
                    // 当前View不是viewGroup的直接子View，属于间接子View
                    parentRef = parentRef.parent
                }

                // Each grandchild inherits the initial scale and alpha from the paramViews entry
                // that expanded it.
                if (viewData.view is RecyclerView && useFlattenRecyclerView) {
                    val layoutManager = viewData.view.layoutManager
                    val rvChildCount = layoutManager?.childCount ?: 0
                    for (j in 0 until rvChildCount) {
                        val grandChild = layoutManager?.getChildAt(j)
                        grandChild?.let {
                            views[ViewUtils.idExt(grandChild)] =
                                QSAnimConfig(grandChild, viewData.initScale, viewData.initAlpha)
                        }
                    }
                    // An empty list asks for another collection later, when items may have been
                    // laid out.
                    if (rvChildCount == 0) {
                        // 有RecyclerView，可能还没有Adapter
                        hasDirectParentViews = true
                    }
                } else if (viewData.view is ViewGroup && viewData.flatChildViews) {
                    // 展开ViewGroup所有内容
                    for (j in 0 until viewData.view.childCount) {
                        val grandChild = viewData.view.getChildAt(j)
                        grandChild?.let {
                            views[ViewUtils.idExt(grandChild)] =
                                QSAnimConfig(grandChild, viewData.initScale, viewData.initAlpha)
                        }
                        OEALogger.d(TAG, "collectChildViews, flatChildViews, $j")
                    }
                    // An empty expanded group also asks for another collection later.
                    if (viewData.view.childCount == 0) {
                        // 展开的ViewGroup可能还没有内容
                        hasDirectParentViews = true
                    }
                } else {
                    // Views that are not expanded are animated as themselves.
                    views[ViewUtils.idExt(viewData.view)] =
                        QSAnimConfig(viewData.view, viewData.initScale, viewData.initAlpha)
                }
            }
        }
        OEALogger.d(TAG, "collectChildViews, views size: ${views.size}")
        return hasDirectParentViews
    }

    companion object {
        private const val TAG = "BaseViewGroupAnimHelper"
    }
}
