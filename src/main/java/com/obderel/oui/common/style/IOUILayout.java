package com.obderel.oui.common.style;

/**
 * Size limits of a view; each setter returns whether the limit changed.
 */
public interface IOUILayout {
    boolean setWidthLimit(int widthLimit);

    boolean setHeightLimit(int heightLimit);
}
