/*
 * Shows a popover inside a bounding rectangle. The requested point is clamped into the bound, and
 * the popover flips to the left of or above that point when it would cross the right or bottom
 * edge.
 */
package com.obderel.oui.dropdown

import android.graphics.Rect
import android.view.Gravity
import android.view.View

import com.obderel.oui.popover.OPopover

import kotlin.math.max
import kotlin.math.min

@Throws(IllegalArgumentException::class)
fun OPopover.showInBound(anchor: View, x: Int, y: Int, bound: Rect) {
    if (bound.right < bound.left || bound.bottom < bound.top) {
        throw IllegalArgumentException("Invalid bound = $bound")
    }
    val height = measuredHeight
    val width = measuredWidth
    var finalX = max(x, bound.left)
    finalX = min(finalX, bound.right)
    var finalY = max(y, bound.top)
    finalY = min(finalY, bound.bottom)
    // For example, with a bound of 0..1080, x 1000 and width 300, the right edge would be 1300. A
    // width of 300 fits before 1000, so finalX becomes 700. If neither side fits, it throws.
    if (finalX + width > bound.right) {
        if (bound.left + width <= finalX) {
            finalX -= width
        } else {
            throw IllegalArgumentException("This pop is too wide: width = $width, bound = $bound")
        }
    }
    if (finalY + height > bound.bottom) {
        if (bound.top + height <= finalY) {
            finalY -= height
        } else {
            throw IllegalArgumentException("This pop is too high: height = $height, bound = $bound")
        }
    }
    showAtLocation(anchor, Gravity.TOP or Gravity.LEFT, finalX, finalY)
}
