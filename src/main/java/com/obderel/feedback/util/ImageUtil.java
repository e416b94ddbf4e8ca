/*
 * Builds small square thumbnails for images and videos, rounds bitmap corners and converts dp to
 * pixels. createSpecifyBitmap dispatches on the type string. The image path decodes with a sample
 * size from computeSampleSize, crops a square, scales it toward 120 pixels and applies the
 * MediaStore orientation from getImageRotation. The video path grabs an early frame and
 * round-trips it through PNG bytes. It then writes a shared temp.png through saveBitmap to look up
 * the rotation, and crops the same way.
 */
package com.obderel.feedback.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obderel.feedback.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * Writes the bitmap as PNG, replacing any existing file; the quality of 100 has no effect on
     * lossless PNG. I/O errors are printed and swallowed, so callers cannot tell whether the file
     * was written.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.exists())
            file.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Bitmap getRoundBitmapByShader(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // 获取图片宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Inset and stroke width in pixels; because it is a fixed positive value, the border
        // branch below runs on every call.
        float boarder = 0.67f;
        // 将输入的bitmap转换为shader, 再构建画笔
        Matrix matrix = new Matrix();
        // A scale of 1 lets the shader map the source pixel for pixel onto a destination of the
        // same size.
        matrix.setScale(1, 1);
        // ARGB_8888 keeps an alpha channel, so pixels outside the rounded rectangle stay
        // transparent.
        Bitmap desBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(desBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        // 创建矩形
        RectF rect = new RectF(boarder, boarder, width - boarder, height - boarder);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 单独画边框
        if (boarder > 0) {
            Paint boarderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            boarderPaint.setAntiAlias(true);
            boarderPaint.setColor(context.getResources().getColor(R.color.round_rect_image_stroke));
            boarderPaint.setStyle(Paint.Style.STROKE);
            boarderPaint.setStrokeWidth(boarder);
            // The stroke is drawn on the same rectangle after the fill, so it overlays the outer
            // edge of the image in the resource colour.
            canvas.drawRoundRect(rect, radius, radius, boarderPaint);
        }
        return desBitmap;
    }


    /****************************************************************************************************************************************
     * 功能描述 : 获取指定大小的图像
     * 根据图像的路径获得图像的文件，若文件不存在，直接返回null;否则按类型(image/video)裁剪、缩放并旋转后返回图像
     ****************************************************************************************************************************************/
    public static Bitmap createSpecifyBitmap(Context context, String path, String type) {
        if (path == null || !FileUtil.isFileExists(path)) {//判断文件是否存在
            OLogger.w(TAG, "createSpecifyBitmap file not exist. file = " + path);
            return null;
        } else {
            Bitmap tempBitmap = null;
            // Type strings other than image and video fall through and return null.
            if ("image".equals(type)) {
                tempBitmap = createSpecifyBitmapFromImage(context, path);
            } else if ("video".equals(type)) {
                tempBitmap = createSpecifyBitmapFromVideo(context, path);
            }
            return tempBitmap;
        }

    }

    private static Bitmap createSpecifyBitmapFromImage(Context context, String path) {
        Bitmap tmpbmps;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions into opts, so the sample size can be computed
        // without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // Caps the decode at about 128 by 128 pixels: a 4096 by 3072 file gives
        // ceil(sqrt(12,582,912 / 16,384)) = 28, which rounds up to 32, so it decodes at 128 by 96.
        opts.inSampleSize = computeSampleSize(opts, -1, 128 * 128);
        opts.inJustDecodeBounds = false;

        tmpbmps = BitmapFactory.decodeFile(path, opts);
        if (tmpbmps == null) {
            OLogger.w(TAG, "createSpecifyBitmapFromImage BitmapFactory.decodeFile failed,  tmpbmps is null.");
            return null;
        }
        // After a decode that is not bounds-only, outWidth and outHeight hold the sampled size, so
        // the crop fits the decoded bitmap. For 128 by 96 the square is 96 with x = 16 and y = 0,
        // centred on the longer axis.
        int size = opts.outWidth > opts.outHeight ? opts.outHeight : opts.outWidth; //长宽裁剪较短的一边
        int x = opts.outWidth - opts.outHeight > 0 ? (opts.outWidth - opts.outHeight) / 2 : 0;
        int y = opts.outHeight - opts.outWidth > 0 ? (opts.outHeight - opts.outWidth) / 2 : 0;
        Matrix matrix = new Matrix();
        // Scaling by 120 / size makes the square about 120 pixels wide; a size of 96 gives 1.25.
        float scaleSize = 120f / size;
        matrix.setScale(scaleSize, scaleSize);
        int degree = getImageRotation(context, path);
        // Only positive orientations rotate; the lookup returns 0 when it finds nothing.
        if (degree > 0) {
            matrix.postRotate(degree);
        }
        Bitmap resizeBmp = null;
        try {
            // With filtering on, createBitmap applies the scale and rotation in one step; an
            // argument error is logged, and null is returned.
            resizeBmp = Bitmap.createBitmap(tmpbmps, x, y, size, size, matrix, true);
        } catch (IllegalArgumentException e) {
            OLogger.e(TAG, "Bitmap.createBitmap exception: " + e.getMessage());
            e.printStackTrace();
        }
        return resizeBmp;
    }

    private static Bitmap createSpecifyBitmapFromVideo(Context context, String path) {
        // The placeholder stays the result only when the file is missing or the retriever throws
        // before the loop. Once the loop runs, each failed frame overwrites it, so six failures
        // leave null.
        Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_default);

        try {
            File file = new File(path);
            if (file.exists()) {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                try {
                    retr.setDataSource(context, Uri.parse(path));
                    // getFrameAtTime takes microseconds, so this tries 150, 300 and so on up to
                    // 900 µs and keeps the first frame returned.
                    for (int i = 1; i <= 6; i++) {
                        tempBitmap = retr.getFrameAtTime(i * 150, MediaMetadataRetriever.OPTION_CLOSEST);
                        if (tempBitmap != null) {
                            break;
                        }
                    }
                } finally {
                    // release frees the native retriever even when setDataSource or a frame grab
                    // throws.
                    retr.release();
                }
            }
        } catch (Exception e) {
            OLogger.d(TAG, "video load error");
        }
        if (tempBitmap == null) {
            OLogger.w(TAG, "createSpecifyBitmapFromVideo tempBitmap is null.");
            return null;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Only the later decodeByteArray fills outWidth and outHeight, which the crop below reads.
        opts.inSampleSize = computeSampleSize(opts, -1, 128 * 128);
        opts.inJustDecodeBounds = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compressing to PNG and decoding again yields a new bitmap through BitmapFactory, with
        // opts recording its size.
        tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        Bitmap tmpbmps = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, opts);
        if (tmpbmps == null) {
            return null;
        }
        // Every call writes and deletes the same temp.png in the external cache, so the lock on
        // ImageUtil.class keeps concurrent callers from overwriting each other's file.
        synchronized (ImageUtil.class) {
            String tempPath = context.getExternalCacheDir() + "/temp.png";
            OLogger.d(TAG, "tempPath = " + tempPath);
            saveBitmap(tmpbmps, tempPath);
            // Half the shorter side, offset by half the difference on the longer axis: a 1920 by
            // 1080 frame gives size 540, x 420 and y 0, with a scale of 120 / 540.
            int size = (opts.outWidth > opts.outHeight ? opts.outHeight : opts.outWidth) / 2; //半长宽裁剪较短的一边
            int x = (opts.outWidth - opts.outHeight) / 2;
            int y = (opts.outHeight - opts.outWidth) / 2;
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }
            Matrix matrix = new Matrix();
            float scaleSize = 120f / size;
            matrix.setScale(scaleSize, scaleSize);
            // The rotation is looked up by the temp file's path in MediaStore, so it is non-zero
            // only if that path has an indexed entry.
            int degree = getImageRotation(context, tempPath);
            if (degree > 0) {
                matrix.postRotate(degree);
            }
            if ((new File(tempPath)).exists()) {
                (new File(tempPath)).delete();
            }
            Bitmap resizeBmp = null;
            try {
                resizeBmp = Bitmap.createBitmap(tmpbmps, x, y, size, size, matrix, true);
            } catch (IllegalArgumentException e) {
                OLogger.e(TAG, "createSpecifyBitmapFromVideo Bitmap.createBitmap exception: " + e.getMessage());
                e.printStackTrace();
            }
            return resizeBmp;
        }
    }

    /****************************************************************************************************************************************
     * 功能描述 : 计算图片采样率，减小图片大小，避免OOM
     ****************************************************************************************************************************************/
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Worked numbers: an initial size of 13 gives 16, 7 gives 8, and anything below 2 gives 1.
        roundedSize = 1;
        while (roundedSize < initialSize) {
            roundedSize <<= 1;
        }
        return roundedSize;
    }

    /****************************************************************************************************************************************
     * 功能描述 : 根据最小边长和最大像素数计算初始采样率
     ****************************************************************************************************************************************/
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
                                                int maxNumOfPixels) {
        double w = options.outWidth;                                              //获取宽度
        double h = options.outHeight;                                             //获取高度
        int lowerBound;
        // A value of -1 means no pixel cap; otherwise the lower bound is the smallest ratio that
        // fits the pixel count, since the pixel count shrinks with the square of the ratio.
        if (maxNumOfPixels == -1) {
            lowerBound = 1;
        } else {
            lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        }

        int upperBound;
        // A value of -1 means no side limit, and 128 is used. Otherwise the bound is the ratio
        // that keeps both sides at least minSideLength, which is 0 for images smaller than that.
        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        }

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both limits off the ratio is 1; with only the pixel cap, as both callers here pass,
        // it is the lower bound.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }


    /**
     * 获取图像的角度，根据路径查询数据库获取角度信息
     *
     * @param context
     * @param data    图片路径
     * @return 图片角度
     */
    private static int getImageRotation(Context context, String data) {
        int angle = 0;
        if (TextUtils.isEmpty(data) || context == null) {
            return angle;
        }

        Cursor cursor = null;
        try {
            String where = MediaStore.Images.Media.DATA + " = ?";
            // Matches the exact file path in the DATA column of external images; a missing row, a
            // null cursor or any exception leaves the angle at 0.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where, new String[]{data}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int angleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                angle = cursor.getInt(angleIndex);
            }
        } catch (Exception e) {
            OLogger.e(TAG, "getImageRotation, exception:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return angle;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
