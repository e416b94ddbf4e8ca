package com.obderel.oui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.obderel.common.oui.R;

/**
 * Round progress mark. State 0 (in progress) spins an arc over the ring; any other state shows the
 * full ring. Size 0, 1 and 2 give 16, 20 and 24 dp.
 */
public class ODownloadProgressView extends View {
    public static final int STATE_PROGRESS = 0;
    private static final int[] SIZES_DP = {16, 20, 24};
    private static final long TURN_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int sizeDp = SIZES_DP[0];
    private int currentState = STATE_PROGRESS;

    public ODownloadProgressView(Context context) {
        this(context, null);
    }

    public ODownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSize(int size) {
        sizeDp = SIZES_DP[Math.max(0, Math.min(size, SIZES_DP.length - 1))];
        requestLayout();
    }

    public void setCurrentState(int state) {
        currentState = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int px = Math.round(sizeDp * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(px, widthMeasureSpec), resolveSize(px, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 10f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(getContext().getColor(R.color.oui_accent_bg_light));
        canvas.drawOval(bounds, paint);
        paint.setColor(getContext().getColor(R.color.oui_accent_7));
        if (currentState == STATE_PROGRESS) {
            float start = (SystemClock.uptimeMillis() % TURN_MS) * 360f / TURN_MS;
            canvas.drawArc(bounds, start, 90f, false, paint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawOval(bounds, paint);
        }
    }
}
