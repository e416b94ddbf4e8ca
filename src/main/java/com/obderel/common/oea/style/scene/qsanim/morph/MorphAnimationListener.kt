/*
 * Callbacks told when a morph animation of a given MorphAnimType starts and when it ends.
 */
package com.obderel.common.oea.style.scene.qsanim.morph

interface MorphAnimationListener {
    fun onAnimationStart(animType: MorphAnimType)
    fun onAnimationEnd(animType: MorphAnimType)
}
