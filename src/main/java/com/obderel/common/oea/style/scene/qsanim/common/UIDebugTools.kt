/*
 * Logs a view hierarchy depth-first as one debug line per view, showing its depth, a running visit
 * count and one space of indentation per level. Each entry point starts a fresh counter at zero,
 * from a window's decor view, from a given view, or from the topmost View ancestor of a view.
 */
package com.obderel.common.oea.style.scene.qsanim.common

import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.obderel.common.oea.foundation.util.OEALogger
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic

object UIDebugTools {
    private const val TAG = "UIDebugTools"

    @JvmStatic
    fun dumpViewTree(window: Window) {
        val depth = 0
        val count = AtomicInteger(0)
        dumpChild(window.decorView, depth, count)
    }

    @JvmStatic
    fun View.dumpChildViewTree() {
        val depth = 0
        val count = AtomicInteger(0)
        dumpChild(this, depth, count)
    }

    @JvmStatic
    fun View.dumpFullViewTree() {
        var rootView = this
        // Climbs while the parent is a View and stops at the first parent that is not one.
        while (rootView.parent is View) {
            rootView = rootView.parent as View
        }
        rootView.dumpChildViewTree()

    }

    private fun dumpChild(view: View, depth: Int, count: AtomicInteger) {
        val space = StringBuilder()
        for (i in 0 until depth) space.append(" ")
        // getAndIncrement numbers views in visit order, e.g. a root with two leaf children logs
        // counts 0, 1, 2 at depths 0, 1, 1.
        OEALogger.d(TAG, "dumpChildren, depth: $depth,\tcount: ${count.getAndIncrement()}\t|$space$view")
        if (view is ViewGroup) {
            val n = view.childCount
            if (n > 0) {
                for (i in 0 until n) {
                    view.getChildAt(i)?.let { child ->
                        dumpChild(child, depth + 1, count)
                    }
                }
            }
        }
    }
}
