/*
 * Loads bitmaps for ImageViews from a memory cache, two on-disk thumbnail folders, embedded audio
 * art or HTTPS, and queues misses on a two-thread executor as LoadPhotoTask jobs. Each display
 * method first records in imageViews which key the view wants now. It then shows a cached bitmap
 * or a placeholder at once, or queues a task. isPhotoViewChanged lets a running task compare its
 * LoadingDialog against that map. loadBitmap is the blocking fetch the tasks can use. The
 * placeholder field is shared and is overwritten by every call that passes a stub.
 */
package app.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.widget.ImageView
import app.core.ApiCaller
import app.loading.LoadingDialog
import app.layout.LoadPhotoTask
import java.io.File
import java.net.URL
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

class ImageLoader(private val context: Context) {
    @JvmField
    var placeholder: Drawable? = null
    /**
     * When true, cache hits in displayImageUrl and displayCachedImage send an
     * ACTION_LOADING_BIG_IMAGE broadcast carrying the key; the url fallback and queued loads send
     * none from here.
     */
    var showLoadingBroadcasts = false
    val memoryCache = BitmapLruCache()
    val memCache: BitmapLruCache get() = memoryCache
    /**
     * Maps each view to the key it should show now. Weak keys let dropped views fall out. The map
     * is synchronized because executor threads read it through isPhotoViewChanged while the UI
     * thread writes it.
     */
    private val imageViews = Collections.synchronizedMap(WeakHashMap<ImageView?, String?>())
    private lateinit var executor: ExecutorService
    private var sslContext: SSLContext? = null
    private val thumbsDir: File
    val smthumbs: ThumbnailLoader

    init {
        // With two threads, at most two LoadPhotoTask jobs run at once; the rest wait in the
        // pool's queue.
        executor = Executors.newFixedThreadPool(2)
        // Thumbnails go in filesDir/audios/thumbs, created if missing. Only if that throws does
        // thumbsDir fall back to cacheDir/thumbs, which is not created here.
        thumbsDir = try {
            val audios = File(context.filesDir, "audios")
            if (!audios.exists()) audios.mkdirs()
            val thumbs = File(audios, "thumbs")
            if (!thumbs.exists()) thumbs.mkdir()
            thumbs
        } catch (e: Exception) {
            e.printStackTrace()
            val thumbs = File(context.cacheDir, "thumbs")
            thumbs.absoluteFile
        }
        this.smthumbs = ThumbnailLoader(context)
        // If the context can't be built, sslContext stays null and loadBitmap leaves the default
        // socket factory as it is.
        try {
            sslContext = SSLContext.getInstance("SSL")
            sslContext?.init(null, null, SecureRandom())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
    }

    /**
     * The view is registered under id before any early return, so a task still running for an
     * earlier id sees the change. An id of "-1" only shows the stub. On a memory miss the stub is
     * shown and a task is queued with id as the cache key and url as the source.
     */
    fun displayImageUrl(stub: Drawable?, imageView: ImageView, url: String, id: String) {
        placeholder = stub
        imageView.setTag(id)
        val imageViews = imageViews
        imageViews.put(imageView, id)
        if (id == "-1") {
            imageView.setImageDrawable(placeholder)
            return
        }
        val bitmap = memoryCache.get(id)
        if (bitmap != null) {
            broadcastLoading(id)
            imageView.setImageBitmap(bitmap)
            return
        }
        startLoad(this, id, url, imageView)
        imageView.setImageDrawable(placeholder)
    }

    fun broadcastLoading(hash: String) {
        if (showLoadingBroadcasts) {
            val imageCached = Intent("acme.vkmp2.ACTION_LOADING_BIG_IMAGE")
            imageCached.putExtra("hash", hash)
            context.sendBroadcast(imageCached)
        }
    }

    /**
     * Blocking, so call it off the UI thread. A url that neither starts with http nor contains
     * content is a file name in thumbsDir, and only that file is tried. Otherwise the smthumbs
     * file named photoId is tried first. On a miss, a content URI's embedded picture is decoded
     * and saved; failing that, the url is downloaded, passed through blurBitmap when
     * roundedCorners is set, and saved. Nothing here is put into memoryCache.
     */
    fun loadBitmap(photoId: String, url: String, roundedCorners: Boolean): Bitmap? {
        var bitmap: Bitmap? = null
        // Plain file names are read from the thumbnails folder; remote and content URIs use the smthumbs cache
        if (!url.startsWith("http") && !url.contains("content")) {
            val thumb = File(thumbsDir, url)
            if (thumb.exists()) {
                val opts = BitmapFactory.Options()
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888
                bitmap = BitmapFactory.decodeFile(thumb.absolutePath, opts)
                if (roundedCorners && bitmap != null) {
                    bitmap = blurBitmap(bitmap)
                }
            }
            return bitmap
        } else {
            val thumb = File(smthumbs.target as File, photoId)
            if (thumb.exists()) {
                val opts = BitmapFactory.Options()
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888
                bitmap = BitmapFactory.decodeFile(thumb.absolutePath, opts)
            }
            if (bitmap != null) return bitmap
            try {
                if (url.contains("content")) {
                    val uri = Uri.parse(url)
                    val ret = MediaMetadataRetriever()
                    ret.setDataSource(this.context, uri)
                    try {
                        // When there is no embedded picture, the !! throws, the exception is
                        // printed, and control moves on to the download steps with the same url.
                        val rawArt = ret.embeddedPicture!!
                        bitmap = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.size)
                        if (bitmap != null) {
                            ThumbnailLoader.saveBitmap(thumb, bitmap)
                        }
                        return bitmap
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val connection = URL(url).openConnection() as HttpsURLConnection
                sslContext?.let { HttpsURLConnection.setDefaultSSLSocketFactory(it.socketFactory) }
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.instanceFollowRedirects = true
                // The connection is closed in finally even if decoding throws. A stream that
                // doesn't decode gives null, the !! below then lands in the catch, and null is
                // returned.
                var downloaded = try { connection.inputStream.use { BitmapFactory.decodeStream(it) } } finally { connection.disconnect() }
                if (roundedCorners && downloaded != null) {
                    downloaded = blurBitmap(downloaded)
                }
                ThumbnailLoader.saveBitmap(thumb, downloaded!!)
                bitmap = downloaded
            } catch (th: Throwable) {
                th.printStackTrace()
                // On OutOfMemoryError the whole memory cache is emptied and its size counter reset
                // to 0, so later puts count from zero.
                if (th is OutOfMemoryError) {
                    try {
                        memoryCache.entries.clear()
                        memoryCache.currentSize = 0L
                    } catch (e2: NullPointerException) {
                        e2.printStackTrace()
                    }
                }
            }
            return bitmap
        }
    }

    /**
     * True when the view has left the map or now wants another key, e.g. a recycled row rebound
     * from "7" to "8". A task can then drop its stale result.
     */
    fun isPhotoViewChanged(photoToLoad: LoadingDialog): Boolean {
        val s = imageViews[photoToLoad.imageView as ImageView?]
        return s == null || s != photoToLoad.id as String?
    }

    /**
     * Sources are tried in order: memoryCache under the prefixed key, then the thumbsDir file of
     * that name, then a queued load of url, else the placeholder. For id "42" the key is "_vk_42".
     * A local file that fails to decode shows the placeholder and stops without trying url. On the
     * url path, the view's key becomes the url, which is also the cache key given to the task.
     */
    fun displayCachedImage(
        placeholder: Drawable?,
        imageView: ImageView,
        id: String,
        url: String?
    ) {
        // Cached covers are stored under the "_vk_" prefix
        val hash = "_vk_" + id
        imageViews[imageView] = hash
        val bitmap = memoryCache.get(hash)
        if (bitmap != null) {
            broadcastLoading(hash)
            imageView.setImageBitmap(bitmap)
            return
        }
        val local = File(thumbsDir, hash)
        if (local.exists()) {
            val artBitmap = BitmapFactory.decodeFile(local.absolutePath)
            if (artBitmap != null) {
                memoryCache.put(artBitmap, hash)
                broadcastLoading(hash)
                imageView.setImageBitmap(artBitmap)
            } else {
                imageView.setImageDrawable(placeholder)
            }
            return
        }
        if (url != null && url.isNotEmpty()) {
            this.placeholder = placeholder
            imageViews[imageView] = url
            val cached = memoryCache.get(url)
            if (cached != null) {
                imageView.setImageBitmap(cached)
                return
            }
            startLoad(this, url, url, imageView)
            imageView.setImageDrawable(this.placeholder)
            return
        }
        imageView.setImageDrawable(placeholder)
    }

    /**
     * Unlike displayImageUrl, there is no "-1" case and no broadcast. On a miss the default
     * drawable shows while a LoadPhotoTask with mode 2 gets the whole urls list under one id.
     */
    fun displayImageList(
        default_drawable: Drawable,
        urls: ArrayList<String?>,
        id: String,
        imageView: ImageView
    ) {
        imageView.setTag(id)
        imageViews[imageView] = id
        val bitmap = memoryCache.get(id)
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
        } else {
            imageView.setImageDrawable(default_drawable)
            val photoToLoad = LoadingDialog()
            photoToLoad.id = id
            photoToLoad.urls = urls
            photoToLoad.imageView = imageView
            executor.submit(LoadPhotoTask(this, photoToLoad, 2))
        }
    }

    // The names the list adapters use for the display calls above.

    fun load(stub: Drawable?, imageView: ImageView, url: String, id: String) = displayImageUrl(stub, imageView, url, id)

    /**
     * Int ids become their decimal string, so 5 and "5" share one cache key and one view mapping.
     */
    fun displayImageUrl(stub: Drawable?, imageView: ImageView, url: String, id: Int) = displayImageUrl(stub, imageView, url, id.toString())

    fun displayCachedImage(placeholder: Drawable?, imageView: ImageView, id: Int, url: String?) =
        displayCachedImage(placeholder, imageView, id.toString(), url)

    fun loadCached(placeholder: Drawable?, imageView: ImageView, id: Int, url: String?) =
        displayCachedImage(placeholder, imageView, id, url)

    fun loadCollage(default_drawable: Drawable, urls: ArrayList<String?>, id: String, imageView: ImageView) =
        displayImageList(default_drawable, urls, id, imageView)

    companion object {
        // The factor is 95 divided by the longer side: a 950×475 bitmap passes 0.1, a 95×40 one
        // passes 1.0.
        fun blurBitmap(bitmap: Bitmap): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            return ApiCaller.scaleAndBlur(bitmap, (1.0f / Math.max(width, height)) * 95.0f)
        }

        // Packs the request into a LoadingDialog with cancelled cleared and queues a LoadPhotoTask
        // with mode 1. It returns at once without waiting.
        fun startLoad(loader: ImageLoader, id: String, url: String, imageView: ImageView) {
            val ldg = LoadingDialog()
            ldg.id = id
            ldg.url = url
            ldg.imageView = imageView
            ldg.cancelled = false
            loader.executor.submit(LoadPhotoTask(loader, ldg, 1))
        }
    }
}
