package com.obderel.oui.common.style

/**
 * Size limits of a view; each setter returns whether the limit changed.
 */
interface IOUILayout {
    fun setWidthLimit(widthLimit: Int): Boolean

    fun setHeightLimit(heightLimit: Int): Boolean
}
