package com.obderel.feedback.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import com.obderel.feedback.databinding.BtAddBinding
import com.obderel.feedback.databinding.ViewImageListItemBinding
import com.obderel.feedback.util.ImageUtil
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Video thumbnails, each with the play mark, followed by an add button as the footer. Twin of
 * ScreenshotsAdapter.
 */
class VideosAdapter(
    private val mContext: Context,
    private var mVideos: List<String>,
    val mCallback: VideoDeleteCallback,
) : FooterAdapter(
    // The grid's item click takes the add tile's tap: its button neither keeps the touch nor focus.
    BtAddBinding.inflate(LayoutInflater.from(mContext)).apply {
        gridItem.isClickable = false
        gridItem.isFocusable = false
    }.root
) {
    private val mImageCache: MutableMap<String, SoftReference<Bitmap>> = ConcurrentHashMap()

    @Keep
    interface VideoDeleteCallback {
        fun onDeleteVideoRequested(index: Int)
    }

    fun update(videos: List<String>) {
        mImageCache.entries.removeIf { entry: MutableMap.MutableEntry<String, SoftReference<Bitmap>> ->
            videos.none { it == entry.key }
        }

        mVideos = videos
        notifyDataSetChanged()
    }

    /**
     * Decodes the thumbnail ahead of binding (on the caller's thread) and keeps it.
     */
    fun updateImageCache(path: String?) {
        if (path == null) return
        val image = ImageUtil.createSpecifyBitmap(mContext, path, "video") ?: return
        mImageCache[path] = SoftReference(image)
    }

    override fun getCountF(): Int {
        return mVideos.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getViewF(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: ViewImageListItemBinding =
            if (convertView == null) {
                ViewImageListItemBinding.inflate(
                    LayoutInflater.from(mContext)
                )
            } else {
                ViewImageListItemBinding.bind(convertView)
            }
        initView(view, position)
        view.root.isLongClickable = false
        return view.root
    }

    private fun initView(viewHolder: ViewImageListItemBinding, position: Int) {
        val path = mVideos[position]
        var image: Bitmap? = mImageCache[path]?.get()
        if (image == null) {
            mImageCache.remove(path)
            image = ImageUtil.createSpecifyBitmap(mContext, path, "video")
            if (image != null) {
                mImageCache[path] = SoftReference(image)
            }
        }
        viewHolder.gridItem.background =
            if (image == null) null else BitmapDrawable(
                mContext.resources,
                image
            )
        viewHolder.videoPlay.visibility = View.VISIBLE

        viewHolder.gridDel.visibility = View.VISIBLE
        viewHolder.gridDel.tag = position

        viewHolder.gridDel.setOnClickListener {
            mCallback.onDeleteVideoRequested(position)
        }
    }
}
