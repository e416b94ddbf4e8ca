/*
 * Moves a search layout into and out of search mode, either by building property animations or by
 * setting the end states at once. Callers register views through chained setters that fill
 * nullable fields and lists, and can tag a view so it turns GONE once it fades out. makeEnterAnims
 * and makeExitAnims each return one list of builders, and the two end handlers receive a view with
 * a flag telling whether its animation finished. Entering lifts the container and affiliated
 * content by one Y offset, narrows the search box, fades the cancel button in and fades parent
 * content out; exiting reverses each step. release drops every stored view.
 */
package com.obderel.common.oea.style.scene.search

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.obderel.common.oea.foundation.animation.builder.PropertyAnimatable
import com.obderel.common.oea.foundation.animation.builder.animator
import com.obderel.common.oea.foundation.animation.spec.spring
import com.obderel.common.oea.foundation.animation.spec.springInt
import com.obderel.common.oea.foundation.animation.spec.tween
import com.obderel.common.oea.foundation.animation.token.AnimationProperty
import com.obderel.common.oea.foundation.animation.token.Token
import com.obderel.common.oea.style.R
import com.obderel.common.oea.style.scene.common.AbstractModeSwitchAnimComposer

/**
 * 搜索模式切换动画辅助类。
 * 只负责搜索模式切换，不处理搜索模式内的动画。
 */
class SearchModeSwitchAnimHelperType1: AbstractModeSwitchAnimComposer(1000L) {

    companion object {
        private const val TAG = "SearchTransitionAnimHelperType1"
    }

    /**
     * Views stay null until their setter runs, and every phase skips a null view.
     */
    private var searchBox: View? = null
    // 进入搜索模式时搜索框缩到的宽度值
    private var searchBoxWidthWhenSearchMode = 0

    private var cancelButton: View? = null
    private var searchBoxContainer: View? = null

    /**
     * Defaults to -1, so until setSearchBox runs the exit width animation is skipped and an error
     * is logged.
     */
    private var searchBoxFullWidth = -1

    /**
     * Translation in pixels given to the container and affiliated content in search mode; exit
     * returns both to 0.
     */
    private var searchBoxTransitionY = 0
    /**
     * Both lists are created on the first add. Nothing checks for duplicates, so a view added
     * twice gets two builders.
     */
    private var searchBoxAffiliatedContent : MutableList<View>? = null
    private var searchBoxParentContent: MutableList<View>? = null

    /**
     * A width of zero or less turns off the matching width animation: target width on enter, full
     * width on exit.
     */
    fun setSearchBox(view: View,
                     fullWidth: Int,
                     targetWidth: Int,
                     transitionY: Int): SearchModeSwitchAnimHelperType1 {
        this.searchBox = view
        this.searchBoxFullWidth = fullWidth
        this.searchBoxWidthWhenSearchMode = targetWidth
        this.searchBoxTransitionY = transitionY
        return this
    }

    /**
     * A tagged cancel button becomes GONE after its exit fade finishes, or in exitWithoutAnim.
     * Passing false does not clear a tag set earlier.
     */
    fun setCancelButton(view: View, hideViewWhenAlphaBecomeZero:Boolean): SearchModeSwitchAnimHelperType1 {
        this.cancelButton = view
        if (hideViewWhenAlphaBecomeZero) {
            view.setTag(R.id.anim_tag_view_gone_when_alpha_become_zero, true)
        }
        return this
    }

    fun setSearchBoxContainer(view: View): SearchModeSwitchAnimHelperType1 {
        this.searchBoxContainer = view
        return this
    }

    /**
     * Affiliated views fade in and follow the container's offset on enter. If tagged, they become
     * GONE after exit.
     */
    fun addSearchBoxAffiliatedContent(view: View,
                                      hideViewWhenAlphaBecomeZero:Boolean): SearchModeSwitchAnimHelperType1 {
        if (searchBoxAffiliatedContent == null) {
            searchBoxAffiliatedContent = mutableListOf()
        }
        searchBoxAffiliatedContent?.add(view)
        if (hideViewWhenAlphaBecomeZero) {
            view.setTag(R.id.anim_tag_view_gone_when_alpha_become_zero, true)
        }
        return this
    }

    /**
     * Parent views fade out on enter. If tagged, they become GONE once that fade finishes.
     */
    fun addSearchBoxParentContent(view: View,
                                  hideViewWhenAlphaBecomeZero:Boolean): SearchModeSwitchAnimHelperType1 {
        if (searchBoxParentContent == null) {
            searchBoxParentContent = mutableListOf()
        }
        searchBoxParentContent?.add(view)
        if (hideViewWhenAlphaBecomeZero) {
            view.setTag(R.id.anim_tag_view_gone_when_alpha_become_zero, true)
        }
        return this
    }

    /**
     * The base release runs first, then all references are cleared. The helper needs its setters
     * called again before it can be reused.
     */
    override fun release() {
        super.release()

        searchBox = null

        cancelButton = null
        searchBoxContainer = null
        searchBoxAffiliatedContent = null
        searchBoxParentContent = null
    }

    /**
     * Builders are added in a fixed order: container, affiliated content, search box, cancel
     * button, parent content.
     */
    override fun makeEnterAnims(): List<PropertyAnimatable.Builder> {
        val animList = mutableListOf<PropertyAnimatable.Builder>()
        searchBoxContainer?.let { container ->
            container.animator().of(
                AnimationProperty.FloatProperty.TRANSLATION_Y,
                container.translationY,
                searchBoxTransitionY.toFloat(),
                spring(Token.Bounce.OUI_ANIMATION_BOUNCE_SMOOTH, Token.Duration.OUI_ANIMATION_DURATION_MEDIUM_2),
            ).let { animList.add(it) }
        }

        // A hidden view is shown at alpha 0 so the fade starts from transparent instead of
        // jumping. A view that is already visible fades from its current alpha, so an interrupted
        // exit carries on from where it stopped.
        searchBoxAffiliatedContent?.forEach { view ->
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
                view.alpha = 0f
            }
            val fadeAnim = view.animator().of(
                AnimationProperty.FloatProperty.ALPHA,
                view.alpha,
                1f,
                tween(
                    Token.Duration.OUI_ANIMATION_DURATION_SHORT_2,
                    Token.Delay.OUI_ANIMATION_DELAY_NONE,
                    Token.Easing.OUI_ANIMATION_EASING_EASE_IN_QUAD,
                ),
            )
            // The translation is chained onto the fade builder, and only the result of that chain
            // is added, so each affiliated view adds one list entry.
            fadeAnim.of(
                AnimationProperty.FloatProperty.TRANSLATION_Y,
                view.translationY,
                searchBoxTransitionY.toFloat(),
                spring(Token.Bounce.OUI_ANIMATION_BOUNCE_SMOOTH, Token.Duration.OUI_ANIMATION_DURATION_MEDIUM_2),
            ).let { animList.add(it) }
        }

        // The spring runs from the current measured width to the target. For example, a width of
        // 600 and a target of 400 springs from 600 down to 400.
        searchBox?.let { box ->
            if (searchBoxWidthWhenSearchMode <= 0) {
                Log.w(TAG, "enterSearchMode cant play search box width anim, searchBoxFullWidth < 0")
            } else {
                box.animator().ofInt(
                    AnimationProperty.IntProperty.WIDTH,
                    box.width,
                    searchBoxWidthWhenSearchMode,
                    springInt(Token.Bounce.OUI_ANIMATION_BOUNCE_SMOOTH, Token.Duration.OUI_ANIMATION_DURATION_MEDIUM_2))
                    .let { animList.add(it) }
            }
        }

        cancelButton?.let { button ->
            if (button.visibility != View.VISIBLE) {
                button.visibility = View.VISIBLE
                button.alpha = 0f
            }
            val fadeAnim = button.animator().of(
                AnimationProperty.FloatProperty.ALPHA,
                button.alpha,
                1f,
                tween(
                    Token.Duration.OUI_ANIMATION_DURATION_SHORT_4,
                    Token.Delay.OUI_ANIMATION_DELAY_SHORT_2,
                    Token.Easing.OUI_ANIMATION_EASING_EASE_OUT_QUAD,
                ),
            )
            fadeAnim.let { animList.add(it) }
        }

        // Only alpha changes here. Visibility is switched later, in handleSingleEnterAnimEnd.
        searchBoxParentContent?.forEach { view ->
            view.animator().of(
                AnimationProperty.FloatProperty.ALPHA,
                view.alpha,
                0f,
                tween(
                    Token.Duration.OUI_ANIMATION_DURATION_SHORT_2,
                    Token.Delay.OUI_ANIMATION_DELAY_NONE,
                    Token.Easing.OUI_ANIMATION_EASING_EASE_OUT_QUAD,
                ),
            ).let { animList.add(it) }
        }
        return animList
    }

    /**
     * A view whose animation did not finish keeps its visibility. Only tagged parent-content views
     * are hidden here; tagged affiliated views and the cancel button are left alone on enter.
     */
    override fun handleSingleEnterAnimEnd(view: View, finished: Boolean) {
        if (!finished) return
        // A missing tag, or one that is not a Boolean, counts as false.
        val needGoneWhenAlphaBecomeZero =
            view.getTag(R.id.anim_tag_view_gone_when_alpha_become_zero) as? Boolean == true
        if (needGoneWhenAlphaBecomeZero && searchBoxParentContent?.contains(view) == true) {
            view.visibility = View.GONE
        }
    }

    /**
     * Exit mirrors enter, but each spring uses the MEDIUM_1 duration token where enter uses
     * MEDIUM_2.
     */
    override fun makeExitAnims(): List<PropertyAnimatable.Builder> {
        val animList = mutableListOf<PropertyAnimatable.Builder>()
        searchBoxContainer?.let { container ->
            container.animator().of(
                AnimationProperty.FloatProperty.TRANSLATION_Y,
                container.translationY,
                0f,
                spring(Token.Bounce.OUI_ANIMATION_BOUNCE_SMOOTH, Token.Duration.OUI_ANIMATION_DURATION_MEDIUM_1),
            ).let { animList.add(it) }
        }

        // Each view fades to 0 and springs back to Y 0 in one chained builder.
        searchBoxAffiliatedContent?.forEach { view ->
            view.animator().of(
                AnimationProperty.FloatProperty.ALPHA,
                view.alpha,
                0f,
                tween(
                    Token.Duration.OUI_ANIMATION_DURATION_SHORT_2,
                    Token.Delay.OUI_ANIMATION_DELAY_NONE,
                    Token.Easing.OUI_ANIMATION_EASING_EASE_OUT_QUAD,
                ),
            ).let { fadeAnim ->
                fadeAnim.of(
                    AnimationProperty.FloatProperty.TRANSLATION_Y,
                    view.translationY,
                    0f,
                    spring(Token.Bounce.OUI_ANIMATION_BOUNCE_SMOOTH, Token.Duration.OUI_ANIMATION_DURATION_MEDIUM_1)
                ).let { animList.add(it) }
            }
        }

        // Restores the stored full width from the box's current width. With the default of -1 or
        // with 0, only an error is logged.
        searchBox?.let { box ->
            if (searchBoxFullWidth <= 0) {
                Log.e(TAG, "searchBoxFullWidth <= 0: $searchBoxFullWidth")
            } else {
                box.animator().ofInt(
                    AnimationProperty.IntProperty.WIDTH,
                    box.width,
                    searchBoxFullWidth,
                    springInt(Token.Bounce.OUI_ANIMATION_BOUNCE_SMOOTH, Token.Duration.OUI_ANIMATION_DURATION_MEDIUM_1),
                ).let { animList.add(it) }
            }
        }

        // The cancel button fades out linearly with no delay.
        cancelButton?.let { button ->
            button.animator().of(
                AnimationProperty.FloatProperty.ALPHA,
                button.alpha,
                0f,
                tween(
                    Token.Duration.OUI_ANIMATION_DURATION_SHORT_1,
                    Token.Delay.OUI_ANIMATION_DELAY_NONE,
                    Token.Easing.OUI_ANIMATION_EASING_LINEAR,
                ),
            ).let { animList.add(it) }
        }

        // Parent content that was hidden after entering is shown at alpha 0 before it fades back
        // in, so it does not flash at full opacity.
        searchBoxParentContent?.forEach { view ->
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
                view.alpha = 0f
            }
            view.animator().of(
                AnimationProperty.FloatProperty.ALPHA,
                view.alpha,
                1f,
                tween(
                    Token.Duration.OUI_ANIMATION_DURATION_SHORT_2,
                    Token.Delay.OUI_ANIMATION_DELAY_NONE,
                    Token.Easing.OUI_ANIMATION_EASING_EASE_IN_QUAD,
                ),
            ).let { animList.add(it) }
        }
        return animList
    }

    /**
     * The reverse of the enter handler: tagged affiliated views and a tagged cancel button become
     * GONE, while parent content is not touched.
     */
    override fun handleSingleExitAnimEnd(view: View, finished: Boolean) {
        if (!finished) return

        val needGoneWhenAlphaBecomeZero =
            view.getTag(R.id.anim_tag_view_gone_when_alpha_become_zero) as? Boolean == true
        if (needGoneWhenAlphaBecomeZero) {
            if (searchBoxAffiliatedContent?.contains(view) == true) {
                view.visibility = View.GONE
            } else if (cancelButton == view) {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Sets the final search-mode state at once, after the base class has run its own version.
     */
    override fun enterWithoutAnim() {
        super.enterWithoutAnim()
        searchBoxContainer?.let { container ->
            container.translationY = searchBoxTransitionY.toFloat()
        }

        searchBoxAffiliatedContent?.forEach { view ->
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
            view.alpha = 1f
            view.translationY = searchBoxTransitionY.toFloat()
        }

        // The width is written through layoutParams, not animated. coerceAtLeast(0) stops a
        // negative value such as -1 from being read as MATCH_PARENT.
        searchBox?.let { box ->
            val layoutParams = box.layoutParams as? ViewGroup.LayoutParams
            layoutParams?.let {
                it.width = searchBoxWidthWhenSearchMode.coerceAtLeast(0)
                box.layoutParams = it
            }
        }

        cancelButton?.let { button ->
            if (button.visibility != View.VISIBLE) {
                button.visibility = View.VISIBLE
            }
            button.alpha = 1f
        }

        // Matches the animated path: parent content ends transparent and, if tagged, GONE.
        searchBoxParentContent?.forEach { view ->
            view.alpha = 0f
            hideViewIfNeeded(view)
        }
    }

    /**
     * Sets the final normal-mode state at once, after the base class has run its own version.
     */
    override fun exitWithoutAnim() {
        super.exitWithoutAnim()
        searchBoxContainer?.let { container ->
            container.translationY = 0f
        }

        // Affiliated views end transparent, unshifted and, if tagged, GONE, as after an animated
        // exit.
        searchBoxAffiliatedContent?.forEach { view ->
            view.alpha = 0f
            view.translationY = 0f
            hideViewIfNeeded(view)
        }

        // The default full width of -1 becomes 0 here, giving a zero-width box rather than
        // MATCH_PARENT.
        searchBox?.let { box ->
            val layoutParams = box.layoutParams as? ViewGroup.LayoutParams
            layoutParams?.let {
                it.width = searchBoxFullWidth.coerceAtLeast(0)
                box.layoutParams = it
            }
        }

        cancelButton?.let { button ->
            button.alpha = 0f
            hideViewIfNeeded(button)
        }

        // Parent content is shown again at full alpha, whatever visibility it had before.
        searchBoxParentContent?.forEach { view ->
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
            view.alpha = 1f
        }
    }

    /**
     * Hides the view only when it was tagged at registration; untagged views keep their visibility
     * at alpha 0.
     */
    private fun hideViewIfNeeded(view: View) {
        val needGoneWhenAlphaBecomeZero =
            view.getTag(R.id.anim_tag_view_gone_when_alpha_become_zero) as? Boolean == true
        if (needGoneWhenAlphaBecomeZero) {
            view.visibility = View.GONE
        }
    }
}
