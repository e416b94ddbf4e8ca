/*
 * Wraps a possibly null view in a QSAnimConfig, returning null for a null view so absent views can
 * be filtered out.
 */
@file:JvmName("QSAnimConfigKt")

package com.obderel.common.oea.style.scene.qsanim.pulldown

import android.view.View

fun View?.withQSAnimConfig(
    initScale: Float, initAlpha: Float,
    // 是否展开ViewGroup
    flatChildViews: Boolean = false,
): QSAnimConfig? {
    return if (this == null) {
        null
    } else {
        QSAnimConfig(this, initScale = initScale, initAlpha = initAlpha, flatChildViews = flatChildViews)
    }
}
