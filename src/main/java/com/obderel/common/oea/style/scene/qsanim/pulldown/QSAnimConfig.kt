/*
 * Holds one animated view with its starting scale and alpha; flatChildViews asks for a ViewGroup's
 * direct children to be animated instead of the group.
 */
package com.obderel.common.oea.style.scene.qsanim.pulldown

import android.view.View

class QSAnimConfig constructor(
    val view: View,
    val initScale: Float = 1f,
    val initAlpha: Float = 1f,
    // 是否展开ViewGroup
    val flatChildViews: Boolean = false,
) {
    override fun toString(): String {
        return "QSAnimConfig(view: ${view.javaClass.simpleName}, " +
                "initScale: $initScale, initAlpha: $initAlpha, " +
                "flatChildViews: $flatChildViews)"
    }
}
