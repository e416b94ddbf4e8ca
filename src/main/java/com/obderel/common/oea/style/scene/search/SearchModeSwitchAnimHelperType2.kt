/*
 * Animates a search box into and out of search mode. Callers set up the box with its expanded and
 * collapsed widths and register two view groups through chainable setters: affiliated content and
 * parent content. makeEnterAnims and makeExitAnims each return a fresh list of property-animation
 * builders. On enter, affiliated views fade in, the box springs to its full width and parent
 * content fades out; on exit, all three reverse. The end handlers and the WithoutAnim methods
 * reach the same final alpha, visibility and width states, and release drops the view references
 * held here.
 */
package com.obderel.common.oea.style.scene.search

import android.util.Log
import android.view.View
import com.obderel.common.oea.foundation.animation.builder.PropertyAnimatable
import com.obderel.common.oea.foundation.animation.builder.animator
import com.obderel.common.oea.foundation.animation.spec.springInt
import com.obderel.common.oea.foundation.animation.spec.tween
import com.obderel.common.oea.foundation.animation.token.AnimationProperty.FloatProperty
import com.obderel.common.oea.foundation.animation.token.AnimationProperty.IntProperty
import com.obderel.common.oea.foundation.animation.token.Token.Bounce
import com.obderel.common.oea.foundation.animation.token.Token.Delay
import com.obderel.common.oea.foundation.animation.token.Token.Duration
import com.obderel.common.oea.foundation.animation.token.Token.Easing
import com.obderel.common.oea.style.R
import com.obderel.common.oea.style.scene.common.AbstractModeSwitchAnimComposer

/**
 * how_to：统一管理进入搜索模式所涉及的所有动画
 */
class SearchModeSwitchAnimHelperType2 : AbstractModeSwitchAnimComposer(1000L) {

    /**
     * Log tag used only for the width-validation warnings and errors below.
     */
    companion object {
        private const val TAG = "SearchTransitionAnimHelperType2"
    }

    /** 搜索框 view */
    private var searchBox: View? = null

    /** 搜索框可见时的宽度，非正值则无效 */
    private var searchBoxFullWidth = -1

    /** 搜索框不可见时的宽度，负值则无效 */
    private var searchBoxInitialWidth = -1

    /** 与搜索框关联的内容，随搜索模式淡入淡出 */
    private var searchBoxAffiliatedContent: MutableList<View>? = null

    /** 搜索框父容器内容的淡入淡出动画 */
    private var searchBoxParentContent: MutableList<View>? = null

    /**
     * 设置搜索框
     * @param fullWidth 搜索框展开时的宽度
     * @param initialWidth 搜索框收起时的宽度
     */
    fun setSearchBox(view: View, fullWidth: Int, initialWidth: Int): SearchModeSwitchAnimHelperType2 {
        // Widths are stored without checks. Negative or zero values are only rejected later, when
        // animations are built or applied. For example, initialWidth 0 with fullWidth 600 enables
        // both width animations, while fullWidth 0 disables only the enter one.
        this.searchBox = view
        this.searchBoxFullWidth = fullWidth
        this.searchBoxInitialWidth = initialWidth
        return this
    }

    /**
     * 添加搜索框的关联内容，alpha淡入淡出自动控制，满足条件的 view 在退出动画中 alpha 变为 0 后设置成 [View.GONE]
     *
     * @param hideViewWhenAlphaBecomeZero 在 alpha 变为 0 后，隐藏该 view
     */
    fun addSearchBoxAffiliatedContent(
        view: View,
        hideViewWhenAlphaBecomeZero: Boolean
    ): SearchModeSwitchAnimHelperType2 {
        // The list is created on the first add. Adding the same view twice stores it twice, so it
        // gets two alpha animators.
        if (this.searchBoxAffiliatedContent == null) {
            this.searchBoxAffiliatedContent = mutableListOf()
        }
        searchBoxAffiliatedContent?.add(view)
        if (hideViewWhenAlphaBecomeZero) {
            // The tag is only ever set to true and never cleared here. Re-adding a view with false
            // does not undo an earlier true.
            view.setTag(R.id.anim_tag_view_gone_when_alpha_become_zero, true)
        }
        return this
    }

    /**
     * 添加搜索框父容器的关联内容，alpha淡入淡出自动控制，满足条件的 view 在 alpha 变为 0 后设置成 [View.GONE]
     * @param hideViewWhenAlphaBecomeZero 在 alpha 变为 0 后，隐藏该 view
     */
    fun addSearchBoxParentContent(
        view: View,
        hideViewWhenAlphaBecomeZero: Boolean
    ): SearchModeSwitchAnimHelperType2 {
        // The list is created lazily, the same way as the affiliated list. Views here fade out on
        // enter and fade back in on exit.
        if (this.searchBoxParentContent == null) {
            this.searchBoxParentContent = mutableListOf()
        }
        searchBoxParentContent?.add(view)
        if (hideViewWhenAlphaBecomeZero) {
            view.setTag(R.id.anim_tag_view_gone_when_alpha_become_zero, true)
        }
        return this
    }

    /**
     * After this, both make methods return empty lists and the WithoutAnim methods change nothing
     * here until the setters are called again.
     */
    override fun release() {
        super.release()
        searchBox = null
        searchBoxAffiliatedContent = null
        searchBoxParentContent = null
    }

    override fun makeEnterAnims(): MutableList<PropertyAnimatable.Builder> {
        val enterList = mutableListOf<PropertyAnimatable.Builder>()

        // 入场动画一：附属元素的 alpha 变化，透明度逐渐由当前值变为 1
        searchBoxAffiliatedContent?.forEach { view ->
            if (view.visibility != View.VISIBLE) {
                // A hidden view starts from alpha 0 so it fades in instead of popping to its old
                // alpha. An already visible view fades from its current alpha, for example 0.4
                // left by an interrupted exit, up to 1.
                view.visibility = View.VISIBLE
                view.alpha = 0f
            }
            val anim = PropertyAnimatable.Builder.of(
                view.animator(),
                FloatProperty.ALPHA,
                view.alpha, 1f,
                tween(
                    Duration.OUI_ANIMATION_DURATION_SHORT_2,
                    Delay.OUI_ANIMATION_DELAY_NONE,
                    Easing.OUI_ANIMATION_EASING_EASE_IN_QUAD
                )
            )
            enterList.add(anim)
        }

        // 入场动画二：search box 宽度变化，要求已设置有效的初始宽度与展开宽度
        searchBox?.also { box ->
            if (searchBoxInitialWidth >= 0 && searchBoxFullWidth > 0) {
                // The spring starts from the box's current laid-out width, not from
                // searchBoxInitialWidth, which only gates the animation. For example, width 200
                // with full width 600 animates 200 to 600.
                val enterSearchBoxWidth = PropertyAnimatable.Builder.ofInt(
                    box.animator(),
                    IntProperty.WIDTH,
                    box.width, searchBoxFullWidth,
                    springInt(
                        Bounce.OUI_ANIMATION_BOUNCE_SMOOTH,
                        Duration.OUI_ANIMATION_DURATION_MEDIUM_2
                    )
                )
                enterList.add(enterSearchBoxWidth)
            } else {
                // Only the width animation is skipped. The alpha animations are still returned.
                // The check also rejects a full width of exactly 0.
                Log.w(
                    TAG,
                    "enterSearchMode cant play search box width anim, searchBoxInitialWidth < 0 || searchBoxFullWidth < 0"
                )
            }
        }

        // 入场动画三：搜索框父容器内容淡出过程
        searchBoxParentContent?.forEach { view ->
            val anim = PropertyAnimatable.Builder.of(
                view.animator(),
                FloatProperty.ALPHA,
                view.alpha, 0f,
                tween(
                    Duration.OUI_ANIMATION_DURATION_SHORT_2,
                    Delay.OUI_ANIMATION_DELAY_NONE,
                    Easing.OUI_ANIMATION_EASING_EASE_OUT_QUAD
                )
            )
            // Parent content keeps its visibility while fading. Tagged views are set to GONE in
            // handleSingleEnterAnimEnd.
            enterList.add(anim)
        }

        return enterList
    }

    /**
     * An animation that did not finish leaves visibility unchanged. Only tagged views in the
     * parent list are hidden, so tagged affiliated views that just faded in stay visible.
     */
    override fun handleSingleEnterAnimEnd(view: View, finished: Boolean) {
        if (!finished) {
            return
        }
        if (view.getTag(R.id.anim_tag_view_gone_when_alpha_become_zero) == true) {
            if (searchBoxParentContent?.contains(view) == true) {
                view.visibility = View.GONE
            }
        }
    }

    override fun makeExitAnims(): MutableList<PropertyAnimatable.Builder> {
        val exitList = mutableListOf<PropertyAnimatable.Builder>()

        // 出场动画一：附属元素的 alpha 变化，透明度逐渐由当前值变为 0
        searchBoxAffiliatedContent?.forEach { view ->
            val anim = PropertyAnimatable.Builder.of(
                view.animator(),
                FloatProperty.ALPHA,
                view.alpha, 0f,
                tween(
                    Duration.OUI_ANIMATION_DURATION_SHORT_2,
                    Delay.OUI_ANIMATION_DELAY_NONE,
                    Easing.OUI_ANIMATION_EASING_EASE_OUT_QUAD
                )
            )
            // Affiliated views fade from their current alpha to 0. Tagged ones become GONE in
            // handleSingleExitAnimEnd.
            exitList.add(anim)
        }

        // 出场动画二：search box 宽度还原为初始宽度
        searchBox?.also { box ->
            if (searchBoxInitialWidth < 0) {
                // Exit checks only the initial width, so the box still shrinks when the full width
                // was never valid. Otherwise it springs from its current width, for example 600
                // down to an initial width of 0.
                Log.e(
                    TAG,
                    "exitSearchMode, cant play search box width anim, searchBoxFullWidth <= 0"
                )
            } else {
                val exitSearchBoxWidth = PropertyAnimatable.Builder.ofInt(
                    box.animator(),
                    IntProperty.WIDTH,
                    box.width, searchBoxInitialWidth,
                    springInt(
                        Bounce.OUI_ANIMATION_BOUNCE_SMOOTH,
                        Duration.OUI_ANIMATION_DURATION_MEDIUM_1
                    )
                )
                exitList.add(exitSearchBoxWidth)
            }

        }

        // 出场动画三：搜索框父容器内容淡入过程
        searchBoxParentContent?.forEach { view ->
            if (view.visibility != View.VISIBLE) {
                // This mirrors the enter fade-in: a parent view hidden on enter is made visible at
                // alpha 0 before it fades back to 1.
                view.visibility = View.VISIBLE
                view.alpha = 0.0f
            }
            val anim = PropertyAnimatable.Builder.of(
                view.animator(),
                FloatProperty.ALPHA,
                view.alpha, 1f,
                tween(
                    Duration.OUI_ANIMATION_DURATION_SHORT_2,
                    Delay.OUI_ANIMATION_DELAY_NONE,
                    Easing.OUI_ANIMATION_EASING_EASE_IN_QUAD
                )
            )
            exitList.add(anim)
        }

        return exitList
    }

    /**
     * This mirrors the enter handler but only hides views in the affiliated list, since those are
     * the views that faded out on exit.
     */
    override fun handleSingleExitAnimEnd(view: View, finished: Boolean) {
        if (!finished) {
            return
        }
        if (view.getTag(R.id.anim_tag_view_gone_when_alpha_become_zero) == true) {
            if (searchBoxAffiliatedContent?.contains(view) == true) {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * The base behaviour runs first, then this class applies its final enter state without
     * animating.
     */
    override fun enterWithoutAnim() {
        super.enterWithoutAnim()

        // 处理搜索框附属元素
        searchBoxAffiliatedContent?.forEach { view ->
            if (view.visibility != View.VISIBLE) {
                // Affiliated views end fully opaque whether or not they were tagged.
                view.visibility = View.VISIBLE
            }
            view.alpha = 1f
        }

        // 处理搜索框自身
        searchBox?.also { box ->
            if (searchBoxInitialWidth >= 0 && searchBoxFullWidth > 0) {
                // A box without layout params keeps its width silently. Given the check above,
                // coerceAtLeast(0) always yields searchBoxFullWidth here. Reassigning the params
                // makes the view request a new layout.
                box.layoutParams?.also { lp ->
                    lp.width = 0.coerceAtLeast(searchBoxFullWidth)
                    box.layoutParams = lp
                }
            } else {
                Log.w(
                    TAG,
                    "enterWithoutAnim error, searchBoxInitialWidth < 0 || searchBoxFullWidth < 0"
                )
            }
        }

        // 处理搜索框父容器内容
        searchBoxParentContent?.forEach { view ->
            view.alpha = 0f
            // The tag alone decides hiding here, with no list-membership check. This matches the
            // animated path because this loop only covers parent content.
            hideViewIfNeeded(view)
        }
    }

    /**
     * The base behaviour runs first, then this applies the final exit state directly.
     */
    override fun exitWithoutAnim() {
        super.exitWithoutAnim()

        // 处理搜索框附属元素
        searchBoxAffiliatedContent?.forEach { view ->
            view.alpha = 0f
            // Tagged affiliated views become GONE at once, matching the end of an animated exit.
            hideViewIfNeeded(view)
        }

        // 处理搜索框自身
        searchBox?.also { box ->
            if (searchBoxInitialWidth < 0) return@also
            // Only a negative initial width skips this, matching the animated exit check. The full
            // width is not consulted.
            box.layoutParams?.also { lp ->
                lp.width = 0.coerceAtLeast(searchBoxInitialWidth)
                box.layoutParams = lp
            }
        }

        // 处理搜索框父容器内容
        searchBoxParentContent?.forEach { view ->
            if (view.visibility != View.VISIBLE) {
                // Parent content hidden by a previous enter is restored to visible and fully
                // opaque.
                view.visibility = View.VISIBLE
            }
            view.alpha = 1f
        }
    }

    /**
     * The view is hidden only when it was registered with hideViewWhenAlphaBecomeZero true.
     * Untagged views keep their visibility at alpha 0.
     */
    private fun hideViewIfNeeded(view: View){
        if (view.getTag(R.id.anim_tag_view_gone_when_alpha_become_zero) == true) {
            view.visibility = View.GONE
        }
    }

}
