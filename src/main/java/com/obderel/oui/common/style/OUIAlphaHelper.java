package com.obderel.oui.common.style;

import android.view.View;

/**
 * Lowers a view's alpha while it is pressed or disabled, and reports the press depth to the view.
 */
public class OUIAlphaHelper implements IOUIAlpha {
    private static final float PRESSED_ALPHA = 0.5f;
    private static final float DISABLED_ALPHA = 0.3f;

    private View view;
    private boolean changeAlphaWhenPress = true;
    private boolean changeAlphaWhenDisable = true;

    void attach(View view) {
        this.view = view;
    }

    @Override
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
        if (view != null) {
            updateAlpha(view);
        }
    }

    @Override
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        if (view != null) {
            updateAlpha(view);
        }
    }

    /**
     * The view's own hook; the helper keeps no press depth of its own, so it must not call the view
     * here (views that delegate this method back to the helper would recurse).
     */
    @Override
    public void onPressAlphaChange(int alpha) {
    }

    public void onPressedChanged(View current, boolean pressed) {
        if (current instanceof IOUIAlpha) {
            ((IOUIAlpha) current).onPressAlphaChange(pressed ? 255 : 0);
        }
        updateAlpha(current);
    }

    public void onEnabledChanged(View current, boolean enabled) {
        updateAlpha(current);
    }

    public void onSelectedChanged(View current, boolean selected) {
        updateAlpha(current);
    }

    private void updateAlpha(View current) {
        float alpha = 1f;
        if (changeAlphaWhenDisable && !current.isEnabled()) {
            alpha = DISABLED_ALPHA;
        } else if (changeAlphaWhenPress && current.isPressed()) {
            alpha = PRESSED_ALPHA;
        }
        current.setAlpha(alpha);
    }
}
