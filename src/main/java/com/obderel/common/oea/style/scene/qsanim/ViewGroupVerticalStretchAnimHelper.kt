/*
 * Stretches the children of rootView downward in proportion to finger travel and to each child's
 * vertical center, then springs them back when the gesture ends. Calls go stretchStart, then
 * stretchContinue for each move, then stretchEnd. Three maps, keyed by the child key path from
 * traverseChildViews, carry state across gestures. initialTranslations holds the resting
 * translationY, tempTranslations holds values caught from springs that a new gesture interrupted,
 * and animations holds the springs started by stretchEnd.
 */
package com.obderel.common.oea.style.scene.qsanim

import android.view.View
import android.view.ViewGroup
import com.obderel.common.oea.foundation.animation.engine.DynamicAnimation
import com.obderel.common.oea.foundation.animation.engine.SpringAnimation
import com.obderel.common.oea.style.scene.qsanim.common.SpringAnimUtils
import com.obderel.common.oea.style.scene.qsanim.common.ViewUtils
import com.obderel.common.oea.style.scene.qsanim.pulldown.BaseViewGroupAnimHelper
import com.obderel.common.oea.style.scene.qsanim.pulldown.QSAnimConfig

/**
 * 通用的上下拉伸缩效果动画Helper
 * 使用平均拉伸算法实现，对所有的子View均匀地做拉伸变形
 */
class ViewGroupVerticalStretchAnimHelper(
    /**
     * 设置RootView
     * @param rootView ViewGroup
     * @param stretchStartPoint Float 开始拉伸的起点，单位是像素px
     */
    private val rootView: ViewGroup,
    /**
     * 设置开始拉伸的起点，单位是像素px
     */
    private val stretchStartPoint: Float = 0f,
    /**
     * 设置拉伸系数
     */
    private val stretchFactor: Float = DEFAULT_STRETCH_FACTOR
) : BaseViewGroupAnimHelper() {
    companion object {
        private const val TAG = "ViewGroupStretchAnimHelper"
        private const val DEFAULT_STRETCH_FACTOR = 0.00005f
    }
    // 存储每个子View的初始Y平移值
    private val initialTranslations = mutableMapOf<String, Float>()
    // 临时存放动画中的值
    private val tempTranslations = mutableMapOf<String, Float>()
    // 记录开始触摸的Y坐标
    private var startY = 0f

    /**
     * Filled by animateToInitialTranslations and emptied by captureChildTranslations at the next
     * stretchStart.
     */
    private val animations = mutableMapOf<String, SpringAnimation>()

    fun addAnimView(view:View){
        getParamViews().add(QSAnimConfig(view,getDefInitScale(),getDefInitAlpha()))
    }
    fun addAnimView(animConfig: QSAnimConfig){
        getParamViews().add(animConfig)
    }
    /**
     * 开始拉伸操作
     * @param y 触摸的初始Y坐标
     */
    fun stretchStart(y: Float) {
        startY = y
        captureChildTranslations()
    }

    /**
     * 继续拉伸操作
     * @param y 当前触摸的Y坐标
     */
    fun stretchContinue(y: Float) {
        stretchChildViewByFingerYMove(rootView,y - startY)
    }

    /**
     * 拉伸结束，使子View恢复到初始状态
     */
    fun stretchEnd() {
        animateToInitialTranslations(rootView)
    }

    /**
     * 捕获所有子View的初始translationY值
     */
    private fun captureChildTranslations() {
        // If a spring from the last stretchEnd is still running, or values are already cached, the
        // resting translations recorded earlier are kept. This way, grabbing a child mid-return
        // does not record its displaced position as the new rest.
        val restKept = tempTranslations.isNotEmpty() || animations.values.any { it.isRunning }
        traverseChildViews(rootView){childKeyPath,child,_->
            val translationY = child.translationY
            if (!restKept) {
                initialTranslations[childKeyPath] = translationY
            }
            // 如果当前KeyPath与子View之前绑定的Animation正在播放动画，取消之前绑定的Animation，
            // 并传递translation值到子View上
            val currentAnim = animations.get(childKeyPath)
            if(currentAnim!=null){
                // 如果Animation正在运行，则采用translation值的方式，否则使用缓存值
               if(currentAnim.isRunning){
                   currentAnim.cancel()
                   child.translationY = translationY
                   tempTranslations[childKeyPath] = translationY
               }else{
                   tempTranslations.remove(childKeyPath)
               }
            }
        }
        animations.clear()
    }

    /**
     * 按手指在Y方向的移动距离拉伸子View，只处理向下移动
     */
    private fun stretchChildViewByFingerYMove(viewGroup: ViewGroup, dy: Float){
        // Upward or zero travel leaves all translations untouched.
        if(dy<=0){
            return
        }
        traverseChildViews(viewGroup) { childKeyPath, child, _ ->
            // 获取每个子View的初始translationY值
            val initialTranslationY = if (tempTranslations.isEmpty()) {
                initialTranslations[childKeyPath] ?: 0f // 使用第一次取值的数值做偏移
            } else {
                tempTranslations[childKeyPath] ?: 0f
            }
            val location = ViewUtils.getRelativeLocation(child, viewGroup);
            // 计算子View相对于根视图的中心位置
            val relativeCenterY = location.second + child.height / 2f
            // 计算拉伸效果
            val stretchAmount = if (dy < stretchStartPoint) {
                0f
            } else {
                (dy - stretchStartPoint) * relativeCenterY * stretchFactor
            }
            // 应用拉伸后的translationY
            child.translationY = initialTranslationY + stretchAmount
        }
    }

    /**
     * 平滑地将所有子View的translationY恢复到初始状态
     */
    private fun animateToInitialTranslations(viewGroup: ViewGroup) {
        traverseChildViews(viewGroup){childKeyPath, child, _ ->
            val initialTranslationY = initialTranslations[childKeyPath] ?: 0f
            val animation = with(SpringAnimUtils) {
                child.springTo(DynamicAnimation.TRANSLATION_Y, initialTranslationY)
            }
            if(animation!=null){
                animations[childKeyPath] =animation
            }
        }
    }

}
