/*
 * Shows image and video thumbnails in a grid as rounded-corner bitmaps, adding a dimmed overlay
 * and a play icon for videos. Thumbnails come from a shared LruCache keyed by path. On a miss, the
 * view shows a static placeholder while LoadMediaHandler decodes the bitmap on a ThreadManager
 * thread, caches it and posts the position back to the main thread. That position's row is then
 * rebound if it is still on screen, and this time it finds the bitmap in the cache. Tapping a
 * thumbnail hands its item to MediaRequestCallback.
 */
package com.obderel.feedback.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.obderel.feedback.R;
import com.obderel.feedback.ThreadManager;
import com.obderel.feedback.util.ImageUtil;
import com.obderel.feedback.util.OLogger;
import com.obderel.feedback.widget.RoundRectImageView;

import java.util.List;

public class MediaItemAdapter extends BaseAdapter {
    private static final String TAG = MediaItemAdapter.class.getSimpleName();
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final LruCache<String, Bitmap> mImageCache;
    private final LoadMediaHandler mLoadMediaHandler;
    private final AbsListView mAbsListView;
    private List<MediaItem> mMedias;
    private MediaRequestCallback mCallback;

    public interface MediaRequestCallback{
        void onPreviewMediaRequested(MediaItem item);
    }

    /**
     * The placeholders are decoded once and shared by all adapter instances. They are also stored
     * in the cache for paths that fail to decode.
     */
    private static Bitmap sImageDefault;
    private static Bitmap sVideoDefault;

    public MediaItemAdapter(Context context, AbsListView gridView, LruCache<String, Bitmap> cache, List<MediaItem> medias, MediaRequestCallback callBack) {
        mContext = context;
        mAbsListView = gridView;
        mLayoutInflater = LayoutInflater.from(context);
        mImageCache = cache;
        mLoadMediaHandler = new LoadMediaHandler();
        mMedias = medias;
        mCallback = callBack;
    }

    @Override
    public int getCount() {
        return mMedias.size();
    }

    @Override
    public Object getItem(int position) {
        return mMedias.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MediaViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.view_media_item, null);
            RoundRectImageView imageView = (RoundRectImageView) convertView.findViewById(R.id.imageView1);
            RoundRectImageView imageViewAssist = (RoundRectImageView) convertView.findViewById(R.id.imageView1_assist);
            ImageView videoPlay = convertView.findViewById(R.id.video_play);
            viewHolder = new MediaViewHolder(imageView, imageViewAssist, videoPlay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MediaViewHolder) convertView.getTag();
        }

        initView(viewHolder, position);

        return convertView;
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though messages are
     * sent from pool threads.
     */
    private class LoadMediaHandler extends Handler{
        private static final int LOAD_MEDIA_SUCCESS = 1000;
        private static final int LOAD_MEDIA_FAILED = 1001;

        public LoadMediaHandler(){
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case LOAD_MEDIA_SUCCESS:
                    // Failure messages are ignored. The placeholder already drawn stays, and the
                    // cache now holds the placeholder for that path, so later binds do not queue
                    // another load.
                    notifyDataSetChanged(msg.arg1);
                    break;
                default:
                    break;
            }
        }

        public void loadMediaSync(MediaItem task, int position){

            // The decode runs on a ThreadManager pool thread, and the result returns through
            // sendMessage to this handler.
            ThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    LoadMediaReply reply = load(task);
                    Message ui = Message.obtain();
                    if(reply.bitmap == null){
                        OLogger.e(TAG, "load bitmap failed. task path = " + task.path);
                        ui.what = LOAD_MEDIA_FAILED;
                    }else{
                        ui.what = LOAD_MEDIA_SUCCESS;
                    }
                    // arg1 carries the position that asked for the load, so handleMessage can
                    // rebind just that row.
                    ui.arg1 = position;
                    ui.obj = reply;
                    sendMessage(ui);
                }
            });
        }

        /**
         * Synchronized on the handler, so decodes run one at a time. A path queued twice by
         * repeated binds finds the cached bitmap on its second run instead of decoding again.
         */
        private synchronized LoadMediaReply load(MediaItem task){
            Bitmap bitmap = mImageCache.get(task.path);
            if(bitmap == null){
                if(task.type == MediaItem.MediaType.IMAGE){
                    bitmap = ImageUtil.createSpecifyBitmap(mContext,task.path, "image");
                }else if(task.type == MediaItem.MediaType.VIDEO){
                    bitmap = ImageUtil.createSpecifyBitmap(mContext,task.path, "video");
                }
                if(bitmap != null){
                    mImageCache.put(task.path, bitmap);
                }else{
                    if(task.type == MediaItem.MediaType.IMAGE){
                        mImageCache.put(task.path, getImageDefault(mContext));
                    }else if(task.type == MediaItem.MediaType.VIDEO){
                        mImageCache.put(task.path, getVideoDefault(mContext));
                    }
                }
            }

            // A cache hit returns the cached bitmap. After a failed decode, the reply holds null
            // while the cache holds the placeholder, and that null is what makes the worker send
            // LOAD_MEDIA_FAILED.
            return new LoadMediaReply(task.path, bitmap);
        }

        class LoadMediaReply{
            String path;
            Bitmap bitmap;

            public LoadMediaReply(String path, Bitmap bitmap){
                this.path = path;
                this.bitmap = bitmap;
            }
        }
    }

    private class MediaViewHolder {
        RoundRectImageView imageView;
        RoundRectImageView imageViewAssist;
        ImageView videoPlay;

        MediaViewHolder(RoundRectImageView imageView, RoundRectImageView imageViewAssist, ImageView videoPlay) {
            this.imageView = imageView;
            this.imageViewAssist = imageViewAssist;
            this.videoPlay = videoPlay;
        }
    }

    public static class MediaItem {
        public enum MediaType {
            IMAGE, VIDEO
        }

        public MediaType type;
        public String path;

        public MediaItem(MediaType type, String path) {
            this.type = type;
            this.path = path;
        }
    }

    private void notifyDataSetChanged(int position){
        // Visible positions map to child indexes by offset. For example, with positions 12 to 20
        // on screen, position 15 is child 3. Rows outside that range are skipped, because they
        // bind from the cache when scrolled into view.
        int firstPosition = mAbsListView.getFirstVisiblePosition();
        int lastPosition = mAbsListView.getLastVisiblePosition();

        if (position >= firstPosition && position <= lastPosition) {
            View view = mAbsListView.getChildAt(position - firstPosition);
            // Passing the existing child as convertView makes getView reuse its holder and redraw
            // it in place without inflating.
            getView(position, view, mAbsListView);
        }
    }

    private void initView(MediaViewHolder viewHolder, int position){
        final MediaItem item = mMedias.get(position);
        viewHolder.imageView.setBackgroundResource(android.R.color.transparent);
        Bitmap bitmap = mImageCache.get(item.path);
        // Each bind that misses queues its own load, so a row bound several times before its
        // decode finishes queues several loads.
        if(bitmap == null){
            //先发起异步读数据的请求
            mLoadMediaHandler.loadMediaSync(item, position);
            //显示默认的图标
            if(item.type == MediaItem.MediaType.IMAGE){
                bitmap = getImageDefault(mContext);
            }else{
                bitmap = getVideoDefault(mContext);
            }
        }
        // The corner radius is 4 dp, converted to pixels for the screen density.
        viewHolder.imageView.setBackground(new BitmapDrawable(ImageUtil.getRoundBitmapByShader(mContext, bitmap, ImageUtil.dip2px(mContext, 4.0F))));

        if(item.type == MediaItem.MediaType.VIDEO){
            viewHolder.imageViewAssist.setVisibility(View.VISIBLE);
            viewHolder.imageViewAssist.setBackgroundResource(R.drawable.video_dim_round);
            viewHolder.videoPlay.setVisibility(View.VISIBLE);
            viewHolder.videoPlay.setBackgroundResource(R.drawable.video_play_icon);
        }else{
            viewHolder.imageViewAssist.setVisibility(View.GONE);
            viewHolder.videoPlay.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled view reports the item it now shows.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onPreviewMediaRequested(item);
            }
        });
    }

    private static Bitmap getImageDefault(Context context){
        // Lazy and unsynchronized, it decodes on the calling thread: the UI thread from initView
        // or a pool thread from load.
        if(sImageDefault == null){
            sImageDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_default);
        }

        return sImageDefault;
    }

    private static Bitmap getVideoDefault(Context context){
        if(sVideoDefault == null){
            sVideoDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_default);
        }

        return sVideoDefault;
    }
}
