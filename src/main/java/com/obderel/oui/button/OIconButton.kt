/*
 * Shows an icon whose alpha reacts to press, enable and select changes, with layout, alpha and
 * style behavior delegated to helpers from an OUIStyleProvider. The init block binds the provider
 * to this view, caches its helpers and reads whether pressing should also fade the icon. State
 * overrides call super first, then forward the new state to the alpha helper, and for presses also
 * to the effect helper. The alpha helper calls back onPressAlphaChange, which scales imageAlpha
 * from a base captured on first use.
 */
package com.obderel.oui.button

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.obderel.common.oui.R
import com.obderel.oui.common.style.IOUIAlpha
import com.obderel.oui.common.style.IOUILayout
import com.obderel.oui.common.style.IOUIStyleProvider
import com.obderel.oui.common.style.OUIAlphaHelper
import com.obderel.oui.common.style.OUIEffectHelper
import com.obderel.oui.common.style.OUILayoutHelper
import com.obderel.oui.common.style.OUIStyleProvider
import com.obderel.oui.common.style.Shadow

/**
 * 图标按钮，可在按压时按比例降低图标透明度
 */
open class OIconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    provider: OUIStyleProvider = OUIStyleProvider(context,
        attrs,
        defStyleAttr,
        defStyleRes)
) : AppCompatImageView(context, attrs, defStyleAttr), IOUIAlpha by provider.alphaHelper,
    IOUILayout by provider.layoutHelper, IOUIStyleProvider by provider {
    companion object {
        /**
         * Scale applied to the icon at full press: with a base of 255, a press fraction of 1 gives
         * 255 × 0.3 = 76.5, stored as 76.
         */
        private const val ALPHA_ON_PRESS = 0.3f
    }

    /**
     * 内部维护的用来管理按钮状态状态
     */
    private var internalPressState = false

    /**
     * 原始透明度
     */
    private var originIconAlpha = 0

    /**
     * Assigned once in init; the null-safe calls below make the state and draw overrides skip
     * helper work while these are unset.
     */
    private var mLayoutHelper: OUILayoutHelper? = null
    private var mAlphaHelper:OUIAlphaHelper? = null
    private var mOUIEffectHelper: OUIEffectHelper? = null

    /**
     * 是否在按下时改变透明度
     */
    private var changeAlphaWhenPressed = false

    init {
        provider.initView(this)
        mLayoutHelper = getLayoutHelper() as OUILayoutHelper
        mAlphaHelper = getAlphaHelper() as OUIAlphaHelper
        mOUIEffectHelper = getEffectHelper()
        // These enable the helper's own press and disable alpha; the icon fade in
        // onPressAlphaChange is a separate switch read next, which is false when the attribute is
        // absent.
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        val a = context.obtainStyledAttributes(attrs, R.styleable.OButton)
        changeAlphaWhenPressed = a.getBoolean(R.styleable.OButton_oui_buttonChangeAlphaWhenPressed, false)
        a.recycle()
    }

    /**
     * 设置 pressed 状态，并通知效果辅助类和透明度辅助类
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        mOUIEffectHelper?.setPressed(pressed)
        mAlphaHelper?.onPressedChanged(this, pressed)
    }

    /**
     * 更新内部维护的按压状态，仅在状态发生变化时才执行后续更新操作，避免重复调用。
     *
     * @param pressed 是否处于按压状态
     */
    private fun setPressState(pressed: Boolean) {
        // 仅当按压状态发生变化时才执行
        if (internalPressState != pressed) {
            // Helpers are told only on a real change, so repeated calls with the same value cause
            // no extra updates.
            internalPressState = pressed

            // 通知效果辅助类更新按压状态
            mOUIEffectHelper?.setPressed(pressed)

            // 更新透明度辅助类的按压状态
            mAlphaHelper?.onPressedChanged(this, pressed)
        }
    }

    /**
     * 设置 View 是否可用
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mAlphaHelper?.onEnabledChanged(this, enabled)
    }

    /**
     * 设置 View 是否选中。当选中状态变化时，通知 [mAlphaHelper] 更新相关样式。
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        mAlphaHelper?.onSelectedChanged(this, selected)
    }

    /**
     * The layout helper draws before super, so its output lies beneath the icon.
     */
    override fun draw(canvas: Canvas) {
        mLayoutHelper?.draw(canvas)
        super.draw(canvas)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Dividers and then the round border are drawn after the content, so the border sits on
        // top.
        mLayoutHelper?.drawDividers(canvas, width, height)
        // 绘制圆角边框
        mLayoutHelper?.dispatchRoundBorderDraw(canvas)
    }

    /**
        * 当按压状态影响透明度时触发，用于动态调整图标透明度。
        * @param alpha 透明度值（0~255）
    */
    override fun onPressAlphaChange(alpha: Int) {
        // 如果未开启按压时改变透明度的功能，则忽略
        if (!changeAlphaWhenPressed) return

        // 将透明度值归一化为 0.0 ~ 1.0
        val fraction = (alpha / 255f).coerceIn(0f, 1f)

        // 根据按压比例更新图标透明度
        updateIconAlphaOnPress(fraction)
    }

    /**
     * 根据按压比例动态调整图标透明度。
     * @param fraction 按压比例（0.0 ~ 1.0）
     */
    private fun updateIconAlphaOnPress(fraction: Float) {
        // 首次记录原始图标透明度
        if (originIconAlpha == 0) {
            // Zero doubles as "not yet recorded", so an icon whose imageAlpha is 0 is never
            // changed. Example: base 255 and a callback alpha of 128 give a fraction of 0.502, a
            // scale of 1 − 0.7 × 0.502 ≈ 0.649 and an imageAlpha of 165. The base stays 255, so
            // each later call scales from it rather than from the faded value.
            originIconAlpha = imageAlpha
        }

        // 如果原始透明度为 0，则无需修改，直接返回
        if (originIconAlpha == 0) return

        // 计算按压时应使用的透明度值
        val newAlphaF = originIconAlpha * getAnimatedPressAlpha(fraction)

        // 将透明度限制在合法范围（0~255）
        val finalAlpha = newAlphaF.toInt().coerceIn(0, 255)

        // 更新图标透明度
        imageAlpha = finalAlpha
    }

    /**
     * 根据按压比例返回动画透明度缩放值。
     * @param fraction 按压比例（0.0 ~ 1.0）
     * @return 缩放后的透明度比例（1.0 表示无变化）
     */
    private fun getAnimatedPressAlpha(fraction: Float): Float {
        // 按压越深，透明度越低（按压比例越大，透明度越接近 ALPHA_ON_PRESS）
        return 1 - (1 - ALPHA_ON_PRESS) * fraction
    }
}
