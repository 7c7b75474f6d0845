/*
 * A playback Service base that owns audio focus, the media session and legacy remote-control
 * client, the notification channel, the broadcast receivers and the equalizer band list, while
 * subclasses supply the player through the abstract load, seek, play and band-gain methods.
 * onCreate sets up icons, folders, the database, the preference stores, ProgressUpdater and the
 * PlaybackController, registers the receivers and ends with reinitPlayer. onStartCommand repeats
 * reinitPlayer and requestFocus, then turns ACTION_* intents, which getActionIntent builds, into
 * calls on transportControls. Focus changes pause, duck or resume through mPlaySession and the
 * shared resumeOnFocusGain flag. Notification tasks run in order on one single-thread executor.
 * onDestroy releases the session, stops playback, abandons focus and unregisters the receivers.
 */
package app.playback

import app.layout.PrefsStore
import app.core.ColorParser
import database.CacheDatabase
import app.audio.model.Audio
import app.event.HashUtils
import app.event.HeadersBuilder
import app.settings.Track
import app.tasks.BackgroundTask
import app.playback.MediaActionReceiver as ServiceReceiver
import app.playback.IntentReceiver as BigImageReceiver
import app.playback.ServiceState as PlaybackState
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.RemoteControlClient
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.graphics.drawable.IconCompat
import java.io.File
import java.util.Collections
import java.util.concurrent.Executors
import sylario.lkmp.Main
import sylario.lkmp.VKMPLite
import sylario.lkmp.service.MediaControlReceiver

/**
 * Subclasses provide the player. The service is also the focus listener that requestFocus hands to
 * AudioManager, so onAudioFocusChange receives every focus change for its requests.
 */
abstract class MediaServiceBase : Service(), AudioManager.OnAudioFocusChangeListener {
    /**
     * The five icons are lateinit and are set only in onCreate, so reading them or the notify_ic_*
     * getters earlier throws UninitializedPropertyAccessException.
     */
    public lateinit var nextIcon: IconCompat
    public lateinit var pauseIcon: IconCompat
    public lateinit var playIcon: IconCompat
    public lateinit var previousIcon: IconCompat
    @JvmField
    public var isPrepared: Boolean = false

    /**
     * This stays null until initMediaSession runs, and that happens only inside reinitPlayer when
     * isPlayerReady() is true; requestFocus, updatePlaybackState and onDestroy therefore use safe
     * calls.
     */
    public var mediaSession: MediaSessionCompat? = null

    /**
     * This comes from the session's controller, so onStartCommand actions reach
     * MediaSessionCallback on the main looper. While it is null, those actions are dropped.
     */
    @JvmField
    public var transportControls: MediaControllerCompat.TransportControls? = null
    /**
     * ms and logTag hold the same tag; logTag is the field form for Java callers.
     */
    public val ms:    String = "LKMPMediaServiceBase"
    @JvmField
    public val logTag: String = ms

    public var savedPosition: Int = 0

    public var progress: Int = 0

    @JvmField
    public var isSeeking: Boolean = false

    /**
     * reinitPlayer builds a new legacy client on each call and registers it with
     * mediaButtonAudioManager.
     */
    public var remoteControlClient: RemoteControlClient? = null

    @JvmField
    public var mediaButtonAudioManager: AudioManager? = null
    public lateinit var closeIcon: IconCompat
    // The notification's names for the icons.
    val notify_ic_pause get() = pauseIcon
    val notify_ic_play get() = playIcon
    val notify_ic_next get() = nextIcon
    val notify_ic_previous get() = previousIcon
    val notify_ic_close get() = closeIcon

    /**
     * Starts true; onDestroy clears it before it releases anything else.
     */
    @JvmField
    var isServiceRunning: Boolean = true

    /** The notification posted last; startForeground shows it, so a late call does not bring back an older state. */
    @Volatile
    @JvmField
    var lastNotification: android.app.Notification? = null

    /**
     * Keeps "ss" below Android O, where no channel is created; on O and above onCreate replaces it
     * with the id of the channel it creates.
     */
    public var notificationChannelId: String = "ss"

    /**
     * playCurrent reads the controller's pendingStart, not this field.
     */
    public var pendingStart: Boolean = false
    /**
     * Ducking on AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK happens only when this is non-null and
     * decreaseVolume is set; otherwise volume and playback are left unchanged.
     */
    @JvmField
    public var globalSettings: Track? = null

    // Folder of the cached tracks (files/audios, where the downloads are written).
    @JvmField
    public var audioDir: File? = null
    /**
     * Created in onCreate as the eqdb file inside the local audios folder.
     */
    public lateinit var eqDataBase: CacheDatabase
    val eqDatabase get() = eqDataBase

    /**
     * Assigned in onCreate from mOnlineSession and a PlaylistEvents for this service. playCurrent,
     * skipPrevious and the focus handling all act through it.
     */
    public lateinit var mPlaySession: PlaybackController
    val playSession @JvmName("playSession") get() = mPlaySession
    fun getPlaySession() = mPlaySession

    /**
     * onCreate must assign this before it builds PlaybackController. onUnbind clears its
     * secondary.
     */
    public lateinit var mOnlineSession: PrefsStore
    val onlineSession get() = mOnlineSession

    /**
     * Holds the application's storageUtil, which reinitPlayer reloads each time. Its secondary is
     * cast to SharedPreferences to read "au_ID".
     */
    public lateinit var storage: PrefsStore

    /**
     * onAudioFocusChange pauses or ducks only when this is PLAYING.
     */
    @JvmField
    var playbackState = PlayerState.PAUSE

    @JvmField
    public var audioUrl: String = ""

    // Seconds left on the sleep timer; 0 means off.
    @JvmField
    public var sleepTimer: Int = 0
    /**
     * Reads and writes sleepTimer, so both names share one value.
     */
    var sleepTime get() = sleepTimer; set(v) { sleepTimer = v }
    @JvmField
    public var isLoadingSource: Boolean = false
    @JvmField
    public var pauseOnPrepared: Boolean = false
    // Seconds played of lastAudio, counted by ProgressUpdater.
    @JvmField
    public var lastSeekPosition: Int = 0
    @JvmField
    public var lastAudio: Audio? = null
    // Seconds of listening after which a track is reported as liked.
    @JvmField
    public var likeThreshold: Int = 30

    /**
     * onBind returns this one binder for every client.
     */
    public val binder = LocalBinder(this)

    /**
     * The same object as this; onCreate uses it for the database and the cache folder.
     */
    public val instance: MediaServiceBase = this
    @JvmField
    val context: Context = this

    /**
     * Starts as 19 zero gains. eqBands points to the same list, so a change made through either
     * name shows in both and in broadcastEqualizerState.
     */
    @JvmField
    public val equalizerBands = ArrayList<Float>(Collections.nCopies(19, 0.0f))
    @JvmField
    val eqBands = equalizerBands

    /**
     * onUnbind empties its items list; bridge returns this same object.
     */
    @JvmField
    public val pendingActions = HeadersBuilder(1)
    // The listeners' bridge: each call reaches the listeners' method of that name.
    val bridge get() = pendingActions

    public val progressUpdateInterval = 30

    /**
     * reinitPlayer resets this to "bands5" on every call.
     */
    public var equalizerPreset: String = "bands5"

    /**
     * reinitPlayer sets this before it calls applyEqualizer, so the subclass sees the new mode
     * there.
     */
    @JvmField
    var equalizerMode: String = "eq5"

    /**
     * Starts at 15 and is replaced by the stream's maximum each time focus is granted.
     */
    @JvmField
    public var maxVolume = 15

    /**
     * Holds the music stream volume captured when ducking began; AUDIOFOCUS_GAIN writes it back.
     */
    @JvmField
    public var savedVolume = 15

    init {
        // Created but never used
        Intent("acme.vkmp2.GetProgressAudio")
    }

    public val userAgent: String = "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36"

    /**
     * Posts to the main looper, the same looper the session callback and progress updates use.
     */
    public val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Each MediaActionReceiver gets this service and a code. onCreate registers code 0 for
     * AUDIO_BECOMING_NOISY, 1 for ACTION_MEDIA_BUTTONS, 2 for UPDATE_SLEEP_TIMER and 3 for
     * SETUP_EQ, and onDestroy unregisters all four.
     */
    public val noisyReceiver = ServiceReceiver(this, 0)

    @JvmField
    public val mediaButtonReceiver = ServiceReceiver(this, 1)

    @JvmField
    public val equalizerReceiver = ServiceReceiver(this, 3)

    val sleepTimerReceiver = ServiceReceiver(this, 2)

    /**
     * Registered in onCreate for ACTION_LOADING_BIG_IMAGE and unregistered first in onDestroy.
     */
    public val bigImageReceiver = BigImageReceiver()

    init {
        Log.d("LKMPMediaServiceBase", "Start Service")
    }

    /**
     * prepare(url) forwards here.
     */
    public abstract fun loadSource(str: String)

    public abstract fun onPrepareEvent()

    /**
     * playCurrent calls this before it picks the next track.
     */
    public abstract fun pauseAll()

    public abstract fun startPlayback()

    /**
     * onDestroy calls this after the session is released.
     */
    public abstract fun stopPlayback()

    /**
     * reinitPlayer calls this once equalizerMode is set.
     */
    public abstract fun applyEqualizer()

    public abstract fun getDuration(): Int

    /**
     * updatePlaybackState multiplies this by 1000 to get the session's millisecond position.
     * skipPrevious compares it with getDuration as a percentage.
     */
    public abstract fun getPosition(): Int

    /**
     * reinitPlayer does nothing while this returns false: no session, no remote client, no
     * notification.
     */
    public abstract fun isPlayerReady(): Boolean

    public abstract fun isPlaying(): Boolean

    public abstract fun release()

    /**
     * skipPrevious passes 0 to restart the current track.
     */
    public abstract fun seekTo(positionMs: Int)

    public abstract fun setBandGain(band: Int, gainDb: Float)

    // ==================== UI/NOTIFICATION METHODS ====================

    public fun launchMainActivity(state: PlaybackState) {
        // The task gets this state and a Main intent with a null events argument, and runs on
        // notificationWorker after any task queued earlier.
        val mainIntent = Intent(this, Main::class.java)
        notificationWorker.execute(BackgroundTask(
            this,
            state,
            mainIntent,
            null,
            1
        ))
    }

    fun playCurrent() {
        // Stopping everything first means the old track is not still playing when the controller
        // starts another.
        pauseAll()
        // With repeat on, the track that ended is loaded again instead of the next one.
        if (mPlaySession.pendingStart) {
            val session = mPlaySession
            val playlist = session.currentPlaylist
            session.playAudio(session.currentAudio, playlist)
        } else {
            mPlaySession.playNext()
        }
    }

    public fun skipPrevious() {
        // The restart case applies only while playing and past 20 percent. With duration 200 and
        // position 50, the value is 100/200*50 = 25, so the track restarts; at position 30 the
        // value is 15, so the previous track plays. With duration 0 and position 0, the value is
        // NaN, which compares false.
        if (isPlaying() && 100.0f / getDuration() * getPosition() > 20.0f) {
            seekTo(0)
        } else {
            val session = mPlaySession
            // An empty playlist leaves everything unchanged.
            if (session.currentPlaylist.audios.size > 0) {
                var index = session.currentIndex
                if (index == 0) {
                    // Wrap around to the last track
                    session.currentIndex = session.currentPlaylist.audios.size - 1
                } else {
                    index--
                    session.currentIndex = index
                }
                // playIndex gets the index already written back. With 5 tracks, index 0 becomes 4
                // and index 3 becomes 2.
                session.playIndex(session.currentPlaylist, session.currentIndex)
            }
        }
    }

    // ==================== AUDIO FOCUS ====================

    final override fun onAudioFocusChange(focusChange: Int) {
        Log.d(logTag, HashUtils.describe(focusChange, "onAudioFocusChange :"))

        // LOSS and LOSS_TRANSIENT take the same steps. They set the resume flag, record the time
        // and pause through the controller only if the service the controller reports back is
        // actually playing.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d(logTag, "onAudioFocusChange :AUDIOFOCUS_LOSS")

                if (playbackState == PlayerState.PLAYING) {
                    // Save that we were playing to resume later
                    resumeOnFocusGain = true
                    // The GAIN branch measures its resume window from this time.
                    focusLossTime = System.currentTimeMillis()
                    val session = mPlaySession
                    if (session.events.service.isPlaying()) {
                        session.pause()
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Log.d(logTag, "onAudioFocusChange :AUDIOFOCUS_LOSS_TRANSIENT")

                if (playbackState == PlayerState.PLAYING) {
                    resumeOnFocusGain = true
                    focusLossTime = System.currentTimeMillis()
                    val session = mPlaySession
                    if (session.events.service.isPlaying()) {
                        session.pause()
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                Log.d(logTag, "onAudioFocusChange :AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")

                // Halve volume instead of pausing
                if (playbackState == PlayerState.PLAYING) {
                    val settings = globalSettings
                    if (settings != null && settings.decreaseVolume) {
                        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        // The shift halves the volume, rounding down: 15 becomes 7, 1 becomes 0.
                        val reducedVolume = (savedVolume shr 1)
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, reducedVolume, 0)
                        // Marks that a restore is owed, whether or not focus is later resumed.
                        volumeDucked = true
                    }
                }
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                Log.d(logTag, "onAudioFocusChange :AUDIOFOCUS_GAIN volume ${audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)} ms:${System.currentTimeMillis() - focusLossTime}")

                // Resume only if we had prev state and not a long time passed
                if (resumeOnFocusGain) {
                    resumeOnFocusGain = false
                    val timeSinceLoss = System.currentTimeMillis() - focusLossTime
                    // The window is 120000 ms. A gain 90 s after the loss resumes playback; a gain
                    // after 3 min only clears the flag.
                    if (timeSinceLoss <= 2 * 60 * 1000) {
                        val session = mPlaySession
                        // The play check stops a second start if something else already resumed
                        // playback.
                        if (!session.events.service.isPlaying()) {
                            session.play()
                        }
                    }
                }

                // The volume is restored independently of the resume check, so it comes back even
                // after the two-minute window has passed.
                if (volumeDucked) {
                    volumeDucked = false
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
                }
            }
        }
    }

    // ==================== SERVICE LIFECYCLE ====================

    final override fun onBind(intent: Intent): IBinder {
        return binder
    }

    final override fun onUnbind(intent: Intent): Boolean {
        // The items are cleared and the secondary dropped before super, whose result decides
        // whether onRebind is called later.
        Log.d(ms, "onUnbind Service")
        pendingActions.items.clear()
        mOnlineSession.secondary = null
        return super.onUnbind(intent)
    }

    /**
     * Order matters here. audioManager comes first, mOnlineSession must exist before
     * PlaybackController is built from it, and reinitPlayer runs last because it reads storage and
     * audioManager.
     */
    final override fun onCreate() {
        // Init audio
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

        // Load icons
        pauseIcon = IconCompat.createWithResource(applicationContext, android.R.drawable.ic_media_pause)
        playIcon = IconCompat.createWithResource(applicationContext, android.R.drawable.ic_media_play)
        nextIcon = IconCompat.createWithResource(applicationContext, android.R.drawable.ic_media_next)
        previousIcon = IconCompat.createWithResource(applicationContext, android.R.drawable.ic_media_previous)
        closeIcon = IconCompat.createWithResource(applicationContext, android.R.drawable.ic_menu_close_clear_cancel)

        // This local folder holds only the equalizer database. On N and above it sits under
        // dataDir; below N it is the same files/audios folder as the audioDir field.
        val audioDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File(applicationContext.dataDir, "audios")
        } else {
            File(applicationContext.filesDir, "audios")
        }

        if (!audioDir.exists()) audioDir.mkdirs()
        // Cached tracks are looked up where the downloads are written: files/audios.
        this.audioDir = File(filesDir, "audios").also { if (!it.exists()) it.mkdirs() }

        // Init database
        eqDataBase = CacheDatabase(instance, audioDir.absolutePath + "/eqdb", null, 1, 1)
        // The application object must be VKMPLite, or this cast throws ClassCastException.
        storage = (applicationContext as VKMPLite).storageUtil

        // Init thumbnails
        val thumbnailsDir = File(instance.cacheDir, "smthumbs")
        if (!thumbnailsDir.exists()) {
            Log.d("Создаём новую папку", "Создаём новую папку")
            thumbnailsDir.mkdirs()
            if (!thumbnailsDir.exists()) Log.d("NIHUYAу", "Создаём новую папку")
        }

        // Results are not kept
        Executors.newFixedThreadPool(2)
        Handler(Looper.getMainLooper())
        File(instance.cacheDir, "max_images").absoluteFile

        // onUnbind writes this store's secondary, and the controller below is built from it.
        mOnlineSession = PrefsStore(23, '\u0000')
        super.onCreate()
        Log.d(ms,"AudioProgressbarUpdater :start")
        val progressHandler = Handler(Looper.getMainLooper())
        // The updater gets this service and a main-looper handler.
        ProgressUpdater(this, progressHandler).start()

        // onAudioFocusChange reaches the player back through session.events.service.
        mPlaySession = PlaybackController(mOnlineSession, PlaylistEvents(this))


        // Register receivers
        ColorParser.registerReceiverCompat(this, noisyReceiver, IntentFilter("android.media.AUDIO_BECOMING_NOISY"))
        Handler()
        val intentFilter = IntentFilter("acme.vkmp2.SETUP_EQ")
        val receiverFilter = IntentFilter("acme.vkmp2.ACTION_LOADING_BIG_IMAGE")
        ColorParser.registerReceiverCompat(this, bigImageReceiver, receiverFilter)
        val sleepTimerFilter = IntentFilter("acme.vkmp2.UPDATE_SLEEP_TIMER")
        ColorParser.registerReceiverCompat(this, sleepTimerReceiver, sleepTimerFilter)
        ColorParser.registerReceiverCompat(this, equalizerReceiver, intentFilter)
        val mediaActionFilter = IntentFilter("acme.vkmp2.ACTION_MEDIA_BUTTONS")
        ColorParser.registerReceiverCompat(this, mediaButtonReceiver, mediaActionFilter)

        // Register notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // A quiet channel: no lights, vibration, sound or badge; shown on the lock screen.
            val notificationChannel = NotificationChannel("LKMP_chanel", "LKMP", NotificationManager.IMPORTANCE_LOW)
            notificationChannel.enableLights(false)
            notificationChannel.enableVibration(false)
            notificationChannel.setSound(null, null)
            notificationChannel.setShowBadge(false)
            notificationChannel.setBypassDnd(false)
            notificationChannel.lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationChannel)
            // The id changes only where the channel was created.
            notificationChannelId = "LKMP_chanel"
        }

        // Test load empty bitmap
        try {
            // An OutOfMemoryError here is printed and swallowed, so onCreate still reaches
            // reinitPlayer.
            Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        // Start init media player
        reinitPlayer()
    }

    final override fun onDestroy() {
        // Stop service
        isServiceRunning = false
        super.onDestroy()
        Log.d(ms, "onDestroy Service")
        // Destroy session if needed
        try {
            // A failure while releasing is ignored so the rest of the teardown still runs.
            mediaSession?.release()
        } catch (_: Exception) {
        }

        // Stop playback
        stopPlayback()

        // Clear notification
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(101)
        // Unregister Audio Focus
        audioManager.abandonAudioFocus(this)
        // Unregister All Receivers
        unregisterReceiver(bigImageReceiver)
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so these calls rely on onCreate having registered all of them.
        unregisterReceiver(sleepTimerReceiver)
        noisyReceiver?.let { unregisterReceiver(it) }
        unregisterReceiver(mediaButtonReceiver)
        unregisterReceiver(equalizerReceiver)

        // End service
        stopSelf()
    }

    /**
     * Every start re-runs reinitPlayer and requests focus. A NullPointerException there calls
     * stopSelf, yet the intent's action is still handled below.
     */
    final override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            Log.d(ms, "onStartCommand")
            reinitPlayer()
            requestFocus()
        } catch (_: NullPointerException) {
            stopSelf()
        }
        // An unknown or null action does nothing. The five transport actions go through the
        // session, so they are dropped while transportControls is null.
        if (intent != null && intent.action != null) {
            val action = intent.action
            if (action == "acme.vkmp2.ACTION_PLAY") {
                transportControls?.play()
            } else if (action == "acme.vkmp2.ACTION_PAUSE") {
                transportControls?.pause()
            } else if (action == "acme.vkmp2.ACTION_NEXT") {
                transportControls?.skipToNext()
            } else if (action == "acme.vkmp2.ACTION_PREVIOUS") {
                transportControls?.skipToPrevious()
            } else if (action == "acme.vkmp2.ACTION_STOP") {
                transportControls?.stop()
            } else if (action == "acme.vkmp2.ACTION_EXIT") {
                // Exit broadcasts the app's exit action before it stops the service.
                val broadcastIntent = Intent(VKMPLite.exitAppAction)
                applicationContext.sendBroadcast(broadcastIntent)
                stopSelf()
            }
        }
        // The service returns super's default start mode.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Codes 0 to 3 map to play, pause, next and previous, and 10 maps to exit; any other code
     * returns null. The request code equals the action code, so each PendingIntent stays distinct.
     * For example, code 2 later reaches onStartCommand as ACTION_NEXT and calls skipToNext.
     */
    fun getActionIntent(code: Int): PendingIntent? {
        val intent = Intent(this, javaClass)
        when (code) {
            0 -> {
                intent.action = "acme.vkmp2.ACTION_PLAY"
                return PendingIntent.getService(this, code, intent, PendingIntent.FLAG_IMMUTABLE)
            }
            1 -> {
                intent.action = "acme.vkmp2.ACTION_PAUSE"
                return PendingIntent.getService(this, code, intent, PendingIntent.FLAG_IMMUTABLE)
            }
            2 -> {
                intent.action = "acme.vkmp2.ACTION_NEXT"
                return PendingIntent.getService(this, code, intent, PendingIntent.FLAG_IMMUTABLE)
            }
            3 -> {
                intent.action = "acme.vkmp2.ACTION_PREVIOUS"
                return PendingIntent.getService(this, code, intent, PendingIntent.FLAG_IMMUTABLE)
            }
            10 -> {
                intent.action = "acme.vkmp2.ACTION_EXIT"
                return PendingIntent.getService(this, code, intent, PendingIntent.FLAG_MUTABLE)
            }
            else -> return null
        }
    }

    /**
     * Called from onCreate and from every onStartCommand. Each call with a ready player
     * re-registers the legacy media-button receiver and remote client, builds a new session that
     * replaces mediaSession and transportControls, and queues a PAUSED notification.
     */
    public fun reinitPlayer() {
        Log.d(logTag, "reInitPlayer")
        if (isPlayerReady()) {
            storage = (applicationContext as VKMPLite).storageUtil
            equalizerPreset = "bands5"
            var value = "eq5"
            if ("mediaPlayer" == "bass" && equalizerPreset != "bands5") {
                value = "eq"
            }
            equalizerMode = value
            applyEqualizer()
            val player = storage
            // Any failure, such as a missing key, a value of another type or a non-numeric string,
            // falls back to 0.
            val audioId = try {
                val value2 = (player.secondary as SharedPreferences).getString("au_ID", "0")!!
                value2.toLong(10)
            } catch (_: Exception) {
                "0".toLong(10)
            }

            // Init Media Session
            val componentName = ComponentName(this.packageName, MediaControlReceiver::class.java.name)

            mediaButtonAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            mediaButtonAudioManager!!.registerMediaButtonEventReceiver(componentName)

            val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
            mediaButtonIntent.component = componentName

            // From S on, the broadcast intent is immutable; earlier versions pass no flags.
            val mediaPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(applicationContext, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getBroadcast(applicationContext, 0, mediaButtonIntent, 0)
            }
            // The client advertises only previous, play/pause and next.
            remoteControlClient = RemoteControlClient(mediaPendingIntent).apply {
                setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS or RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE or RemoteControlClient.FLAG_KEY_MEDIA_NEXT)
            }
            mediaButtonAudioManager!!.registerRemoteControlClient(remoteControlClient)
            Log.d(logTag, "registerRemoteControl")
            // If the session cannot be set up, the service stops itself.
            try {
                initMediaSession()
            } catch (e: RemoteException) {
                e.printStackTrace()
                stopSelf()
            }
            // Update UI
            notificationWorker.execute(BackgroundTask(this, PlaybackState.PAUSED, Intent(this, Main::class.java), PlaylistEvents(this), 1))
        }
    }

    fun requestFocus() {
        // On O and above, a music-usage AudioFocusRequest is sent with this service as listener;
        // older versions use the stream-based call.
        val audioFocusResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
            val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(audioAttributes).setWillPauseWhenDucked(false).setOnAudioFocusChangeListener(this).build()
            audioManager.requestAudioFocus(focusRequest)
        } else {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        // The session is set active and the max volume read only when focus is granted.
        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mediaSession?.isActive = true
            try {
                // If the read fails, maxVolume keeps its previous value, which starts at 15.
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                Log.d(logTag, "MaxVolume:" + maxVolume + " now:" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
            } catch (e: Exception) {
                Log.d(logTag, "error get max volume:" + maxVolume)
                e.printStackTrace()
            }
        }
    }

    fun initMediaSession() {
        val session = MediaSessionCompat(this.applicationContext, "LKMP")
        mediaSession = session
        transportControls = session.controller.transportControls
        // Callbacks run on the main looper, the thread that onStartCommand's transportControls
        // calls reach.
        session.setCallback(MediaSessionCallback(this), Handler(Looper.getMainLooper()))
        session.setFlags(3)
        val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
        intent.component = ComponentName(this.applicationContext, MediaControlReceiver::class.java)

        // From M on, the media-button intent is immutable; below M it uses FLAG_UPDATE_CURRENT.
        val mediaButtonIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        session.setMediaButtonReceiver(mediaButtonIntent)
        Log.d(ms, "initMediaSession")
    }

    /**
     * Sends the current bands to listeners of SETUP_EQ_RESPONSE, with action 5 and a plain
     * FloatArray copy under "list".
     */
    fun broadcastEqualizerState() {
        val responseIntent = Intent("acme.vkmp2.SETUP_EQ_RESPONSE")
        responseIntent.putExtra("action", 5)
        val bandArray = equalizerBands
        val nullableBandArray = FloatArray(bandArray.size)
        val arraySize = bandArray.size
        var index = 0
        // The copy runs element by element, so 19 bands give a 19-entry array; later edits to the
        // list do not change the sent array.
        while (index < arraySize) {
            nullableBandArray[index] = bandArray[index]
            index++
        }
        responseIntent.putExtra("list", nullableBandArray)
        applicationContext.sendBroadcast(responseIntent)
    }

    fun updatePlaybackState() {
        // The state code is 3 while playing and 2 otherwise.
        val playbackStateCode = if (isPlaying()) 3 else 2
        val session = mediaSession
        if (session != null) {
            // A position of 42 becomes 42000. The elapsedRealtime stamp and the 1.0 speed let
            // controllers move the position forward themselves; with no session nothing is sent.
            val position = (getPosition() * 1000).toLong()
            val updateTime = SystemClock.elapsedRealtime()
            session.setPlaybackState(PlaybackStateCompat.Builder().setActions(823L).setState(playbackStateCode, position, 1.0f, updateTime).build())
        }
    }

    // ==================== AUDIO FOCUS STATE ====================
    public lateinit var audioManager: AudioManager
    /**
     * The focus handling keeps its flag in the companion's resumeOnFocusGain instead.
     */
    @JvmField
    public var wasPlayingBeforeLoss = false
    /**
     * Set when the volume is ducked and cleared once savedVolume is written back on gain.
     */
    public var volumeDucked = false
    /**
     * Stays 0 until the first loss while playing; the GAIN log subtracts it.
     */
    public var focusLossTime: Long = 0

    companion object {
        // One worker posts the notifications, so the last one shows the state that was set last.
        private val notificationWorker = Executors.newSingleThreadExecutor()
        /**
         * As a companion field, it is shared by every instance in the process and survives a new
         * service instance.
         */
        @JvmField
        var resumeOnFocusGain: Boolean = false
        val isAudioFocusLoss get() = resumeOnFocusGain
    }

    /**
     * The default says no player exists and releasePlayer does nothing; subclasses override both.
     */
    open fun isPlayerCreated(): Boolean = false

    open fun releasePlayer() {}

    // Other names the playback code calls these by.
    fun buildActionIntent(code: Int) = getActionIntent(code)
    fun getController() = mPlaySession
    fun getEqualizerStore() = eqDataBase
    fun pause() = onPrepareEvent()
    /**
     * This only requests focus; it does not start playback by itself.
     */
    fun prepareResume() = requestFocus()
    fun resume() = startPlayback()
    fun prepare(url: String) = loadSource(url)

}
