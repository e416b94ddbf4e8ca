/*
 * Passes 0 as the first morph factor and Int.MAX_VALUE for the first two start points, so callers
 * set only the Y factor and the up and down start points.
 */
package com.obderel.common.oea.style.scene.qsanim.morph

import android.view.View

class VerticalViewTouchMorphAnimHelper(
    view: View,
    morphFactorY: Float,
    upMorphStartPoint: Int = 0,
    downMorphStartPoint: Int = 0
) : ViewTouchMorphAnimHelper(
    view,
    0f,
    morphFactorY,
    Int.MAX_VALUE,
    Int.MAX_VALUE,
    upMorphStartPoint,
    downMorphStartPoint
)
