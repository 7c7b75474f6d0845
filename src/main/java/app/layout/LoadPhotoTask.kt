/*
 * Runs one of three jobs chosen by kind, and each constructor fixes what owner and item are cast
 * to. Kind 0 waits by reposting itself on the list until item animations stop and every handler is
 * finished, then dispatches the view holder once. Kind 1 loads one photo and caches it; any other
 * kind loads several urls and merges them into one cached cover. Both loading kinds check for a
 * changed view twice, before loading and again before posting an ImageLoadTask to the UI thread,
 * so a late result is cached but not shown in a view that has moved on.
 */
package app.layout

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.widget.ImageView
import app.image.ImageLoadTask
import app.image.ImageLoader
import app.loading.LoadingDialog

/**
 * The fields are typed Any so that both constructors can share them; run casts them back according
 * to kind.
 */
class LoadPhotoTask : Runnable {
    val kind: Int
    val owner: Any
    val item: Any

    constructor(owner: CreatePlaylistListener, holder: NewPlaylistHandler, position: Int) {
        this.kind = 0
        this.owner = owner
        item = holder
    }

    /**
     * Kind 1 expects photoToLoad to be a LoadingDialog with String key and url, since run casts
     * them that way.
     */
    constructor(imageLoader: ImageLoader, photoToLoad: Any, kind: Int) {
        this.kind = kind
        owner = imageLoader
        item = photoToLoad
    }

    override fun run() {
        when (kind) {
            0 -> {
                with(owner as CreatePlaylistListener) {
                    val list = recyclerView

                    // If the list is null, the check on it fails or the handler is cancelled, the
                    // task ends without reposting.
                    if (null != list && list.s) {
                        val handler = item as NewPlaylistHandler
                        if (!handler.cancelled) {
                            with(handler.viewHolder) {
                                // A null owning view or a result of -1 also ends the task here,
                                // with nothing dispatched or reposted.
                                if ((ownerRecyclerView?.I(this) ?: -1) != -1) {
                                    val animator = list.itemAnimator
                                    if (animator == null || !animator.isRunning()) {
                                        // Hand the item on only when every pending handler has finished
                                        var allFinished = true
                                        for (j in handlers.indices) {
                                            if (!(handlers[j] as NewPlaylistHandler).finished) {
                                                allFinished = false
                                                break
                                            }
                                        }
                                        if (allFinished) {
                                            callback.dispatch(this)
                                            return
                                        }
                                    }
                                    // Reached while animations run or a handler is unfinished, so
                                    // the same check repeats later from the list's message queue.
                                    list.post(this@LoadPhotoTask)
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                val imageLoader = owner as ImageLoader
                val photoToLoad = item as LoadingDialog
                if (!imageLoader.isPhotoViewChanged(photoToLoad)) {
                    // A null bitmap ends the task with nothing cached or shown.
                    val bitmap = imageLoader.loadBitmap(photoToLoad.key as String, photoToLoad.url as String, photoToLoad.flag) ?: return
                    // Caching happens before the second check, so the bitmap stays available under
                    // its key even if the view has moved on.
                    imageLoader.memoryCache.put(bitmap, photoToLoad.key as String)

                    if (!imageLoader.isPhotoViewChanged(photoToLoad)) {
                        val bd = ImageLoadTask(imageLoader, bitmap, photoToLoad)
                        val activity = (photoToLoad.imageView as ImageView).context as Activity
                        activity.runOnUiThread(bd)
                    }
                }
            }
            else -> {
                val imageLoader = owner as ImageLoader
                val ph = item as LoadingDialog

                if (!imageLoader.isImageViewReused(ph)) {
                    val loadedBitmaps = ArrayList<Bitmap?>()

                    for (x in 0 until ph.urls.size) {
                        // Each part has its own key, made of the holder key, a fixed suffix and
                        // the index. Failed parts stay as null entries so indices still match grid
                        // cells.
                        val bm = imageLoader.loadBitmap(ph.key + "asdasd" + x, ph.urls[x], false)

                        loadedBitmaps.add(bm)
                    }
                    // When no part loaded, the view keeps its default cover and nothing is cached.
                    if (loadedBitmaps.all { it == null }) return

                    val paint = Paint()
                    paint.isAntiAlias = true
                    paint.isFilterBitmap = true
                    paint.isDither = true
                    // Combines the loaded images into one 300x300 bitmap: a 2x2 grid, or the first one alone
                    val collectedBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(collectedBitmap)

                    // With four or more parts, the first four fill the quadrants, any extras are
                    // dropped and a null part leaves its quadrant blank. With three urls, only
                    // part 0 is drawn, stretched to 300x300.
                    if (4 <= loadedBitmaps.size) {
                        loadedBitmaps[0]?.let { canvas.drawBitmap(it, null, RectF(0f, 0f, 150f, 150f), paint) }
                        loadedBitmaps[1]?.let { canvas.drawBitmap(it, null, RectF(150f, 0f, 300f, 150f), paint) }
                        loadedBitmaps[2]?.let { canvas.drawBitmap(it, null, RectF(0f, 150f, 150f, 300f), paint) }
                        loadedBitmaps[3]?.let { canvas.drawBitmap(it, null, RectF(150f, 150f, 300f, 300f), paint) }
                    } else {
                        loadedBitmaps.getOrNull(0)?.let { canvas.drawBitmap(it, null, RectF(0f, 0f, 300f, 300f), paint) }
                    }

                    // The parts are recycled once drawn because only the merged bitmap is kept.
                    for (bitmap in loadedBitmaps)
                        bitmap?.recycle()

                    imageLoader.memoryCache.put(collectedBitmap, ph.key)

                    if (!imageLoader.isImageViewReused(ph)) {
                        val bd = ImageLoadTask(imageLoader, collectedBitmap, ph, 1)
                        val activity = ph.imageView.context as Activity
                        activity.runOnUiThread(bd)
                    }
                }
            }
        }
    }
}

// The photo holder's cache key under the name the kinds above read; a reused view is one that
// shows another photo by now.
private val LoadingDialog.key get() = id
private fun ImageLoader.isImageViewReused(photo: LoadingDialog) = isPhotoViewChanged(photo)
