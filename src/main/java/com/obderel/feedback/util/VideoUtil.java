/*
 * Reads video facts through MediaMetadataRetriever, parsing the path as a Uri. isVideoFile returns
 * false on any exception or when the has-video key is missing. getVideoTime lets exceptions
 * propagate. Both methods release the retriever in a finally block through releaseQuietly, which
 * ignores errors. Existence and size checks delegate to file utilities.
 */
package com.obderel.feedback.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;

public class VideoUtil {
    public static boolean isVideoExists(String path) {
        return FileUtil.isFileExists(path);
    }

    public static boolean isVideoFile(Context context, String path) {
        MediaMetadataRetriever media = null;
        try {
            media = new MediaMetadataRetriever();
            Uri uri = Uri.parse(path);
            media.setDataSource(context, uri);
            String hasVideo = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            // The has-video key is set only when the source has a video track, so a null value
            // means audio-only or unknown media.
            if (hasVideo == null) return false;
        } catch (Exception e) {
            return false;
        } finally {
            releaseQuietly(media);
        }
        return true;
    }

    /**
     * Release errors are swallowed so they cannot replace the method's result or its original
     * exception.
     */
    private static void releaseQuietly(MediaMetadataRetriever media) {
        if (media == null) return;
        try {
            media.release();
        } catch (Exception ignored) {
        }
    }

    public static int getVideoTime(Context context, String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.parse(path);
            media.setDataSource(context, uri);
            String duration_Str = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds; for example "12345" becomes 12345. A missing value
            // makes parseFloat throw, and the exception reaches the caller.
            float duration = Float.parseFloat(duration_Str);
            return (int) duration;
        } finally {
            releaseQuietly(media);
        }
    }

    public static long getVideoSize(String path) {
        return com.obderel.evvanix.util.FileUtil.getFileSize(new File(path));
    }
}
