/*
 * Holds a view's width, height and x, y position as read-only floats, with a readable toString for
 * logging.
 */
package com.obderel.common.oea.style.scene.qsanim.common

class AnimViewParams(val viewWidth: Float,
                     val viewHeight: Float,
                     val viewX: Float,
                     val viewY: Float) {
    override fun toString(): String = "AnimViewParams(viewWidth: $viewWidth, viewHeight: $viewHeight, viewX: $viewX, viewY: $viewY)"
}
