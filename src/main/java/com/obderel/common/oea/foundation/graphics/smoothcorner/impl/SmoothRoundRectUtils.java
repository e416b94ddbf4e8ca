/*
 * Masks or draws rounded rectangles whose corners each blend into the straight edges through two
 * cubic Béziers. The drawSmoothRoundRect overloads all lead to drawSmoothRoundRectPath, which
 * clamps the four radii, works out how far each curve reaches along each edge, and traces the
 * outline at the origin. The two corner-masking methods lazily build a shared paint whose
 * BitmapShader samples a stencil drawn by drawRightTopRect. For round rects the stencil is one
 * cell; for capsules it is a 4×4 grid of cells with growing horizontal reach. Each masking call
 * then mirrors the shader into the four corners and draws with DST_IN, so destination content
 * survives only inside the curve.
 */
package com.obderel.common.oea.foundation.graphics.smoothcorner.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class SmoothRoundRectUtils {

    /**
     * Default smoothness, used by every overload that takes no smoothness argument; an edge's
     * straight part stops this fraction of the radius before the curve proper.
     */
    private static final float SMOOTHNESS = 0.6f;
    /**
     * Capsule grid step: cell i reaches CORNER * i * 0.04 further horizontally, so the 16 cells
     * cover extra reach from 0 to 0.6 of the radius.
     */
    private static final float SMOOTHNESS_STEP = 0.04f;
    /**
     * AD, A and OFFSET are fractions of the radius used for the Bézier control points and for the
     * joint where a corner's two cubics meet, OFFSET·r in from both edges.
     */
    private static final float AD = 0.95000005f;
    private static final float A = 0.58578646f;
    private static final float D = 0.36421356f;
    private static final float OFFSET = 0.29289323f;
    /**
     * Stencil radius in pixels; together with the fixed 90 px vertical reach, the curved part of
     * each stencil is 240 px tall, which is the sourceCornerY used when sampling.
     */
    private static final float CORNER = 150.0f;
    private static final int CORNER_SIZE = 250;
    private static final int IMAGE_SIZE = 1024;
    /**
     * Built only on the first masking call that passes a null paint, then shared by all later such
     * calls; each call overwrites its shader's local matrix.
     */
    private static Paint mCapsulePaint = null;
    private static Paint mRoundRectPaint = null;

    public static Bitmap makeCapsuleStencil() {
        Bitmap textureBitmap = Bitmap.createBitmap(IMAGE_SIZE, IMAGE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas textureCanvas = new Canvas(textureBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        // A 5 px margin: the shape's right edge sits offset beyond the curve, and the curve meets
        // the top at x = offset, so samplers start at x + 5.
        float offset = CORNER_SIZE / 50.0f;
        // round(1024 / 250) = 4, giving 4×4 cells of 250 px; cell 15 has dX = 90, so its shape is
        // 150 + 90 + 5 = 245 px wide and fits its cell.
        int width = Math.round(IMAGE_SIZE / (float) CORNER_SIZE);
        int i = 0;
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                SmoothRoundRectUtils.drawRightTopRect(textureCanvas, CORNER_SIZE * x, CORNER_SIZE * y, offset, CORNER, CORNER * (i++) * SMOOTHNESS_STEP, 90.0f, paint);
            }
        }
        return textureBitmap;
    }

    public static Bitmap makeRoundRectStencil() {
        // A single cell with 90 px reach in both directions, matching the fixed 0.6 smoothness
        // used by drawRoundRectCorner.
        Bitmap textureBitmap = Bitmap.createBitmap(CORNER_SIZE, CORNER_SIZE, Bitmap.Config.ARGB_8888);
        Canvas textureCanvas = new Canvas(textureBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        float offset = CORNER_SIZE / 50.0f;
        drawRightTopRect(textureCanvas, 0, 0, offset, CORNER, 90.0f, 90.0f, paint);
        return textureBitmap;
    }

    /**
     * Horizontal reach follows the free width through calculateExtension, while vertical reach is
     * always 0.6 of the clamped radius. A caller-supplied paint must carry a shader, because its
     * local matrix is replaced four times.
     */
    public static void drawCapsuleCorner(Canvas canvas, Rect bounds, float corner, Paint paint) {
        if (mCapsulePaint == null && paint == null) {
            mCapsulePaint = new Paint();
            Bitmap capsuleStencilBitmap = makeCapsuleStencil();
            BitmapShader shader = new BitmapShader(capsuleStencilBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mCapsulePaint.setShader(shader);
            mCapsulePaint.setBlendMode(BlendMode.DST_IN);
        }
        if (paint == null) {
            paint = mCapsulePaint;
        }

        // Calculate parameters
        float x1 = bounds.left;
        float y1 = bounds.top;
        float x2 = bounds.right;
        float y2 = bounds.bottom;
        // These are half the width and height, not center coordinates.
        float centerX = bounds.width() / 2.0f;
        float centerY = bounds.height() / 2.0f;
        // Capping by both halves keeps halfW − cornerValue non-negative, so ex falls in [0,
        // 0.6·cornerValue].
        float cornerValue = Math.min(corner, Math.min(centerX, centerY));
        float ex = calculateExtension(cornerValue, centerX, SMOOTHNESS);
        float ey = cornerValue * SMOOTHNESS;
        // Picks the stencil cell, 0 to 15. Example: bounds 140×200 with corner 60 give cornerValue
        // 60 and ex = min(36, 10) = 10, so index = round(10 / 2.4) = 4. A zero corner gives 0/0,
        // and Math.round turns that NaN into 0.
        int index = Math.round(ex / (cornerValue * SMOOTHNESS_STEP));
        // Width in stencil pixels of the chosen cell's curve, 150 + 6·index; that is 174 for index
        // 4.
        float sourceCornerX = CORNER * (1.0f + SMOOTHNESS_STEP * index);
        float sourceCornerY = 240.0f;
        // Cell origin in the grid plus the 5 px margin; for index 4 this gives tx = 5 and ty =
        // 250.
        float tx = (index % Math.round(IMAGE_SIZE / (float) CORNER_SIZE)) * CORNER_SIZE + CORNER_SIZE / 50.0f;
        float ty = (index / Math.round(IMAGE_SIZE / (float) CORNER_SIZE)) * CORNER_SIZE;
        // Maps the stencil curve onto reach cornerValue + extension: in the example scaleX =
        // 70/174 ≈ 0.40 and scaleY = 96/240 = 0.4, giving a 70×96 patch.
        float scaleX = (cornerValue + ex) / sourceCornerX;
        float scaleY = (cornerValue + ey) / sourceCornerY;
        RectF cornerRect = new RectF(0.0f, 0.0f, sourceCornerX * scaleX, sourceCornerY * scaleY);
        Matrix matrix = new Matrix();
        // Top right corner
        matrix.reset();
        // Stencil point (tx, ty) lands at the patch origin and is then scaled, so the patch shows
        // exactly the chosen cell; the canvas translation below moves the shader along with the
        // rect.
        matrix.setTranslate(-tx, -ty);
        matrix.postScale(scaleX, scaleY);
        paint.getShader().setLocalMatrix(matrix);
        canvas.save();
        canvas.translate(x2 - sourceCornerX * scaleX, y1);
        canvas.drawRect(cornerRect, paint);
        canvas.restore();
        // Top left corner
        matrix.reset();
        // Horizontal mirror: stencil x = tx + sourceCornerX maps to 0 and x = tx maps to the
        // patch's right edge, so the curve faces left.
        matrix.setScale(-1.0f, 1.0f);
        matrix.postTranslate(tx + sourceCornerX, -ty);
        matrix.postScale(scaleX, scaleY);
        paint.getShader().setLocalMatrix(matrix);
        canvas.save();
        canvas.translate(x1, y1);
        canvas.drawRect(cornerRect, paint);
        canvas.restore();
        // Bottom right corner
        matrix.reset();
        // Vertical mirror, anchored the same way through ty + sourceCornerY, so the curve faces
        // down.
        matrix.setScale(1.0f, -1.0f);
        matrix.postTranslate(-tx, ty + sourceCornerY);
        matrix.postScale(scaleX, scaleY);
        paint.getShader().setLocalMatrix(matrix);
        canvas.save();
        canvas.translate(x2 - sourceCornerX * scaleX, y2 - sourceCornerY * scaleY);
        canvas.drawRect(cornerRect, paint);
        canvas.restore();
        // Bottom left corner
        matrix.reset();
        matrix.setScale(-1.0f, -1.0f);
        matrix.postTranslate(tx + sourceCornerX, ty + sourceCornerY);
        matrix.postScale(scaleX, scaleY);
        paint.getShader().setLocalMatrix(matrix);
        canvas.save();
        canvas.translate(x1, y2 - sourceCornerY * scaleY);
        canvas.drawRect(cornerRect, paint);
        canvas.restore();
    }

    /**
     * Same masking as drawCapsuleCorner, with the single round-rect stencil and an equal 0.6 reach
     * on both axes.
     */
    public static void drawRoundRectCorner(Canvas canvas, Rect bounds, float corner, Paint paint) {
        if (mRoundRectPaint == null && paint == null) {
            mRoundRectPaint = new Paint();
            Bitmap roundRectStencilBitmap = makeRoundRectStencil();
            BitmapShader shader = new BitmapShader(roundRectStencilBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mRoundRectPaint.setShader(shader);
            mRoundRectPaint.setBlendMode(BlendMode.DST_IN);
        }
        if (paint == null) {
            paint = mRoundRectPaint;
        }

        // Calculate parameters
        float x1 = bounds.left;
        float y1 = bounds.top;
        float x2 = bounds.right;
        float y2 = bounds.bottom;
        float centerX = bounds.width() / 2.0f;
        float centerY = bounds.height() / 2.0f;
        // Dividing by 1.6 keeps cornerValue + 0.6·cornerValue within each half, so patches never
        // cross the middle. Example: bounds 200×100 with corner 40 give 31.25 and 50×50 patches
        // that meet at the vertical midpoint.
        float cornerValue = Math.min(corner, Math.min(centerX / 1.6f, centerY / 1.6f));
        float ex = cornerValue * SMOOTHNESS;
        float ey = cornerValue * SMOOTHNESS;
        // Sampling starts past the 5 px margin; 240 = 150 + 90 is the stencil curve's extent on
        // both axes.
        float sourceX = CORNER_SIZE / 50.0f;
        float sourceY = 0.0f;
        float sourceCornerX = 240.0f;
        float sourceCornerY = 240.0f;
        float scaleX = (cornerValue + ex) / sourceCornerX;
        float scaleY = (cornerValue + ey) / sourceCornerY;
        RectF cornerRect = new RectF(0.0f, 0.0f, sourceCornerX * scaleX, sourceCornerY * scaleY);
        Matrix matrix = new Matrix();
        // Top right corner
        matrix.reset();
        matrix.setTranslate(-sourceX, -sourceY);
        matrix.postScale(scaleX, scaleY);
        paint.getShader().setLocalMatrix(matrix);
        canvas.save();
        canvas.translate(x2 - sourceCornerX * scaleX, y1);
        canvas.drawRect(cornerRect, paint);
        canvas.restore();
        // Top left corner
        matrix.reset();
        matrix.setScale(-1.0f, 1.0f);
        matrix.postTranslate(sourceX + sourceCornerX, -sourceY);
        matrix.postScale(scaleX, scaleY);
        paint.getShader().setLocalMatrix(matrix);
        canvas.save();
        canvas.translate(x1, y1);
        canvas.drawRect(cornerRect, paint);
        canvas.restore();
        // Bottom right corner
        matrix.reset();
        matrix.setScale(1.0f, -1.0f);
        matrix.postTranslate(-sourceX, sourceY + sourceCornerY);
        matrix.postScale(scaleX, scaleY);
        paint.getShader().setLocalMatrix(matrix);
        canvas.save();
        canvas.translate(x2 - sourceCornerX * scaleX, y2 - sourceCornerY * scaleY);
        canvas.drawRect(cornerRect, paint);
        canvas.restore();
        // Bottom left corner
        matrix.reset();
        matrix.setScale(-1.0f, -1.0f);
        matrix.postTranslate(sourceX + sourceCornerX, sourceY + sourceCornerY);
        matrix.postScale(scaleX, scaleY);
        paint.getShader().setLocalMatrix(matrix);
        canvas.save();
        canvas.translate(x1, y2 - sourceCornerY * scaleY);
        canvas.drawRect(cornerRect, paint);
        canvas.restore();
    }

    public static void drawSmoothRoundRect(Canvas canvas, RectF rect, float r, Paint paint, float smoothness) {
        drawSmoothRoundRect(canvas, rect.left, rect.top, rect.right, rect.bottom, r, paint, smoothness);
    }

    /**
     * Fills the inside of a top-right corner of radius r, translated to (x, y). Extra straight
     * runs of dX along the top and dY down the right edge are added, and the box spans r + dX +
     * offset by r + dY + offset.
     */
    public static void drawRightTopRect(Canvas canvas, float x, float y, float offset, float r, float dX, float dY, Paint paint) {
        canvas.save();
        canvas.translate(x, y);
        float r_right = r + dX + offset;
        float r_top = r + dY + offset;
        Path path = new Path();
        path.reset();
        path.moveTo(r_right, r_top);
        path.lineTo(r_right, r + dY);
        // The first cubic runs from the right edge to the joint OFFSET·r in from both edges; the
        // second runs on to the top edge at x = offset.
        path.cubicTo(r_right, r * AD, r_right, r * A, r_right - r * OFFSET, r * OFFSET);
        path.cubicTo(r_right - r * A, 0.0f, r_right - r * AD, 0.0f, r_right - r - dX, 0.0f);
        path.lineTo(0, 0);
        path.lineTo(0, r_top);
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    public static void drawSmoothRoundRect(Canvas canvas, RectF rect, float r, Paint paint) {
        drawSmoothRoundRect(canvas, rect, r, paint, SMOOTHNESS);
    }

    /**
     * Degenerate sizes return before save, so the canvas stays balanced; the path is built at the
     * origin, hence the translate.
     */
    public static void drawSmoothRoundRect(Canvas canvas, float pl, float pt, float pr, float pb, float r, Paint paint, float smoothness) {
        float w = pr - pl;
        float h = pb - pt;
        if (w <= 0.0f || h <= 0.0f) {
            return;
        }

        Path path = new Path();
        canvas.save();
        canvas.translate(pl, pt);
        drawSmoothRoundRectPath(path, w, h, r, r, r, r, smoothness);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    public static void drawSmoothRoundRect(Canvas canvas, float pl, float pt, float pr, float pb, float r, Paint paint) {
        drawSmoothRoundRect(canvas, pl, pt, pr, pb, r, paint, SMOOTHNESS);
    }

    public static void drawSmoothRoundRect(Canvas canvas, RectF rect, float rLT, float rRT, float rRB, float rLB, Paint paint, float smoothness) {
        drawSmoothRoundRect(canvas, rect.left, rect.top, rect.right, rect.bottom, rLT, rRT, rRB, rLB, paint, smoothness);
    }

    public static void drawSmoothRoundRect(Canvas canvas, RectF rect, float rLT, float rRT, float rRB, float rLB, Paint paint) {
        drawSmoothRoundRect(canvas, rect, rLT, rRT, rRB, rLB, paint, SMOOTHNESS);
    }

    public static void drawSmoothRoundRect(Canvas canvas, float pl, float pt, float pr, float pb, float rLT, float rRT, float rRB, float rLB, Paint paint, float smoothness) {
        float w = pr - pl;
        float h = pb - pt;
        if (w <= 0.0f || h <= 0.0f) {
            return;
        }

        Path path = new Path();
        canvas.save();
        canvas.translate(pl, pt);
        drawSmoothRoundRectPath(path, w, h, rLT, rRT, rRB, rLB, smoothness);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    public static void drawSmoothRoundRect(Canvas canvas, float pl, float pt, float pr, float pb, float rLT, float rRT, float rRB, float rLB, Paint paint) {
        drawSmoothRoundRect(canvas, pl, pt, pr, pb, rLT, rRT, rRB, rLB, paint, SMOOTHNESS);
    }

    public static void drawSmoothRoundRectPath(Path path, float w, float h, float r) {
        drawSmoothRoundRectPath(path, w, h, r, r, r, r, SMOOTHNESS);
    }

    /**
     * Resets path and traces the outline in the box (0,0)–(w,h), with each radius clamped and each
     * curve lengthened along its edges by its extension.
     */
    public static void drawSmoothRoundRectPath(Path path, float w, float h, float rLT, float rRT, float rRB, float rLB, float smoothness) {
        float halfW = w / 2;
        float halfH = h / 2;
        // A radius larger than half the shorter side shrinks to it, and a negative radius becomes
        // 0.
        rLT = clamp(rLT, 0, Math.min(halfW, halfH));
        rRT = clamp(rRT, 0, Math.min(halfW, halfH));
        rRB = clamp(rRB, 0, Math.min(halfW, halfH));
        rLB = clamp(rLB, 0, Math.min(halfW, halfH));
        // With every corner sharp, the path is just the rectangle.
        if (rLT <= 0 && rRT <= 0 && rRB <= 0 && rLB <= 0) {
            path.reset();
            path.addRect(0, 0, w, h, Path.Direction.CW);
            return;
        }
        // Extensions are computed per axis with halfW for x and halfH for y. Because r ≤ half,
        // each one is at least 0 for non-negative smoothness, and r + e never exceeds half, so the
        // curves on one side meet at most at the midpoint.
        float eLTx = calculateExtension(rLT, halfW, smoothness);
        float eLTy = calculateExtension(rLT, halfH, smoothness);
        float eRTx = calculateExtension(rRT, halfW, smoothness);
        float eRTy = calculateExtension(rRT, halfH, smoothness);
        float eRBx = calculateExtension(rRB, halfW, smoothness);
        float eRBy = calculateExtension(rRB, halfH, smoothness);
        float eLBx = calculateExtension(rLB, halfW, smoothness);
        float eLBy = calculateExtension(rLB, halfH, smoothness);
        path.reset();
        // Starting at the lower end of the right edge, the path goes up, left along the top, down
        // the left side, right along the bottom, and ends back at this point.
        path.moveTo(w, h - rRB - eRBy);
        path.lineTo(w, rRT + eRTy);
        // A zero radius also has zero extension, so the straight edges run right into the corner
        // point.
        if (rRT > 0) {
            // Smoothness only moves where the straight edge stops (r + e from the corner); the
            // control points stay fixed fractions of r.
            path.cubicTo(w, rRT * AD, w, rRT * A, w - rRT * OFFSET, rRT * OFFSET);
            path.cubicTo(w - rRT * A, 0, w - rRT * AD, 0, w - rRT - eRTx, 0);
        } else {
            path.lineTo(w, 0);
        }
        path.lineTo(rLT + eLTx, 0);
        if (rLT > 0) {
            path.cubicTo(rLT * AD, 0, rLT * A, 0, rLT * OFFSET, rLT * OFFSET);
            path.cubicTo(0, rLT * A, 0, rLT * AD, 0, rLT + eLTy);
        } else {
            path.lineTo(0, 0);
        }
        path.lineTo(0, h - rLB - eLBy);
        if (rLB > 0) {
            path.cubicTo(0, h - rLB * AD, 0, h - rLB * A, rLB * OFFSET, h - rLB * OFFSET);
            path.cubicTo(rLB * A, h, rLB * AD, h, rLB + eLBx, h);
        } else {
            path.lineTo(0, h);
        }
        path.lineTo(w - rRB - eRBx, h);
        if (rRB > 0) {
            path.cubicTo(w - rRB * AD, h, w - rRB * A, h, w - rRB * OFFSET, h - rRB * OFFSET);
            path.cubicTo(w, h - rRB * A, w, h - rRB * AD, w, h - rRB - eRBy);
        } else {
            path.lineTo(w, h);
        }
        path.close();
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }

    private static float calculateExtension(float rad, float half, float smoothness) {
        // Example: rad 40, half 50 and smoothness 0.6 give min(24, 10) = 10, so free space limits
        // the reach.
        return Math.min(rad * smoothness, half - rad);
    }

}
