/*
 * Applies the library's activity transition animations and switches window-level modal and search
 * transitions on or off. overrideEnterAnim and overrideExitAnim first fold the two in/out styles
 * onto Standard or Modal. They then pass the matching pair of animation resources to
 * Activity.overridePendingTransition. The two enable methods look up a static method on
 * android.view.WindowManagerExt by reflection and call it on the given layout params. Where that
 * class or method is absent, or the call throws, the exception is caught and nothing happens.
 */
package com.obderel.common.oea.style.scene.transition

import android.app.Activity
import android.view.WindowManager

import com.obderel.common.oea.style.R

object TransitionAnimHelper {

    /**
     * Override the enter anim of the specified activity with the supplied animation style.
     */
    @JvmStatic
    fun overrideEnterAnim(activity: Activity, animStyle: TransitionAnimStyle) {
        // SubpageInOut and SettingsInOut are remapped before the animations are picked. A caller
        // asking for SubpageInOut gets the open animations of Standard, and one asking for
        // SettingsInOut gets those of Modal.
        val actualAnimStyle: TransitionAnimStyle = when (animStyle) {
            TransitionAnimStyle.SubpageInOut -> TransitionAnimStyle.Standard
            TransitionAnimStyle.SettingsInOut -> TransitionAnimStyle.Modal
            else -> animStyle
        }
        // A style that matches no branch falls to else, and the activity's pending transition is
        // left untouched.
        when(actualAnimStyle) {
            TransitionAnimStyle.SubpageInOut -> activity.overridePendingTransition(
                R.anim.oui_transition_subpage_in_b, R.anim.oui_transition_subpage_in_a
            )
            TransitionAnimStyle.SettingsInOut -> activity.overridePendingTransition(
                R.anim.oui_transition_settings_in_b, R.anim.oui_transition_settings_in_a
            )
            // overridePendingTransition takes the incoming activity's animation first and the
            // outgoing activity's second, so each pair lists the enter resource before the exit
            // one.
            TransitionAnimStyle.Standard -> activity.overridePendingTransition(
                R.anim.oui_activity_open_enter, R.anim.oui_activity_open_exit
            )
            TransitionAnimStyle.Modal -> activity.overridePendingTransition(
                R.anim.oui_modal_open_enter, R.anim.oui_modal_open_exit
            )
            TransitionAnimStyle.Search -> activity.overridePendingTransition(
                R.anim.oui_search_open_enter, R.anim.oui_search_open_exit
            )
            else -> {}
        }
    }

    /**
     * Override the exit anim of the specified activity with the supplied animation style.
     */
    @JvmStatic
    fun overrideExitAnim(activity: Activity, animStyle: TransitionAnimStyle) {
        // This is the same remapping as on enter, so each style's close pair matches the open pair
        // chosen there.
        val actualAnimStyle: TransitionAnimStyle = when (animStyle) {
            TransitionAnimStyle.SubpageInOut -> TransitionAnimStyle.Standard
            TransitionAnimStyle.SettingsInOut -> TransitionAnimStyle.Modal
            else -> animStyle
        }
        when(actualAnimStyle) {
            TransitionAnimStyle.SubpageInOut -> activity.overridePendingTransition(
                R.anim.oui_transition_subpage_out_a, R.anim.oui_transition_subpage_out_b
            )
            TransitionAnimStyle.SettingsInOut -> activity.overridePendingTransition(
                R.anim.oui_transition_settings_out_a, R.anim.oui_transition_settings_out_b
            )
            TransitionAnimStyle.Standard -> activity.overridePendingTransition(
                R.anim.oui_activity_close_enter, R.anim.oui_activity_close_exit
            )
            TransitionAnimStyle.Modal -> activity.overridePendingTransition(
                R.anim.oui_modal_close_enter, R.anim.oui_modal_close_exit
            )
            TransitionAnimStyle.Search -> activity.overridePendingTransition(
                R.anim.oui_search_close_enter, R.anim.oui_search_close_exit
            )
            else -> {}
        }
    }

    @JvmStatic
    @JvmOverloads
    fun enableModalTransition(layoutParams: WindowManager.LayoutParams, enable: Boolean = true) {
        try {
            val windowManagerExtClass = Class.forName("android.view.WindowManagerExt")
            val enableModelTransition = windowManagerExtClass.getMethod(
                "enableModelTransition", WindowManager.LayoutParams::class.java,
                java.lang.Boolean.TYPE
            )
            enableModelTransition.invoke(null, layoutParams, enable)
        } catch (e: Exception) {
        }
    }

    /**
     * Takes the same reflective path as enableModalTransition, but targets enableSearchTransition.
     * A Java caller that passes only the layout params gets enable = true.
     */
    @JvmStatic
    @JvmOverloads
    fun enableSearchTransition(layoutParams: WindowManager.LayoutParams, enable: Boolean = true) {
        try {
            val windowManagerExtClass = Class.forName("android.view.WindowManagerExt")
            val enableSearchTransition = windowManagerExtClass.getMethod(
                "enableSearchTransition", WindowManager.LayoutParams::class.java,
                java.lang.Boolean.TYPE
            )
            enableSearchTransition.invoke(null, layoutParams, enable)
        } catch (e: Exception) {
        }
    }
}
