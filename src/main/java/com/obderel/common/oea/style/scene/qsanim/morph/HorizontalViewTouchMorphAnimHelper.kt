/*
 * Passes 0 as the second morph factor and Int.MAX_VALUE for the last two start points, so callers
 * set only the X factor and the left and right start points.
 */
package com.obderel.common.oea.style.scene.qsanim.morph

import android.view.View

class HorizontalViewTouchMorphAnimHelper(
    view: View,
    morphFactorX: Float,
    leftMorphStartPoint: Int = 0,
    rightMorphStartPoint: Int = 0
) : ViewTouchMorphAnimHelper(
    view,
    morphFactorX,
    0f,
    leftMorphStartPoint,
    rightMorphStartPoint,
    Int.MAX_VALUE,
    Int.MAX_VALUE
)
