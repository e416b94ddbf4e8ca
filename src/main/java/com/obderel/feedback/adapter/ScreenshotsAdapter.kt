/*
 * Shows screenshot thumbnails from file paths in a grid, followed by an add tile passed to
 * FooterAdapter as the footer. Decoded bitmaps are cached per path behind soft references, so
 * memory pressure may clear them and the next bind decodes the file again. update prunes the cache
 * to the new paths, swaps the list and notifies the grid. A thumbnail's delete button only reports
 * its position to the callback, so the caller must pass the shortened list back through update.
 */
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

class ScreenshotsAdapter(
    private val mContext: Context,
    private var mImages: List<String>,
    val mCallback: ScreenshotDeleteCallback,
) : FooterAdapter(
    // The grid's item click takes the add tile's tap: its button neither keeps the touch nor focus.
    BtAddBinding.inflate(LayoutInflater.from(mContext)).apply {
        gridItem.isClickable = false
        gridItem.isFocusable = false
    }.root
) {
    // A concurrent map from path to softly held bitmap. An entry whose reference has been cleared
    // is removed when that path is next bound.
    private val mImageCache: MutableMap<String, SoftReference<Bitmap>> = ConcurrentHashMap()

    @Keep
    interface ScreenshotDeleteCallback {
        fun onDeleteImageRequested(index: Int)
    }

    fun update(images: List<String>) {
        // Drops cache entries for paths that are gone: with a and b cached and a new list of b and
        // c, a is dropped and c is decoded on its first bind.
        mImageCache.entries.removeIf { entry: MutableMap.MutableEntry<String, SoftReference<Bitmap>> ->
            images.none { it == entry.key }
        }

        mImages = images
        notifyDataSetChanged()
    }

    override fun getCountF(): Int {
        return mImages.size
    }

    // Returns null for every position, the footer included.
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
                // Rebinds a recycled image row; FooterAdapter has already turned a recycled footer
                // into null before this method.
                ViewImageListItemBinding.bind(convertView)
            }
        initView(view, position)
        view.root.isLongClickable = false
        return view.root
    }

    private fun initView(viewHolder: ViewImageListItemBinding, position: Int) {
        val path = mImages[position]
        var image: Bitmap? = null
        if (path != null && mImageCache.containsKey(path)) {
            val cacheImage = mImageCache[path]
            // If the soft reference was cleared, the stale entry is removed and the bitmap is
            // decoded again below.
            if (cacheImage?.get() != null) {
                image = cacheImage.get()
            } else {
                mImageCache.remove(path)
            }
        }
        if (image == null) {
            image = ImageUtil.createSpecifyBitmap(mContext, path, "image")
            // A null decode caches nothing and leaves the tile without a background, so the next
            // bind tries to decode again.
            if (image != null) {
                val softReference = SoftReference(image)
                mImageCache[path] = softReference
            }
        }
        viewHolder.gridItem.background =
            if (image == null) null else BitmapDrawable(
                mContext.resources,
                image
            )

        viewHolder.gridDel.visibility = View.VISIBLE
        viewHolder.gridDel.tag = position

        // The listener is set again on each bind, so a recycled row reports its current position
        // rather than the one it was first bound to.
        viewHolder.gridDel.setOnClickListener {
            mCallback.onDeleteImageRequested(position)
        }
    }
}
