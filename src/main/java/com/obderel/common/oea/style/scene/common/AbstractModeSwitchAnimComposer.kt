/*
 * Coordinates two mutually exclusive animation sets, enter and exit, for a mode switch. Subclasses
 * supply the animation builders and handle the end of each view's animation. Each play call first
 * runs a prepare step. That step refuses to start the same direction twice and cancels the
 * opposite direction. Every builder is then started, and its AnimationManager is tracked in
 * enterAnims or exitAnims. When the last animation in a set ends, onEnd gets one combined result
 * and the list is emptied, which is what isAnimRunning reads. The shared animStartTime drives a
 * timeout that lets a stuck set be cancelled.
 */
package com.obderel.common.oea.style.scene.common

import android.view.View
import com.obderel.common.oea.foundation.animation.builder.PropertyAnimatable
import com.obderel.common.oea.foundation.animation.manager.AnimationManager
import com.obderel.common.oea.foundation.util.OEALogger

/**
 * 说明:抽象模式切换动画组合器
 *
 */
abstract class AbstractModeSwitchAnimComposer(
    private val animTimeout: Long = 1000L,
) {

    private val TAG = "AbstractModeSwitchAnimComposer"

    /**
     * Holds the managers started for the current enter set; while it is non-empty, playEnterAnim
     * is refused.
     */
    private val enterAnims = mutableListOf<AnimationManager>()
    private val exitAnims = mutableListOf<AnimationManager>()

    /**
     * Records when the latest set finished starting, in milliseconds; 0 means unset and turns off
     * the timeout check in both prepare methods.
     */
    private var animStartTime: Long = 0L

    fun playEnterAnim(onEnd: (Boolean) -> Unit = { }) {
        // If preparation refuses, nothing is built and onEnd is never called for this request.
        if (!prepareEnterAnim()) return
        val anims = makeEnterAnims()
        startEnterAnim(anims, onEnd) { v, f ->
            handleSingleEnterAnimEnd(v, f)
        }
    }

    abstract fun makeEnterAnims(): List<PropertyAnimatable.Builder>

    fun playExitAnim(onEnd: (Boolean) -> Unit = { }) {
        if (!prepareExitAnim()) return
        val anims = makeExitAnims()
        startExitAnim(anims, onEnd) { v, f ->
            handleSingleExitAnimEnd(v, f)
        }
    }

    abstract fun makeExitAnims(): List<PropertyAnimatable.Builder>

    /**
     * Resetting the start time only disables timeout cancellation; tracked animations stay in
     * their lists.
     */
    open fun release() {
        animStartTime = 0L
    }

    fun isAnimRunning(): Boolean {
        return enterAnims.isNotEmpty() || exitAnims.isNotEmpty()
    }

    private fun prepareEnterAnim(): Boolean {
        if (enterAnims.isNotEmpty()) {
            OEALogger.w(TAG, "prepareEnterAnim, anim is running")
            // Example: with animTimeout 1000, a set started at 5000 ms and checked at 6200 ms is
            // 1200 ms old, so it is cancelled. This call still returns false and plays nothing.
            if (animStartTime > 0 && System.currentTimeMillis() - animStartTime > animTimeout) {
                OEALogger.w(TAG, "prepareEnterAnim, anim is running, but timeout, cancel all")
                // Iterates over a copy, so an end callback that clears enterAnims during cancel
                // cannot disturb the loop.
                enterAnims.toMutableList().forEach {
                    it.cancelAnimation()
                }
            }
            return false
        }
        // A new enter request wins over a running exit, which is cancelled before the enter set
        // starts.
        if (exitAnims.isNotEmpty()) {
            OEALogger.w(TAG, "prepareEnterAnim, exit anim is running, cancel all")
            exitAnims.toMutableList().forEach {
                it.cancelAnimation()
            }
        }
        return true
    }

    private fun prepareExitAnim(): Boolean {
        if (exitAnims.isNotEmpty()) {
            OEALogger.w(TAG, "prepareExitAnim, anim is running")
            if (animStartTime > 0 && System.currentTimeMillis() - animStartTime > animTimeout) {
                OEALogger.w(TAG, "prepareExitAnim, anim is running, but timeout")
                exitAnims.toMutableList().forEach {
                    it.cancelAnimation()
                }
            }
            return false
        }
        if (enterAnims.isNotEmpty()) {
            OEALogger.w(TAG, "prepareExitAnim, enter anim is running, cancel all")
            enterAnims.toMutableList().forEach {
                it.cancelAnimation()
            }
        }
        return true
    }

    private fun startEnterAnim(
        anims: List<PropertyAnimatable.Builder>,
        onEnd: (Boolean) -> Unit,
        onSingleEnd: (View, Boolean) -> Unit,
    ) {
        // An empty builder list never reaches the completion branch, so onEnd is not called for
        // it.
        val animCount = anims.size
        var finishedCount = 0
        var finishedSuccess = true
        anims.forEach { builder ->
            val anim = builder.onEnd { finished, throwable ->
                if (!finished) {
                    // A single unfinished animation makes the whole set report false.
                    finishedSuccess = false
                }
                finishedCount += 1
                onSingleEnd(builder.view, finished)
                // Only the last animation to end logs, reports the combined result and empties the
                // tracking list.
                if (finishedCount == animCount) {
                    OEALogger.d(
                        TAG,
                        "startEnterAnim, anim complete"
                                + ", finishedSuccess? " + finishedSuccess
                                + ", time cost: " + (System.currentTimeMillis() - animStartTime) + " ms"
                    )
                    onEnd(finishedSuccess)
                    enterAnims.clear()
                }
            }.build().start()
            // Skips tracking once every animation has already ended, for example inside start.
            // This keeps the list cleared by the last callback from being refilled.
            if (finishedCount < animCount) {
                enterAnims.add(anim)
            }
        }
        // Set after all starts, so the timeout and the logged time cost are measured from this
        // point.
        animStartTime = System.currentTimeMillis()
    }

    private fun startExitAnim(anims: List<PropertyAnimatable.Builder>, onEnd: (Boolean) -> Unit,
                              onSingleEnd: (View, Boolean) -> Unit) {
        // Follows the same counting scheme as startEnterAnim, but tracks and clears exitAnims.
        val animCount = anims.size
        var finishedCount = 0
        var finishedSuccess = true
        anims.forEach { builder ->
            val anim = builder.onEnd { finished, throwable ->
                if (!finished) {
                    finishedSuccess = false
                }
                finishedCount += 1
                onSingleEnd(builder.view, finished)
                if (finishedCount == animCount) {
                    OEALogger.d(
                        TAG,
                        "startExitAnim, anim complete"
                                + ", finishedSuccess? " + finishedSuccess
                                + ", time cost: " + (System.currentTimeMillis() - animStartTime) + " ms"
                    )
                    onEnd(finishedSuccess)
                    exitAnims.clear()
                }
            }.build().start()
            if (finishedCount < animCount) {
                exitAnims.add(anim)
            }
        }
        animStartTime = System.currentTimeMillis()
    }

    abstract fun handleSingleEnterAnimEnd(view: View, finished: Boolean)

    abstract fun handleSingleExitAnimEnd(view: View, finished: Boolean)

    open fun enterWithoutAnim() {
        clearAllAnims()
    }

    open fun exitWithoutAnim() {
        clearAllAnims()
    }

    /**
     * Cancels both sets and then clears the lists directly, so isAnimRunning reports false
     * afterwards whatever the callbacks did.
     */
    private fun clearAllAnims() {
        enterAnims.toMutableList().forEach {
            it.cancelAnimation()
        }
        enterAnims.clear()
        exitAnims.toMutableList().forEach {
            it.cancelAnimation()
        }
        exitAnims.clear()
    }

}
