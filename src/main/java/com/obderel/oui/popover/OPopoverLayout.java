package com.obderel.oui.popover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Rounded panel of a popover with an arrow on its top or bottom edge pointing at the anchor.
 * Room for the arrow is kept on both edges.
 */
public class OPopoverLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF panel = new RectF();
    private final int arrowHeight;
    private final float radius;
    private boolean arrowOnTop = true;
    private float arrowCenterX = -1;

    public OPopoverLayout(Context context) {
        this(context, null);
    }

    public OPopoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arrowHeight = Math.round(8 * density);
        radius = 16 * density;
        paint.setColor(0xFFFFFFFF);
        setPadding(0, arrowHeight, 0, arrowHeight);
        setWillNotDraw(false);
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    /**
     * Places the arrow: on the top edge when the popover shows below its anchor, with its tip at x
     * (px from the left edge; negative centres it).
     */
    void setArrow(boolean onTop, float x) {
        arrowOnTop = onTop;
        arrowCenterX = x;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        panel.set(0, arrowHeight, w, h - arrowHeight);
        canvas.drawRoundRect(panel, radius, radius, paint);
        float x = arrowCenterX < 0 ? w / 2f : arrowCenterX;
        x = Math.max(radius + arrowHeight, Math.min(x, w - radius - arrowHeight));
        path.reset();
        float edge = arrowOnTop ? arrowHeight : h - arrowHeight;
        path.moveTo(x - arrowHeight, edge);
        path.lineTo(x, arrowOnTop ? 0 : h);
        path.lineTo(x + arrowHeight, edge);
        path.close();
        canvas.drawPath(path, paint);
    }
}
