/*
 * Gives haptic and click-sound feedback when a press begins, and only while the view is attached
 * to a window. A press ends on ACTION_UP or ACTION_CANCEL, on detach, or when the window stops
 * being visible. Both attach(View) and onAttachedToWindow must run first, or no feedback is given.
 */
package com.obderel.oui.common.style;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * Haptic and sound feedback of a view when it becomes pressed.
 */
public class OUIEffectHelper {
    private View view;
    /**
     * Tracked apart from View.isPressed, so feedback fires once per press rather than on every
     * repeated call.
     */
    private boolean pressed;
    private boolean vibrateEnabled = true;
    private boolean soundEffectEnabled = true;
    private boolean attached;

    void attach(View view) {
        this.view = view;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        // Setting the same state again returns early, so a repeated true gives no second buzz or
        // click.
        if (this.pressed == pressed) {
            return;
        }
        this.pressed = pressed;
        // Attach does not set attached; only onAttachedToWindow does, so feedback waits until the
        // view is in a window.
        if (pressed && attached && view != null) {
            if (vibrateEnabled) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            if (soundEffectEnabled) {
                view.playSoundEffect(SoundEffectConstants.CLICK);
            }
        }
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public boolean isSoundEffectEnabled() {
        return soundEffectEnabled;
    }

    public void setSoundEffectEnabled(boolean soundEffectEnabled) {
        this.soundEffectEnabled = soundEffectEnabled;
    }

    public void onHoverChanged(boolean hovered) {
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return false;
    }

    /**
     * A cancelled or finished gesture ends the press.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
        }
        return false;
    }

    public void onAttachedToWindow() {
        attached = true;
    }

    public void onDetachedFromWindow() {
        attached = false;
        // Clearing the press here means the next press after reattaching counts as a new one.
        setPressed(false);
    }

    public void onWindowVisibilityChanged(int visibility) {
        if (visibility != View.VISIBLE) {
            setPressed(false);
        }
    }
}
