package app.event

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.os.Handler
import app.recording.RecordingCallback
import app.session.SessionListener
import app.session.SessionState
import app.skin.SkinManager
import app.tasks.ErrorInfo
import app.tasks.LoadEventInfo
import app.tasks.DelegatingMediaSource
import app.tasks.MaskingTimeline
import app.tasks.RequestState
import app.tasks.ResponseHandler
import app.tasks.ResultSink
import network.connection.HttpCall
import network.internal.NamedThreadFactory
import network.internal.NetUtils
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection

class LyricsHost : ResponseHandler, SessionListener {

     /**
      * Holds the Context passed to the first constructor, which loadThumbnail uses for the cache
      * directory, but ensureExecutor reads the same field as a ThreadPoolExecutor, so the field
      * must be null or an executor when that method runs. Every field here is typed Any? and is
      * cast to whatever the calling method expects.
      */
     @JvmField
     var context: Any? = null
     @JvmField
     var url: Any? = null
     @JvmField
     var callback: Any? = null
  @JvmField
  var pending: Any? = null

    /**
     * skin.theme must be non-null at both reads, or the !! throws NullPointerException before
     * construction ends. pending starts as an empty string, so syncState and finishCall cannot run
     * until something else assigns it.
     */
    constructor(skin: SkinManager, ctx: Context, url: String, callback: RecordingCallback) {
        this.context = ctx
        this.url = url
        this.callback = callback
        this.pending = ""
        val startTheme = skin.theme!!
        SkinManager.resolveColor("playlist_card_gradient_start", startTheme)
        val endTheme = skin.theme!!
        SkinManager.resolveColor("playlist_card_gradient_end", endTheme)
    }

    /**
     * Leaves all four fields null; they must be assigned before any method that casts them is
     * called.
     */
    constructor()

    /** The lyrics panel's progress view and list, which the audio.getLyrics reply fills. */
    @JvmField var loadingIndicator: Any? = null
    @JvmField var adapter: Any? = null

    /** Cache file name of the picture; empty means it is always downloaded. */
    var key: String = ""

    /** Takes the picture at url from the cache or downloads it, and hands it to callback on handler. */
    fun load(handler: Handler) {
        // Nothing is posted when loadThumbnail returns null. Otherwise onBitmapLoaded runs on the
        // handler's thread, not on the thread that did the download.
        val bitmap = loadThumbnail(url as String, key) ?: return
        handler.post { (callback as RecordingCallback).onBitmapLoaded(bitmap) }
    }

    /**
     * Every listener callback follows this pattern: syncState first rebinds url and callback to
     * dispatchers for this index and sink, and the event is then forwarded through the rebound
     * dispatcher.
     */
    override fun onLoadStarted(index: Int, sink: ResultSink?, loadInfo: LoadEventInfo, data: ErrorInfo) {
        syncState(index, sink)
        (url as RequestState).dispatchLoadStarted(loadInfo, copyResponse(data))
    }

    @Synchronized
    fun ensureExecutor() {
        // The method is synchronized, so two threads racing here cannot create two executors.
        if (context as ThreadPoolExecutor? == null) {
            val unit = TimeUnit.SECONDS
            val queue = SynchronousQueue<Runnable>()
            val threadName = NetUtils.clientName + " Dispatcher"
            val factory = NamedThreadFactory(threadName, false)
            // With zero core threads, an unbounded maximum and a SynchronousQueue, each task goes
            // to an idle thread or to a new one at once. Threads idle for 60 seconds exit, so an
            // unused pool holds no threads.
            this.context = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, unit, queue, factory)
        }
        (context as ThreadPoolExecutor?)!!
    }

    override fun onLoadError(index: Int, sink: ResultSink?, loadInfo: LoadEventInfo, data: ErrorInfo, error: IOException, canceled: Boolean) {
        syncState(index, sink)
        (url as RequestState).dispatchLoadError(loadInfo, copyResponse(data), error, canceled)
    }

    fun finishCall(call: HttpCall) {
        synchronized(this) {
            // remove returns false when the call is not in the pending deque, for example when it
            // is finished twice, and that case raises AssertionError.
            if (!(pending as ArrayDeque<*>).remove(call)) {
                throw AssertionError("Call wasn't in-flight!")
            }
        }
        // This runs after the lock is released; promoteCalls takes the same monitor itself.
        promoteCalls()
    }

    override fun onStreamEnd(index: Int, sink: ResultSink?) {
        syncState(index, sink)
        (callback as SessionState).dispatchStreamEnd()
    }
    fun loadThumbnail(dir: String,name : String): Bitmap? {

        // Thumbnails live in a smthumbs subdirectory of the app cache. A mkdirs failure is only
        // logged, and the method carries on to the download path.
        val cacheDir = File((context as Context).getCacheDir(), "smthumbs") // папка в кэше

        if (!cacheDir.exists()) {
            Log.d("Создаём новую папку", "Создаём новую папку")

            cacheDir.mkdirs() // создаём папку

            if (!cacheDir.exists()) {
                Log.d("NIHUYAу", "Создаём новую папку")

            }

        }
        var bitmap : Bitmap? = null
        var file : File? = null


        // Проверяем кэш
        if (name.isNotEmpty()) file = File(cacheDir, name)
        // An empty name leaves file null, so the cache lookup is skipped and the picture is
        // fetched from the network.
        if (file != null) {
            if (file.exists()) {
                var cachedBitmap: Bitmap? = null

                val options = BitmapFactory.Options()
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                cachedBitmap = BitmapFactory.decodeFile(file.absolutePath, options)

                // decodeFile returns null for a missing, unreadable or non-image file, and then
                // control falls through to the download.
                if (cachedBitmap != null) {
                    val path = "ArtistImage From cache"
                    println(path)
                    return cachedBitmap
                }
            }
        }

        try {
            val myurl = URL(dir)
            val myurlConnection=myurl.openConnection()
            var conn: HttpsURLConnection = myurlConnection as HttpsURLConnection
            // Connect and read each give up after 10 seconds.
            conn.setConnectTimeout(10000)
            conn.setReadTimeout(10000)
            conn.setInstanceFollowRedirects(true)
            // use closes the stream, and finally disconnects even if decoding throws. decodeStream
            // yields null for data that is not an image.
            bitmap = try { conn.getInputStream().use { BitmapFactory.decodeStream(it) } } finally { conn.disconnect() }

        }
        catch (e : Throwable) {e.printStackTrace()}
        // Any Throwable from the URL, the connection or the decode leaves bitmap null, so callers
        // see null rather than an exception.
        return bitmap
    }

    override fun onLoadCompleted(index: Int, sink: ResultSink?, loadInfo: LoadEventInfo, data: ErrorInfo) {
        syncState(index, sink)
        (url as RequestState).dispatchLoadCompleted(loadInfo, copyResponse(data),)
    }

    override fun onConnectionClosed(index: Int, sink: ResultSink?) {
        syncState(index, sink)
        (callback as SessionState).dispatchConnectionClosed()
    }

    override fun onLoadCanceled(index: Int, sink: ResultSink?, loadInfo: LoadEventInfo, data: ErrorInfo) {
        syncState(index, sink)
        (url as RequestState).dispatchLoadCanceled(loadInfo, copyResponse(data),)
    }
    /**
     * Rebinds the request and session dispatchers to this event's index and sink. A null sink
     * stays null. A sink whose key equals the masking timeline's masked key is reported under
     * MaskingTimeline.DUMMY_ID.
     */
    fun syncState(index: Int, sink: ResultSink?) {
        // pending must hold the DelegatingMediaSource here, because its timeline and its listener
        // lists are read below.
        val masking = this.pending as DelegatingMediaSource

        val mapped: ResultSink?
        if (sink != null) {
            val maskedKey = masking.timeline.maskedKey
            val key = sink.key

            // Example: if the masked key is K and the sink's key is K, the sink is rebuilt under
            // DUMMY_ID. If the masked key is null or differs, the sink keeps its own key.
            val resolvedKey = if (maskedKey != null && maskedKey == key) {
                MaskingTimeline.DUMMY_ID
            } else {
                key
            }

            mapped = sink.withKey(resolvedKey)
        } else {
            mapped = null
        }

        val requests = this.url as RequestState
        // A new RequestState is built only when the index or the mapped sink changed. It reuses
        // the masking source's listener list, so listeners carry over. Example: bound to index 2,
        // an event for index 3 creates a new dispatcher, while a second event for index 3 reuses
        // it.
        if (requests.index != index || requests.sink != mapped) {
            val sourceRequests = masking.requestState
            this.url = RequestState(sourceRequests.listeners, index, mapped)
        }

        val sessions = this.callback as SessionState

        // Session dispatchers follow the same rule independently, so one may be rebuilt while the
        // other is kept.
        if (sessions.index != index || sessions.sink != mapped) {
            val sourceSessions = masking.sessionState
            this.callback = SessionState(sourceSessions.listeners, index, mapped)
        }
    }
    fun copyResponse(data: ErrorInfo): ErrorInfo {
        val masking = pending as DelegatingMediaSource

        val start = data.startTime
        val adjustedStart = data.startTime
        val end = data.endTime

        if (start == adjustedStart && end == end) {
            return data
        }

        // The copy carries kind, subKind, descriptor, reason and payload over unchanged, along
        // with the start and end times read above.
        return ErrorInfo(
            data.kind,
            data.subKind,
            data.descriptor,
            data.reason,
            data.payload,
            start,
            end
        )
    }
    fun promoteCalls() {
            val emptyBytes = NetUtils.emptyBytes
            val list = ArrayList<HttpCall>()

            // The deque is read under this object's monitor, the same lock finishCall and
            // runningCount hold.
            synchronized(this@LyricsHost) {

                // ✅ СОЗДАЁМ НОВЫЙ ИТЕРАТОР
                val iterator = (url as ArrayDeque<*>).iterator()

                if (iterator.hasNext()) {
                    AsyncCalls.check(iterator.next())
                    if ((this@LyricsHost.callback as ArrayDeque<*>).size < 64) {
                        throw NullPointerException()
                    }
                }

                runningCount()
            }

            if (list.size > 0) {
                AsyncCalls.check(list[0])
                ensureExecutor()
                throw NullPointerException()
            }

    }

    override fun onRequestCancelled(index: Int, sink: ResultSink?) {
        syncState(index, sink)
        (callback as SessionState).dispatchRequestCancelled()
    }

    override fun onUpstreamDiscarded(index: Int, sink: ResultSink?, data: ErrorInfo) {
        syncState(index, sink)
        (url as RequestState).dispatchUpstreamDiscarded(copyResponse(data))
    }
    /**
     * Sums the sizes of the callback and pending deques under the object lock, so the count cannot
     * interleave with finishCall's removal.
     */
    @Synchronized
    fun runningCount(): Int {
        return (callback as ArrayDeque<*>).size + (pending as ArrayDeque<*>).size
    }


    override fun onDownstreamFormatChanged(index: Int, sink: ResultSink?, data: ErrorInfo) {
        syncState(index, sink)
        (url as RequestState).dispatchDownstreamFormatChanged(copyResponse(data))
    }

    override fun onProgress(index: Int, sink: ResultSink?, progress: Int) {
        syncState(index, sink)
        (callback as SessionState).dispatchProgress(progress)
    }

    override fun onRequestStart(index: Int, sink: ResultSink?) {
        syncState(index, sink)
        (callback as SessionState).dispatchRequestStart()
    }

    override fun onStreamError(index: Int, sink: ResultSink?, error: Exception) {
        syncState(index, sink)
        (callback as SessionState).dispatchStreamError(error)
    }
}

// The forwarding role's names for the media source copy's members.
private val MaskingTimeline.maskedKey: Any? get() = replacedPeriodUid
/**
 * syncState compares and rewrites sinks through periodUid and copyWithPeriodUid.
 */
private val ResultSink.key: Any get() = periodUid
private fun ResultSink.withKey(key: Any) = copyWithPeriodUid(key)
/**
 * These are the two values syncState checks to decide whether a request dispatcher must be
 * rebuilt.
 */
private val RequestState.index get() = windowIndex
private val RequestState.sink get() = mediaPeriodId
/**
 * These supply the listener lists that rebuilt request and session dispatchers share with the
 * masking source.
 */
private val DelegatingMediaSource.requestState get() = sourceEvents
private val DelegatingMediaSource.sessionState get() = drmEvents
