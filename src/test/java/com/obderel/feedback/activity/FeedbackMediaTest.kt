/*
 * Runs the form's picture and video grids against a content provider registered under the
 * MediaStore authority, files written to the app's files dir, and video metadata fed to
 * ShadowMediaMetadataRetriever. pick taps a grid's add tile, captures the gallery request and
 * answers it with a ClipData of uris; for video requests it also waits for the background load to
 * finish. tap sends real down and up touch events, so the grid's own click handling decides
 * between opening an item and its delete mark. The checks cover permission denial, a missing
 * gallery, duplicates, wrong media type, the per-grid counts, video refusals, the viewer and
 * deletion.
 */
package com.obderel.feedback.activity

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.GridView
import android.widget.ImageView
import com.obderel.feedback.R
import com.obderel.feedback.activity.FormStart.form
import com.obderel.feedback.activity.FormStart.idle
import com.obderel.feedback.activity.FormStart.v
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/** Pictures and videos from the gallery: path from the picked uri, thumbnail, delete, limits. */
@RunWith(RobolectricTestRunner::class)
class FeedbackMediaTest {

    /** The media store as the gallery hands out its items: content uris whose `_data` is the file. */
    class MediaStandIn : ContentProvider() {
        private val files = ArrayList<String>()

        fun add(file: File): Uri {
            files.add(file.path)
            return Uri.parse("content://media/external/images/media/${files.size}")
        }

        /**
         * Answers both ways a path may be looked up: by the numeric id in the uri's last segment,
         * or, when there is none, by matching stored paths against the selection args. Every row
         * reports orientation 0.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA, MediaStore.Images.Media.ORIENTATION))
            val id = uri.lastPathSegment?.toIntOrNull()
            // For .../media/1 only index 0 matches; an id with no file, such as 99, yields an
            // empty cursor.
            files.filterIndexed { i, path -> if (id != null) i + 1 == id else args?.contains(path) == true }
                .forEach { cursor.addRow(arrayOf(it, 0)) }
            return cursor
        }

        /**
         * The remaining overrides do nothing, since the tests only query this provider.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var media: MediaStandIn

    @Before
    fun gallery() {
        media = Robolectric.setupContentProvider(MediaStandIn::class.java, MediaStore.AUTHORITY)
    }

    private fun picture(name: String) = File(app.filesDir, name).apply {
        // A real 160x120 PNG is written, so the form has an image it can decode into a thumbnail.
        outputStream().use { Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** A file the media framework reads as a video of [ms] milliseconds, [bytes] long. */
    private fun video(name: String, ms: Int, bytes: Long = 1024) = File(app.filesDir, name).apply {
        // setLength gives the file its byte size without writing content; the size check reads
        // that length, while duration and a frame come from the retriever shadow.
        RandomAccessFile(this, "rw").use { it.setLength(bytes) }
        // The shadow keys metadata by data source, here built from the file's path as a uri.
        val source = DataSource.toDataSource(app, Uri.parse(path))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "$ms")
        // A 64x48 frame at time 150 gives the form a bitmap to use as the video thumbnail.
        ShadowMediaMetadataRetriever.addFrame(source, 150, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
    }

    /**
     * Both media sections contain a GridView with the same id, so the search starts from the
     * section's own view.
     */
    private fun grid(form: Activity, id: Int) = form.v<View>(id).findViewById<GridView>(R.id.gd_problem_screen_shots)!!

    /** Taps the add tile and answers the gallery request with [uris]; returns the request. */
    private fun pick(form: Activity, grid: GridView, vararg uris: Uri): Intent {
        // The add tile is the adapter's last item.
        tap(grid, grid.adapter.count - 1)
        val request = shadowOf(form).nextStartedActivityForResult.intent
        // The first uri starts the clip, and each further uri is appended as its own item.
        val clip = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        // Video results are loaded on AsyncTask's pool, outside the looper, so the pool's
        // completed count is noted before the result is delivered. The loop below polls until that
        // count grows, giving up after 5 seconds, and image requests skip the wait.
        val tasks = AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor
        val done = tasks.completedTaskCount
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, Intent().apply { clipData = clip })
        // videos load in the loading dialog's background task
        val until = System.currentTimeMillis() + 5000
        while (request.type == "video/*" && tasks.completedTaskCount == done && System.currentTimeMillis() < until) Thread.sleep(10)
        // The background task's result is posted back to the main thread, so the looper is idled
        // before returning.
        idle()
        return request
    }

    /**
     * getView with no recycled view builds a fresh item, and the background of its ImageView holds
     * the thumbnail.
     */
    private fun thumbnail(grid: GridView, i: Int) = grid.adapter.getView(i, null, grid).findViewById<ImageView>(R.id.grid_item)!!.background

    @Test
    fun attachPictures() {
        val form = form()
        val grid = grid(form, R.id.image_item_custom_gird)
        // With no media permission granted, the first tap asks for it through the permission
        // request activity rather than opening the gallery.
        grid.performItemClick(null, 0, 0)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(form).nextStartedActivityForResult.intent.action)
        // A denied answer to the form's permission request ends in the storage failure toast.
        form.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.READ_MEDIA_IMAGES), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(form.getString(R.string.msg_request_storage_failed), ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // no gallery on the device
        shadowOf(app).checkActivities(true)
        grid.performItemClick(null, 0, 0)
        assertEquals(form.getString(R.string.msg_request_gallery_failed), ShadowToast.getTextOfLatestToast())
        shadowOf(app).checkActivities(false)

        val shot = picture("shot.png")
        val request = pick(form, grid, media.add(shot))
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        assertEquals("com.android.gallery3d", request.`package`)
        // max_get_content is how many pictures may still be added: 5 with none attached.
        assertEquals(5, request.getIntExtra("max_get_content", 0))
        assertEquals(listOf(shot.path), form.mFeedbackActivityState.images)
        // One picture plus the add tile gives two grid items.
        assertEquals(2, grid.adapter.count)
        assertTrue(thumbnail(grid, 0) is BitmapDrawable)

        // The same file given as a file uri counts as a duplicate, even though it first came in as
        // a content uri.
        pick(form, grid, Uri.fromFile(shot))
        assertEquals(form.getString(R.string.msg_added_file_repeat), ShadowToast.getTextOfLatestToast())
        // A video offered to the picture grid is refused, and the list keeps its single entry.
        pick(form, grid, Uri.fromFile(video("clip.mp4", 5000)))
        assertEquals(form.getString(R.string.only_image_format_support), ShadowToast.getTextOfLatestToast())
        assertEquals(1, form.mFeedbackActivityState.images.size)

        // one after another through the add tile, on screen up to the limit
        val four = (1..4).map { picture("p$it.png").path }
        // With one picture attached, the n-th of the four picks asks for 4 - n more: 4, 3, 2, then
        // 1.
        four.forEachIndexed { n, path -> assertEquals(4 - n, pick(form, grid, Uri.fromFile(File(path))).getIntExtra("max_get_content", 0)) }
        assertEquals(listOf(shot.path) + four, form.mFeedbackActivityState.images)
        // no add tile past the limit
        assertEquals(5, grid.adapter.count)

        // Item 1 is the first of the four; deleting it leaves four pictures plus the returning add
        // tile, so the count stays 5.
        tap(grid, 1, R.id.grid_del)
        assertEquals(listOf(shot.path) + four.drop(1), form.mFeedbackActivityState.images)
        assertEquals(5, grid.adapter.count)
        // the tap did not open the picture instead; a tap on the picture does
        assertTrue(generateSequence { shadowOf(form).nextStartedActivity }.none { it.action == Intent.ACTION_VIEW })
        grid.performItemClick(null, 0, 0)
        val viewer = shadowOf(form).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("image/*", viewer.type)
        assertEquals("com.obderel.feedback.fileprovider", viewer.data!!.authority)
    }

    /** A finger on the [i]th item of the laid-out grid, or on its view [mark]; the item must be within the grid. */
    private fun tap(grid: GridView, i: Int, mark: Int = View.NO_ID) {
        // getChildAt counts laid-out children, so i matches the adapter position only while the
        // grid is unscrolled. A cut-off item would not take a tap at its center, hence the
        // assertion.
        val item = grid.getChildAt(i)
        assertTrue("item $i is cut off", item != null && item.bottom <= grid.height)
        // With no mark, or when the item lacks it, the whole item is the target.
        val target = item.findViewById<View>(mark) ?: item
        // The target's bounds are mapped into grid coordinates, so both events land at its center.
        val at = Rect(0, 0, target.width, target.height).also { grid.offsetDescendantRectToMyCoords(target, it) }
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.exactCenterX(), at.exactCenterY(), 0))
            // the grid's click follows the pressed state
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration().toLong()))
        }
    }

    @Test
    fun attachVideos() {
        // Permissions are granted up front, so the first tap goes straight to the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val form = form()
        val grid = grid(form, R.id.video_item_custom_gird)
        val clip = video("clip.mp4", 5000)
        val request = pick(form, grid, Uri.fromFile(clip))
        assertEquals("video/*", request.type)
        // The video grid asks for one video at a time.
        assertEquals(1, request.getIntExtra("max_get_content", 0))
        assertEquals(listOf(clip.path), form.mFeedbackActivityState.videos)
        assertTrue(thumbnail(grid, 0) is BitmapDrawable)

        // Each uri meets its own refusal: the same clip again, a picture, a three-minute video, a
        // 101 MiB video, a file never created, and a content id the provider has no row for.
        val cases = mapOf(
            Uri.fromFile(clip) to R.string.video_load_agin,
            Uri.fromFile(picture("shot.png")) to R.string.only_video_format_support,
            Uri.fromFile(video("long.mp4", 3 * 60 * 1000)) to R.string.video_time_limited,
            Uri.fromFile(video("big.mp4", 5000, 101L * 1024 * 1024)) to R.string.video_size_limited,
            Uri.fromFile(File(app.filesDir, "gone.mp4")) to R.string.video_no_load,
            Uri.parse("content://media/external/video/media/99") to R.string.video_catch_error)
        for ((uri, message) in cases) {
            pick(form, grid, uri)
            assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast())
        }
        // None of the refused uris is added.
        assertEquals(1, form.mFeedbackActivityState.videos.size)

        // Item 0 is the video, and its delete mark empties the list.
        tap(grid, 0, R.id.grid_del)
        assertEquals(0, form.mFeedbackActivityState.videos.size)
    }
}
