package com.obderel.oui.common.style;

/**
 * Alpha effects of a view when pressed or disabled.
 */
public interface IOUIAlpha {
    void setChangeAlphaWhenPress(boolean changeAlphaWhenPress);

    void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable);

    /**
     * Press depth, 0 (released) to 255 (fully pressed).
     */
    void onPressAlphaChange(int alpha);
}
