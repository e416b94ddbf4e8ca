package com.obderel.oui.common.style;

import android.graphics.Canvas;
import android.view.View;

/**
 * Applies a view's size limits to its measure specs. Radius, border and divider drawing are not
 * configured by any caller, so the draw hooks draw nothing.
 */
public class OUILayoutHelper implements IOUILayout {
    private int widthLimit;
    private int heightLimit;

    @Override
    public boolean setWidthLimit(int widthLimit) {
        if (this.widthLimit == widthLimit) {
            return false;
        }
        this.widthLimit = widthLimit;
        return true;
    }

    @Override
    public boolean setHeightLimit(int heightLimit) {
        if (this.heightLimit == heightLimit) {
            return false;
        }
        this.heightLimit = heightLimit;
        return true;
    }

    public int getMeasuredWidthSpec(int widthMeasureSpec) {
        return limit(widthMeasureSpec, widthLimit);
    }

    public int getMeasuredHeightSpec(int heightMeasureSpec) {
        return limit(heightMeasureSpec, heightLimit);
    }

    /**
     * Returns the spec to measure again with; the given spec when no change is needed.
     */
    public int handleMiniWidth(int widthMeasureSpec, int measuredWidth) {
        return widthMeasureSpec;
    }

    public int handleMiniHeight(int heightMeasureSpec, int measuredHeight) {
        return heightMeasureSpec;
    }

    public void draw(Canvas canvas) {
    }

    public void drawDividers(Canvas canvas, int width, int height) {
    }

    public void dispatchRoundBorderDraw(Canvas canvas) {
    }

    private static int limit(int spec, int limit) {
        if (limit <= 0) {
            return spec;
        }
        int size = View.MeasureSpec.getSize(spec);
        int mode = View.MeasureSpec.getMode(spec);
        if (mode == View.MeasureSpec.UNSPECIFIED || size > limit) {
            return View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
        }
        return spec;
    }
}
