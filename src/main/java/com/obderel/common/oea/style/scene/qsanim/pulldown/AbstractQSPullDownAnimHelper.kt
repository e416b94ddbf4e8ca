/*
 * Turns vertical drag gestures on a root view group into a pull-down open or close animation.
 * Touch moves shift the control point dragBar by the finger delta, and speedTar trails it so their
 * gap measures drag speed. On release, dragUp picks open or close from that gap and then from
 * position, and springs dragBar.y to pullDownDistance or 0. Crossing enterExitControlPoint fades
 * and scales child views in or out, and subclasses react through the abstract hooks. dragStart
 * must come before dragContinue; the try* entry points turn a move that arrives without a start
 * into a start.
 */
package com.obderel.common.oea.style.scene.qsanim.pulldown

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import com.obderel.common.oea.foundation.animation.engine.DynamicAnimation
import com.obderel.common.oea.foundation.util.OEALogger
import com.obderel.common.oea.style.scene.qsanim.common.AnimControlPoint
import com.obderel.common.oea.style.scene.qsanim.common.CubicEaseOutInterpolator
import com.obderel.common.oea.style.scene.qsanim.common.KtExt
import com.obderel.common.oea.style.scene.qsanim.common.PropertyAnimUtils
import com.obderel.common.oea.style.scene.qsanim.common.SpringAnimUtils
import com.obderel.common.oea.style.scene.qsanim.common.ViewUtils

/**
 * @Description 下拉动画Helper父类
 */
abstract class AbstractQSPullDownAnimHelper(
    // 动画应用到的根view
    protected val rootView: ViewGroup,
    defInitScale: Float,
    defInitAlpha: Float,
    // 根View下拉最大距离
    private val pullDownDistance: Float,
    // 此点以上使用一种动画，以下使用另一种动画
    private val enterExitControlPoint: Float,
    // dragBar超过此点后子view开始缓慢拉伸
    private val stretchTriggerPoint: Float,
) : BaseViewGroupAnimHelper(defInitScale, defInitAlpha) {

    companion object {
        private const val TAG = "BaseQSPullDownAnimHelper"
        /**
         * Both thresholds are compared in dragUp against dragBar.y - speedTar.y, in the same units
         * as dragBar.y.
         */
        private const val FLING_UP_SPEED_THRESH = 30f
        private const val FLING_DOWN_SPEED_THRESH = 30f
        private val cubicEaseOutInterpolator = CubicEaseOutInterpolator()
        /**
         * Suffix passed to SpringAnimUtils.animKey to build the per-child keys of
         * childTransYProperties.
         */
        private const val CHILD_TRANS_Y_PROPERTY = "CHILD_TRANS_Y_PROPERTY"
    }

    /**
     * drag via touch move
     */
    private val dragBar = AnimControlPoint(0f, 0f)

    /**
     * 复制一份dragBar，使用浮点运算，作为速度追踪的目标，判断dragging速度
     * dragStart的时候，同步一下目标，将它置为dragBar的y
     */
    private val speedTar = AnimControlPoint(0f, 0f)

    /**
     * 为true时，dragContinue会被当作dragStart处理
     */
    private var dragStartConsumed: KtExt.AutoExpireFlag<Boolean> =
        KtExt.AutoExpireFlag(true, 1000 * 60 * 2L)

    /**
     * dragBar.y is rebuilt as lastDragBarY plus the touch delta since lastTouchMoveY, so a gesture
     * continues from wherever dragBar already is rather than from the raw touch y.
     */
    private var lastTouchMoveY = 0f
    private var lastDragBarY = 0f

    /** 为false时忽略拖动事件，打开/关闭动画结束后恢复为true */
    private var openCloseAnimInterruptibleF: KtExt.AutoExpireFlag<Boolean> =
        KtExt.AutoExpireFlag(true, 600L)

    //region 子view动画
    /**
     * anim A
     * 子view入场动画
     */
    private var childEnterAnim: Animator? = null

    /**
     * anim B
     * 子view出场动画
     */
    private var childExitAnim: Animator? = null

    /**
     * anim C
     * dragBar per 0->1
     */
    private var draBarPerEnterAnim: Animator? = null

    /**
     * anim D
     * dragBar per 1->0
     */
    private var draBarPerExitAnim: Animator? = null
    //endregion

    private var dragContinueTimesBeforeDragUp = 0
    /**
     * Only dragBarAnimEndListener notifies this listener.
     */
    private var qsPullDownAnimListener: QSPullDownAnimListener? = null

    //region trigger up close anim
    private var dragUpAnimPhase = DragUpAnimPhase.NONE
    /**
     * Holds the spring property of each child started by playOpenAnim, keyed per child, so
     * cancelOpenAnim can find and stop those springs.
     */
    private val childTransYProperties: MutableMap<String, SpringAnimUtils.CommonFloatProperty> =
        mutableMapOf()
    //endregion

    /**
     * override if needed
     */
    open fun resetViewState() {
        // Re-collects the children, then restores their initial alpha and scale; translationY is
        // left as it is.
        OEALogger.d(TAG, "resetViewState")
        recollectChildViews()
        traverseChildViews(rootView) { _, childView, viewConfig ->
            childView.alpha = viewConfig.initAlpha
            childView.scaleX = viewConfig.initScale
            childView.scaleY = viewConfig.initScale
        }
    }

    /**
     * reset drag and animation state
     */
    fun resetAnimState() {
        OEALogger.d(TAG, "reset")
        // dragBar is reset, its spring cancelled and subclasses told the distance is 0, so the UI
        // matches the reset control point.
        dragBar.reset()
        SpringAnimUtils.cancelSpring(dragBar, AnimControlPoint.PROPERTY_Y)
        onDragDistanceAnimUpdated(0f, "reset")

        speedTar.reset()

        childEnterAnim?.cancel()
        childExitAnim?.cancel()
        draBarPerEnterAnim?.cancel()
        draBarPerExitAnim?.cancel()

        lastTouchMoveY = 0f
        lastDragBarY = 0f

        dragUpAnimPhase = DragUpAnimPhase.NONE
        childTransYProperties.clear()

        // Drag events are accepted again after a reset.
        openCloseAnimInterruptibleF.value = true
    }

    fun addAnimView(view: View) {
        // Uses the base class default initial scale and alpha for this view.
        val animConfig = QSAnimConfig(view, defInitScale, defInitAlpha)
        paramViews.add(animConfig)
        OEALogger.d(TAG, "addAnimView >> $animConfig")
    }

    fun addAnimView(animConfig: QSAnimConfig?) {
        // A null config is ignored.
        animConfig ?: return
        paramViews.add(animConfig)
        OEALogger.d(TAG, "addAnimView >> $animConfig")
    }

    fun setQSPullDownAnimListener(listener: QSPullDownAnimListener?) {
        this.qsPullDownAnimListener = listener
    }

    fun tryDragStart(y: Float) {
        OEALogger.d(TAG, "tryDragStart >> y: $y")
        dragStart(y)
    }

    fun tryDragContinue(y: Float) {
        // The flag is true at construction and again after dragUp or a forced animation, so a move
        // with no fresh start anchors lastTouchMoveY at this y instead of jumping by the distance
        // moved since the last gesture.
        if (dragStartConsumed.value) {
            // 内部自动触发一次dragStart
            OEALogger.e(TAG, "tryDragContinue, dragStart consumed, treat as dragStart >> y: $y")
            dragStart(y)
        } else {
            dragContinue(y)
        }
    }

    fun tryDragEnd() {
        OEALogger.d(TAG, "tryDragEnd")
        // Only logged; dragEnd runs in either case.
        if (dragStartConsumed.value) {
            OEALogger.e(TAG, "tryDragEnd, dragStart consumed")
        }
        dragEnd()
    }

    fun dragStart(y: Float) {
        // False while a forced open or close plays, until dragBarAnimEndListener or a null spring
        // result sets it back to true.
        if (!openCloseAnimInterruptibleF.value) {
            OEALogger.e(TAG, "dragStart, openCloseAnimInterruptible is false, return")
            return
        }

        OEALogger.d(TAG, "dragStart >> y: $y")
        dragStartConsumed.value = false
        lastTouchMoveY = y
        // Aligning speedTar with dragBar makes the measured speed start at 0 for the new gesture.
        speedTar.y = dragBar.y
        lastDragBarY = dragBar.y
        // dragUp ignores a release when this counter is still 0, so a tap with no moves starts no
        // animation.
        dragContinueTimesBeforeDragUp = 0

        // Stops whichever open or close animation is running, so the finger takes over from the
        // current dragBar.y.
        cancelRunningAnim("dragStart")
    }

    fun dragContinue(y: Float) {
        if (!openCloseAnimInterruptibleF.value) {
            OEALogger.d(TAG, "dragContinue, openCloseAnimInterruptible is false, return")
            return
        }

        // Example: lastTouchMoveY 500, y 520, lastDragBarY 300 gives delta 20 and dragBar.y 320.
        val delta = y - lastTouchMoveY
        dragBar.y = lastDragBarY + delta
        // anim params
        dragFollow(if (delta > 0) 1 else -1)
        // for next
        lastTouchMoveY = y
        lastDragBarY = dragBar.y
        // Counts moves since dragStart; dragUp reads it and resets it.
        dragContinueTimesBeforeDragUp += 1
    }

    fun dragEnd() {
        // dragUp itself checks the interruptible flag and the move count.
        dragUp()
    }

    /**
     * play open anim regardless of the current drag state
     */
    fun forcePlayOpenAnim() {
        // 禁止打断
        openCloseAnimInterruptibleF.value = false
        // 表明已经消耗掉
        dragStartConsumed.value = true

        // Drag events stay ignored until the dragBar spring ends, or at once if springTo returns
        // null.
        playOpenAnim("forcePlayOpenAnim")
    }

    /**
     * play close anim regardless of the current drag state
     */
    fun forcePlayCloseAnim() {
        // 禁止打断
        openCloseAnimInterruptibleF.value = false
        // 表明已经消耗掉
        dragStartConsumed.value = true

        playCloseAnim("forcePlayCloseAnim")
    }

    //region touch move
    /**
     * 在touch move时，一些子view缓慢跟进
     * 子view的 translateY，与拖动距离成正比；与子view位置y坐标成正比
     */
    private fun dragFollow(direction: Int) {
        // speedTar closes 20% of its gap to dragBar on each move, so the gap grows with drag
        // speed. Example: speedTar 100 and dragBar 200 give speedTar 120 and a gap of 80.
        speedTar.y += (dragBar.y - speedTar.y) * 0.2f

        // dragBar.per is animated to 1 by the enter path and to 0 by the exit path, so the 0.5
        // test stops a running transition from being re-triggered. The 10-unit margin below the
        // control point keeps small jitter around it from toggling between enter and exit.
        when {
            // 下拉越过控制点，播放子view入场动画
            direction > 0 && dragBar.per < 0.5 && dragBar.y >= enterExitControlPoint -> {
                OEALogger.d(TAG, "dragFollow, playChildEnterAnim, direction: $direction, dragBar: $dragBar ")
                playChildEnterAnim("dragFollow")
            }
            // 上拉回到控制点以上，播放子view出场动画
            direction < 0 && dragBar.per >= 0.5 && dragBar.y < enterExitControlPoint - 10 -> {
                OEALogger.d(TAG, "dragFollow, playChildExitAnim, direction: $direction, dragBar: $dragBar ")
                playChildExitAnim("dragFollow")
            }
        }

        // Runs on every move after the enter/exit check; the subclass then gets dragBar.copy() and
        // the direction.
        stretchChildViews()
        onDragFollow(dragBar.copy(), direction)
    }
    //endregion

    //region drag done
    /**
     * 手指抬起，根据拖动速度或位置决定打开还是关闭
     */
    private fun dragUp() {
        if (!openCloseAnimInterruptibleF.value) {
            OEALogger.e(TAG, "dragUp, openCloseAnimInterruptible is false, return")
            return
        }

        OEALogger.d(TAG, "dragUp >> dragBar.y: ${dragBar.y}, diff: ${dragBar.y - speedTar.y}")
        // 标记已经被消耗，要开始释放了
        dragStartConsumed.value = true

        if (dragContinueTimesBeforeDragUp == 0) {
            OEALogger.e(TAG, "dragUp, dragContinue times is 0, do nothing")
            return
        }
        dragContinueTimesBeforeDragUp = 0

        // Speed is checked before position. Example: dragBar.y 400 and speedTar.y 360 give a gap
        // of 40 > 30, so it opens wherever dragBar is; a gap of 10 falls through to the position
        // test against enterExitControlPoint.
        when {
            dragBar.y - speedTar.y > FLING_UP_SPEED_THRESH -> playOpenAnim("dragUp")
            dragBar.y - speedTar.y < -FLING_DOWN_SPEED_THRESH -> playCloseAnim("dragUp")
            dragBar.y >= enterExitControlPoint -> {
                playOpenAnim("dragUp")
            }
            else -> playCloseAnim("dragUp")
        }
    }
    //endregion

    //region stretch child views
    /**
     * 拖动超过stretchTriggerPoint后，子view按其在rootView中的位置等比平移
     */
    private fun stretchChildViews() {
        // Called from dragContinue before lastDragBarY is updated, so stretch equals this move's
        // delta, and it is negative when moving up. Below stretchTriggerPoint it is 0.
        val stretch =
            if (dragBar.y > stretchTriggerPoint) dragBar.y - lastDragBarY else 0f
        traverseChildViews(rootView) { _, childView, _ ->
            val locationInRoot = ViewUtils.getRelativeLocation(childView, rootView)
            // Uses the second coordinate returned by getRelativeLocation plus half the child's
            // height. Example: 800 + 100/2 = 850, and a stretch of 20 adds 20 * 850 * 0.00005 =
            // 0.85 to translationY. The addition accumulates over moves.
            val distToRootViewCenterY =
                locationInRoot.second.toFloat() + childView.height / 2f
            val baseTranslationY = childView.translationY
            val traY =
                baseTranslationY + stretch * distToRootViewCenterY * 0.00005f
            childView.translationY = traY
        }
    }
    //endregion

    //region trigger open close anim
    //region 触发打开、关闭动画
    /**
     * 打开动画
     */
    private fun playOpenAnim(scene: String) {
        OEALogger.d(TAG, "playOpenAnim, scene: $scene, dragBar: $dragBar")
        // Stops the close path first so exit animations and the close spring don't compete with
        // the open animations.
        cancelCloseAnim("$scene-playOpenAnim")
        dragUpAnimPhase = DragUpAnimPhase.OPEN

        playChildEnterAnim("playOpenAnim")
        onPlayDragUpOpenAnim()

        // The update listener reports dragBar.y to subclasses; the end listener notifies the
        // listener and re-enables drag input.
        val anim = SpringAnimUtils.springTo(
            dragBar,
            AnimControlPoint.PROPERTY_Y,
            pullDownDistance,
            onUpdate = dragBarAnimUpdateListener,
            onEnd = dragBarAnimEndListener
        )
        // With a null result, the flag is restored here instead of waiting for
        // dragBarAnimEndListener.
        if (anim == null) {
            OEALogger.d(TAG, "playOpenAnim, anim is null, reset flag")
            openCloseAnimInterruptibleF.value = true
        }

        // 所有子view缓慢恢复到原位置，位置越靠下回弹越慢
        traverseChildViews(rootView) { _, childView, _ ->
            val locationInRoot = ViewUtils.getRelativeLocation(childView, rootView)
            val locationInRootY = locationInRoot.second
            // Example: a child at y 0 gets response 0.2 and one at y 1000 gets 0.4; the response
            // is then converted to a spring stiffness.
            val response = 0.2f + locationInRootY * 0.0002f
            val stiffness = SpringAnimUtils.responseToStiffness(response)
            // The spring starts from the child's current translationY, and each update writes the
            // value back to the view.
            val property = SpringAnimUtils.CommonFloatProperty(childView.translationY)
            SpringAnimUtils.springTo(
                property,
                SpringAnimUtils.PROPERTY_FLOAT,
                toValue = 0f,
                dampingRatio = 0.9f,
                stiffness = stiffness,
                onUpdate = object : DynamicAnimation.OnAnimationUpdateListener {
                    override fun onAnimationUpdate(
                        animation: DynamicAnimation<*>,
                        value: Float,
                        velocity: Float
                    ) {
                        childView.translationY = value
                    }
                }
            )
            // Stored so that cancelOpenAnim can stop this child's spring.
            childTransYProperties[SpringAnimUtils.animKey(
                childView,
                CHILD_TRANS_Y_PROPERTY
            )] = property
        }
    }

    /**
     * 关闭动画
     */
    private fun playCloseAnim(scene: String) {
        OEALogger.d(TAG, "playCloseAnim, scene: $scene, dragBar: $dragBar")
        // Stops the open path, including the children's return springs, before closing.
        cancelOpenAnim("$scene-playCloseAnim")
        dragUpAnimPhase = DragUpAnimPhase.CLOSE

        // 启动之前，先执行child的快速退出动画
        playChildExitAnim("playCloseAnim", true)
        onPlayDragUpCloseAnim()

        val anim = SpringAnimUtils.springTo(
            dragBar,
            AnimControlPoint.PROPERTY_Y,
            0f,
            onUpdate = dragBarAnimUpdateListener,
            onEnd = dragBarAnimEndListener
        )
        if (anim == null) {
            OEALogger.d(TAG, "playCloseAnim, anim is null. reset flag")
            openCloseAnimInterruptibleF.value = true
        }
    }

    /**
     * Only the phase last recorded by playOpenAnim or playCloseAnim is cancelled.
     */
    private fun cancelRunningAnim(scene: String) {
        OEALogger.d(TAG, "cancelRunningAnim, dragUpAnimPhase: $dragUpAnimPhase, dragBar: $dragBar")
        when (dragUpAnimPhase) {
            DragUpAnimPhase.OPEN -> cancelOpenAnim(scene)
            DragUpAnimPhase.CLOSE -> cancelCloseAnim(scene)
            else -> {}
        }
    }

    private fun cancelOpenAnim(scene: String) {
        cancelChildEnterAnim()
        onCancelDragUpOpenAnim()
        SpringAnimUtils.cancelSpring(dragBar, AnimControlPoint.PROPERTY_Y)

        // Only children still reached by the traversal have their springs cancelled and their
        // entries removed.
        traverseChildViews(rootView) { _, childView, _ ->
            val property =
                childTransYProperties.remove(SpringAnimUtils.animKey(childView, CHILD_TRANS_Y_PROPERTY))
            if (property != null) {
                SpringAnimUtils.cancelSpring(property, SpringAnimUtils.PROPERTY_FLOAT)
            }
        }

        OEALogger.d(TAG, "cancelOpenAnim, scene: $scene, dragBar: $dragBar")
    }

    private fun cancelCloseAnim(scene: String) {
        // Unlike cancelOpenAnim, this stops only the exit animators and the dragBar spring.
        cancelChildExitAnim()
        onCancelDragUpCloseAnim()

        SpringAnimUtils.cancelSpring(dragBar, AnimControlPoint.PROPERTY_Y)

        OEALogger.d(TAG, "cancelCloseAnim, scene: $scene, dragBar: $dragBar")
    }
    //endregion

    //region child  enter/exit anim
    private fun cancelChildEnterAnim() {
        childEnterAnim?.cancel()
        draBarPerEnterAnim?.cancel()
        onCancelChildEnterAnim()
    }

    private fun cancelChildExitAnim() {
        childExitAnim?.cancel()
        draBarPerExitAnim?.cancel()
        onCancelChildExitAnim()
    }

    private fun playChildEnterAnim(scene: String) {
        // Any exit animation is stopped first so enter and exit never run together.
        childExitAnim?.cancel()
        draBarPerExitAnim?.cancel()

        // If either enter animator is still running, it is left alone, so repeated calls from
        // dragFollow don't restart it.
        if (childEnterAnim?.isRunning == true) {
            return
        }
        if (draBarPerEnterAnim?.isRunning == true) {
            return
        }
        childEnterAnim = makeChildEnterAnim(300).apply {
            start()
        }
        // Moves dragBar.per to 1 over 300 ms, which makes the per < 0.5 test in dragFollow false
        // once the enter animation takes effect.
        draBarPerEnterAnim = PropertyAnimUtils.animTo(dragBar, "per", 1f, 300)
        onPlayChildEnterAnim()
        OEALogger.d(TAG, "playChildEnterAnim, scene: $scene")
    }

    private fun playChildExitAnim(scene: String, quickly: Boolean = false) {
        childEnterAnim?.cancel()
        draBarPerEnterAnim?.cancel()

        // With quickly set, a running exit longer than 100 ms is replaced by a 100 ms exit and a
        // 150 ms per animation. In every case where an exit is already running, the method returns
        // without calling onPlayChildExitAnim.
        if (childExitAnim?.isRunning == true) {
            if (quickly) {
                // 压缩动画时间
                if (childExitAnim?.duration!! > 100) {
                    OEALogger.d(TAG, "playChildExitAnim, scene: $scene, exitQuickly, childExitAnim")

                    val anim = makeChildExitAnim(100)
                    childExitAnim?.cancel()
                    childExitAnim = anim

                    anim.start()

                    draBarPerExitAnim?.cancel()
                    draBarPerExitAnim = PropertyAnimUtils.animTo(dragBar, "per", 0f, 150)
                }
            }
            return
        }
        if (draBarPerExitAnim?.isRunning == true) {
            return
        }
        // The children take 200 ms while per returns to 0 over 300 ms.
        childExitAnim = makeChildExitAnim(200).apply {
            start()
        }
        draBarPerExitAnim = PropertyAnimUtils.animTo(dragBar, "per", 0f, 300)
        onPlayChildExitAnim()
        OEALogger.d(TAG, "playChildExitAnim, scene: $scene")
    }

    /**
     * Animates each child from its current alpha and scale to 1; translationY is not touched here.
     */
    private fun makeChildEnterAnim(animDuration: Long): Animator {
        val set = AnimatorSet()
        traverseChildViews(rootView) { _, childView, _ ->
            val anim = AnimatorSet()
            anim.playTogether(
                ObjectAnimator.ofFloat(childView, "alpha", 1f),
                ObjectAnimator.ofFloat(childView, "scaleX", 1f),
                ObjectAnimator.ofFloat(childView, "scaleY", 1f)
            )
            // Nodes added with play and no ordering start together when the set starts.
            set.play(anim)
        }
        // The set's duration and interpolator apply to every child animator, overriding their own.
        set.setDuration(animDuration)
        set.interpolator = cubicEaseOutInterpolator
        return set
    }

    /**
     * Returns each child to its configured initial alpha and scale, and moves translationY back to
     * 0, which undoes any stretch offset.
     */
    private fun makeChildExitAnim(animDuration: Long): Animator {
        val set = AnimatorSet()
        traverseChildViews(rootView) { _, childView, viewConfig ->
            val anim = AnimatorSet()
            anim.playTogether(
                ObjectAnimator.ofFloat(childView, "alpha", viewConfig.initAlpha),
                ObjectAnimator.ofFloat(childView, "scaleX", viewConfig.initScale),
                ObjectAnimator.ofFloat(childView, "scaleY", viewConfig.initScale),
                ObjectAnimator.ofFloat(childView, "translationY", 0f)
            )
            set.play(anim)
        }
        set.setDuration(animDuration)
        set.interpolator = cubicEaseOutInterpolator
        return set
    }
    //endregion

    private val dragBarAnimUpdateListener = object : DynamicAnimation.OnAnimationUpdateListener {
        override fun onAnimationUpdate(
            animation: DynamicAnimation<*>,
            value: Float,
            velocity: Float
        ) {
            OEALogger.d(TAG, "onAnimationUpdate, dragBar: $dragBar")
            // Passes dragBar.y rather than the callback value, which keeps subclasses consistent
            // with the control point.
            onDragDistanceAnimUpdated(dragBar.y, "dragBarAnimUpdateListener")
        }
    }

    private val dragBarAnimEndListener = object : DynamicAnimation.OnAnimationEndListener {
        override fun onAnimationEnd(
            animation: DynamicAnimation<*>,
            canceled: Boolean,
            value: Float,
            velocity: Float
        ) {
            // 根据dragBar.y判断结束位置，而不是value
            OEALogger.d(
                TAG,
                "onAnimationEnd, dragBar: $dragBar, value: $value, canceled: $canceled"
            )
            // Exact float comparisons; a spring that ends anywhere else, for example when
            // cancelled midway, notifies nothing. Drag input is re-enabled in every case.
            if (dragBar.y == 0f) {
                qsPullDownAnimListener?.onCloseAnimEnd()
            } else if (dragBar.y == pullDownDistance) {
                qsPullDownAnimListener?.onOpenAnimEnd()
            }
            openCloseAnimInterruptibleF.value = true
        }
    }
    //endregion

    //region abstract
    abstract fun onPlayChildEnterAnim()

    abstract fun onCancelChildEnterAnim()

    abstract fun onPlayChildExitAnim()

    abstract fun onCancelChildExitAnim()

    abstract fun onPlayDragUpOpenAnim()

    abstract fun onCancelDragUpOpenAnim()

    abstract fun onPlayDragUpCloseAnim()

    abstract fun onCancelDragUpCloseAnim()

    /**
     * Still called by resetAnimState and by dragBarAnimUpdateListener.
     */
    @Deprecated("")
    abstract fun onDragDistanceAnimUpdated(distance: Float, scene: String)

    /**
     * Called on every accepted move, after the enter/exit check and the stretch.
     */
    abstract fun onDragFollow(dragBar: AnimControlPoint, direction: Int)
    //endregion

    private enum class DragUpAnimPhase {
        // Records whether open or close was started last so that cancelRunningAnim knows which one
        // to stop; cancelling does not set it back to NONE.
        NONE, OPEN, CLOSE
    }
}
