/*
 * Image view that clips its image to a rounded rectangle and outlines it with a thin stroke. Each
 * draw builds a round-rect path from the current view size with a 4 dp radius, clips to it inside
 * a saved layer, lets ImageView draw, strokes the same rectangle in a color resource, then
 * restores.
 */
package com.obderel.feedback.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obderel.feedback.R;

public class RoundRectImageView extends ImageView {

    private Paint mPaint;
    private RectF mRect;
    private Path mPath;
    private final Context mContext;

    public RoundRectImageView(Context context) {
        super(context);
        mPaint = new Paint();
        mRect = new RectF();
        mPath = new Path();
        mContext = context;
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mPaint = new Paint();
        mRect = new RectF();
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed every frame from the current density; 4 dp at density 2.0 gives (int)(8 +
        // 0.5) = 8 px.
        final int corner = dip2px(mContext, 4);

        mRect.set(0, 0, this.getWidth(), this.getHeight());
        // The layer is bounded by the view rect; the restore at the end pops both this layer and
        // the clip.
        canvas.saveLayer(mRect, null, Canvas.ALL_SAVE_FLAG);

        mPath.reset();
        mPath.addRoundRect(mRect, corner, corner, Path.Direction.CW);
        canvas.clipPath(mPath);

        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mContext.getResources().getColor(R.color.round_rect_image_stroke));
        // 0.67 dp at density 3.0 gives (int)(2.01 + 0.5) = 2 px; at density 1.0 it gives
        // (int)(1.17) = 1 px.
        mPaint.setStrokeWidth(dip2px(mContext, 0.67f));
        // draw stroke
        canvas.drawRoundRect(mRect, corner, corner, mPaint);

        canvas.restore();
    }

    private static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int) (dpValue * scale + .5f);
    }
}
