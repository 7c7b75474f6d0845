package sylario.lkmp

import app.event.CookieJarAdapter
import app.event.HttpRequest
import app.event.HeadersBuilder

import store.PlaylistStore
import app.layout.PrefsStore

import animation.AnimationCallback
import animation.SwitchReceiver

import app.player.bridge.ArtistSelectCallback

import app.core.ApiCaller
import androidx.core.content.ContextCompat

import app.welritia.actions.ActionCountdownTimer
import galnodex.GalnoDex
import app.welritia.actions.ActionDispatcher
import app.welritia.actions.IndexedRunnable
import app.welritia.actions.MainTask
import app.welritia.actions.MainClickListener
import app.welritia.actions.MenuActionTask
import app.welritia.actions.MenuItemListener
import app.welritia.actions.ScanCallback
import app.welritia.actions.PlayerServiceConnection
import app.welritia.actions.PlayerEventListener

import app.playlist.CollectionType
import lists.CoverListAdapter
import app.playlist.PlaylistAdapter
import app.playlist.PlaylistAdapter2

import texts.PlaylistStoreText

import app.tasks.BackgroundTask

import app.audio.model.Playlist
import app.audio.model.PlaylistTask
import app.audio.model.Audio

import app.auth.AuthController
import app.api.VkAuthClient
import app.event.AudioViewHolder
import app.playlist.QueueAdapter
import app.image.ThumbnailLoader

import database.CacheDatabase

import app.artist.PlaylistHelper

import app.analytics.UpdateDialog as RegisterDeviceCallback
import app.analytics.EventTracker

import app.util.JsonUtils
import app.util.JsonUtils.setOnClick

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaRouter
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import app.playback.MediaServiceBase

import app.settings.Track as GlobalSettings

import app.skin.ActionBinder
import app.skin.SkinProvider
import app.skin.SkinManager
import app.skin.ViewNode

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

import app.image.ImageLoader
import app.core.AlbumCoverLoader

import app.nav.ActivityResultEvent
import app.nav.ResultHolder
import app.nav.BooleanCallback
import app.nav.LoadingIndicator

import app.base.SlidePanel as OptionWindow
import app.base.AudioPlayerState


import sylario.lkmp.activity.Disclaimer
import sylario.lkmp.skinner.BlurLayout
import sylario.lkmp.skinner.SwipeMenu
import sylario.lkmp.skinner.TLayout
import sylario.lkmp.space.http.PostParams
import sylario.lkmp.windows.DownloadCacheManager

import volume.MediaRouteVolumeMonitor

import app.ui2.AudioMenuController
import app.ui2.ContentCardViewHolder as ConfirmDialog
import app.ui2.PlaylistActionsListener
import app.ui2.SearchFragment
import app.ui2.StorageProvider

import android.support.v4.media.session.PlaylistEditHandler

class Main : Activity(), SkinProvider, StorageProvider {
    @JvmField
    var playerConnection: ActionCountdownTimer? = null
    lateinit var swipeMenu: SwipeMenu
    @JvmField
    var isTransitioning = false
    @JvmField
    var mediaRouteMonitor: MediaRouteVolumeMonitor? = null
    @JvmField
    var isServiceBound = false
    @JvmField
    var pendingQueue: CookieJarAdapter? = null
    @JvmField
    var playlistsView: RecyclerView? = null
    @JvmField
    var trackPlaylistView: RecyclerView? = null
    @JvmField
    var currentPlaylistView: RecyclerView? = null
    @JvmField
    var coverListAdapter: CoverListAdapter? = null
    @JvmField
    var filterController: PlaylistAdapter2? = null
    @JvmField
    var playlistsAdapter: PlaylistAdapter? = null
    @JvmField
    var smallPlayerLayer: View? = null
    @JvmField
    var isPlayerExpanded = false
    @JvmField
    var dragOffset = 0f
    @JvmField
    var tLayout: TLayout? = null
    lateinit var settings: PrefsStore
    lateinit var authModule: AuthController
    lateinit var rootContent: ViewGroup
    @JvmField
    var isBigPlayerVisible = false
    lateinit var skinManager: SkinManager
    lateinit var actionController: ActionBinder
    lateinit var rootPlaylist: PlaylistStore
    @JvmField
    var mediaService: MediaServiceBase? = null
    @JvmField
    var cacheManager: DownloadCacheManager? = null
    @JvmField
    var dbHelper: CacheDatabase? = null
    @JvmField
    var audioMenuController: AudioMenuController? = null
    @JvmField
    var optionWindow: OptionWindow? = null
    @JvmField
    var bigAlbumCover: Drawable? = null
    @JvmField
    var smallAlbumCover: Drawable? = null
    @JvmField
    var albumCoverCache: ImageLoader? = null
    @JvmField
    var currentAudioOptions: PrefsStore? = null
    lateinit var playbackController: LoadingIndicator
    lateinit var mGlobalSettings: GlobalSettings
    lateinit var vkmpServer: EventTracker
    @JvmField
    var textTable: PlaylistStoreText? = null
    @JvmField
    var searchRequest: HttpRequest? = null
    @JvmField
    var blurLayout: BlurLayout? = null
    @JvmField
    var albumImageController: AlbumCoverLoader? = null
    lateinit var searchFragment: SearchFragment
    lateinit var playerBridge: GalnoDex
    lateinit var playerLayout: ThumbnailLoader
    @JvmField
    var listAdapter: QueueAdapter? = null
    @JvmField
    var logCollector: AudioViewHolder? = null

    @JvmField
    val pendingActions = HeadersBuilder().also { it.values = ArrayList<Any>() }
    @JvmField
    val eventBus = CookieJarAdapter(26)
    @JvmField
    var isFirstLaunch = true
    @JvmField
    val liveResult = MutableLiveData<ResultHolder>()
    @JvmField
    val timerAction = HeadersBuilder(1)
    @JvmField
    val serviceConnection = PlayerServiceConnection(this)
    @JvmField
    val playerStateObserver = PlayerEventListener(this)
    @JvmField
    val initialTrack = Audio("VKMP", "Player", "initial", "", false)
    @JvmField
    var mainPlaylist = Playlist("MAIN", "Неизвестный")
    @JvmField
    var currentPlaylist: Audio? = initialTrack
    @JvmField
    val showBigPlayerClick = MainClickListener(this, 12)
    @JvmField
    val hideBigPlayerClick = MainClickListener(this, 15)
    @JvmField
    val showSearchFieldClick = MainClickListener(this, 16)
    @JvmField
    val repeatClick = MainClickListener(this, 17)
    @JvmField
    val shufflePlayingClick = MainClickListener(this, 18)
    @JvmField
    val addToCacheClick = MainClickListener(this, 0)
    @JvmField
    val addToMainClick = MainClickListener(this, 1)
    @JvmField
    val openCustomEqClick = ActionDispatcher(this, 0)
    @JvmField
    val findByCurrentArtistClick = MainClickListener(this, 2)
    @JvmField
    val downloadPlaylistClick = ActionDispatcher(this, 1)
    @JvmField
    val showAllPlaylistsClick = ActionDispatcher(this, 2)
    @JvmField
    val showCurrentPlaylistClick = MainClickListener(this, 14)
    @JvmField
    val logTag = "MainActivity"
    @JvmField
    val switchReceiver = SwitchReceiver(1, this)
    @JvmField
    val permissionRequester = PlaylistEditHandler(15, this)

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0

        @JvmStatic
        fun showUpgradeRequired(main: Main, message: String) {
            ConfirmDialog(
                main.rootContent,
                "Требуется повышение уровня",
                message,
                "Посмотреть",
                "Отмена",
                ArtistSelectCallback(null, main, 5)
            ).show()
        }
    }

    fun showToast(e: String) {
        Toast.makeText(applicationContext, e, Toast.LENGTH_LONG).show()
    }

    fun toggleShuffle() {
        if (mainPlaylist.shuffled) {
            actionController.setImageState(1, "shufflePlayingOnOff")
        } else {
            actionController.setImageState(0, "shufflePlayingOnOff")
        }
    }

    fun applyOptionColors() {
        val optionWindow1: OptionWindow = optionWindow!!
        val buttonBackgroundColor: Int = skinManager.getColor("option_window_item_background")
        val backgroundColor: Int = skinManager.getColor("option_window_item_border")
        val cancelButtonColor: Int = skinManager.getColor("option_window_cancel_background")
        val menuTextColor: Int = skinManager.getColor("option_window_item_text")
        optionWindow1.itemColor = buttonBackgroundColor
        optionWindow1.selectedColor = backgroundColor
        optionWindow1.backgroundColor = cancelButtonColor
        optionWindow1.textColor = menuTextColor
    }

    fun updateSwipeAction() {
        // Nothing is updated while the current playlist is empty, so the labels keep showing the
        // previous track.
        if (currentPlaylist != null && mainPlaylist.audios.size > 0) {
            val playlist: Playlist? = rootPlaylist.findPlaylist("MAIN")
            if (playlist != null) {
                // The "CACHE" playlist and any playlist with a position above 0 get the move-up
                // label before the MAIN comparison is reached, so the order of these checks
                // decides the label.
                if (mainPlaylist.codeName == "CACHE" || mainPlaylist.position > 0) {
                    actionController.setText("swipe_action_add", "Переместить вверх")
                } else if (playlist != mainPlaylist) {
                    actionController.setText("swipe_action_add", "Добавить в плейлист")
                } else {
                    actionController.setText("swipe_action_add", "Переместить вверх")
                }
            } else {
                // Without a MAIN playlist the label is left as it was and only the addToMain image
                // state is reset.
                actionController.setImageState(0, "addToMain")
            }
            // The cache button is disabled once the current track is already cached, so a cached
            // track cannot be queued again from here.
            actionController.setEnabled("addToCache", !currentPlaylist!!.fromCache)
            actionController.setLabel("labelArtistTitle", currentPlaylist!!.getDisplayName())
            actionController.setLabel("labelArtistCurrent", currentPlaylist!!.artist)
            actionController.setLabel("labelTitleCurrent", currentPlaylist!!.title)
            // Selected state is set on the labels, which TextView marquee scrolling requires for
            // long artist or title text.
            actionController.findView("labelArtistCurrent").isSelected = true
            actionController.findView("labelTitleCurrent").isSelected = true
            actionController.findView("labelArtistTitle").isSelected = true
        }
    }

    fun refreshSkin() {
        bigAlbumCover = skinManager.getDrawable("big_album_cover")
        smallAlbumCover = skinManager.getDrawable("main_small_album_cover")
        playlistsAdapter!!.applySkin()
        val search = searchFragment
        search.resultsAdapter.applySkin()
        search.historyAdapter.applySkin()
        filterController!!.applySkin()
        val coverAdapter = coverListAdapter!!
        coverAdapter.placeholder = coverAdapter.skin.getDrawable("extra_small_album_cover")
        for (binder in coverAdapter.binders as ArrayList<ActionBinder>) {
            binder.applySkin()
        }
        actionController.applySkin()
        applyOptionColors()
        window.decorView
            .setBackgroundColor(SkinManager.resolveColor("main_background", skinManager.theme!!))
        applyNavigationBarStyle()
        val skinnedGroup = findViewById<ViewGroup>(R.id.player_loading_layer)
        actionController.applySkinTo(skinnedGroup)
        if (blurLayout != null) {
            blurLayout!!.invalidate()
        }
        val playerLoadingLayer2: ImageView =
            findViewById<View>(R.id.player_loading_layer2) as ImageView
        if (playerLoadingLayer2.drawable is ColorDrawable) playerLoadingLayer2.setImageDrawable(
            ColorDrawable(
                SkinManager.resolveColor("main_background", skinManager.theme!!)
            )
        )
    }

    override fun getGlobalSettings(): GlobalSettings {
        return mGlobalSettings
    }

    override fun getSkinMetrics(): ImageLoader {
        return albumCoverCache!!
    }

    override fun getStorage(): PrefsStore {
        return settings
    }

    override fun getSkin(): SkinManager {
        return skinManager
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // On a touch outside the focused EditText, focus is cleared and the keyboard hidden; the
        // event is still passed on to super so the touched view gets it.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v is EditText) {
                println("MotionEvent.ACTION_DOWN::EditText FOCUS")
                val outRect: Rect = Rect()
                v.getGlobalVisibleRect(outRect)
                // Raw coordinates are used because getGlobalVisibleRect gives screen-relative
                // bounds.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm: InputMethodManager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun exit() {
        if (mediaService != null) {
            mediaService!!.stopSelf()
            Log.d(logTag, "!!!!!!!!!!!! player.stopSelf()")
        }
        // isServiceBound guards unbinding; unbinding a connection that is not bound throws
        // IllegalArgumentException, which is caught, and the flag is cleared either way so a
        // second call does nothing.
        if (isServiceBound) {
            try {
                unbindService(serviceConnection)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            isServiceBound = false
        }
        // finishAffinity closes every activity of this task, not only this one.
        finishAffinity()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val r = ActivityResultEvent(requestCode, resultCode, data)
        // Every result is published to liveResult before the specific request codes are handled,
        // so observers see codes that are not handled here too.
        liveResult.value = ResultHolder(r)
        // Request 31 ends the sign-in flow: the server is told about the authorization and the
        // cache and permission setup is run again so the signed-in branch takes effect.
        if (requestCode == 31 && resultCode == RESULT_OK) {
            vkmpServer.onAuthorized()
            loadCacheAndPermissions()
        }
        // Request 199 is the Disclaimer result; on acceptance the same startup task is posted that
        // onCreate posts when no disclaimer is needed.
        if (requestCode == 199 && resultCode == RESULT_OK) {
            Handler(Looper.getMainLooper()).post(MainTask(this, 3))
        }
    }

    override fun onBackPressed() {
        val optionWindow1 = this.optionWindow
        // Back closes the innermost layer first: option window, then the top panel with the big
        // player open, then the top panel, then the big player, then search, then list scroll, and
        // only then the task is moved to the back.
        if (optionWindow1 != null && optionWindow1.shown) {
            optionWindow1.hide()
        } else if (pendingActions.values.size > 0 && isPlayerExpanded) {
            // The top panel is reset to translation 0 so it does not stay half-dragged after the
            // big player is hidden.
            val view: View? = pendingActions.getLast().slideView
            if (view != null) {
                view.translationY = 0f
            }
            hideBigPlayer()
        } else if (pendingActions.values.size > 0) {
            val items = pendingActions.values
            val bpv: AudioPlayerState = items[items.size - 1] as AudioPlayerState
            // The top panel decides whether back closes it; either way back does not pass on to
            // lower layers while any panel stays in pendingActions.
            if (bpv.onBackPressed()) {
                bpv.close()
            }
        } else if (isPlayerExpanded) {
            hideBigPlayer()
        } else {
            if (searchFragment.isShown) {
                hideSearch()
            } else if (!tLayout!!.isAtTop) {
                if (tLayout != null) {
                    tLayout!!.isAtTop = true
                    tLayout!!.scrollTo(0, 0)
                }
                if (trackPlaylistView != null) {
                    trackPlaylistView!!.scrollToPosition(0)
                }
            } else {
                // moveTaskToBack keeps the activity and the bound player alive instead of
                // finishing it.
                moveTaskToBack(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VKMPLite.stats.createActivity = System.currentTimeMillis()
        val orientation: Int = getResources().getConfiguration().orientation
        // The orientation at creation is locked: 1 is portrait, and any other value is locked to
        // landscape.
        requestedOrientation =
            if (orientation == 1) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val filter: IntentFilter = IntentFilter(VKMPLite.exitAppAction)
        ContextCompat.registerReceiver(this, switchReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        vkmpServer = EventTracker(this)
        textTable = PlaylistStoreText(this)
        playerBridge = GalnoDex(this)
        // Both stages are registered before any code below can mark them complete or attach tasks
        // to them.
        eventBus.addStage("initApp")
        eventBus.addStage("initService")

        //загрузка настроек
        settings = (getApplicationContext() as VKMPLite).storageUtil
        mGlobalSettings = GlobalSettings(settings)
        mGlobalSettings.load()

        // One-time migration: once the flag is stored, later launches keep the user's audio_method
        // choice.
        if (!PreferenceManager.getDefaultSharedPreferences(settings.primary as Context).getBoolean(
                "upgrade_1_2_7",
                false
            )
        ) {
            settings.setPrefBoolean("upgrade_1_2_7", true)
            settings.setDefaultPrefString(
                "audio_method",
                "LKMP_player"
            ) // по умолчанию используем встроенный аудио плеер
        }

        authModule = AuthController(this)
        vkmpServer.sessionUid = (vkmpServer.mainActivity.authModule.storage as PrefsStore).getSessionUid()
        // An empty stored token means the device was never registered, so registration is
        // requested first; otherwise the server starts straight away.
        if (vkmpServer.sessionUid.length == 0) {
            val params: PostParams = PostParams()
            params.set("device", vkmpServer.baseParams.pull())
            params.set("v", vkmpServer.version)
            ApiCaller.postInBackground("app.registerDevice", params, RegisterDeviceCallback(vkmpServer, 0))
        } else {
            vkmpServer.start("start")
        }
        rootPlaylist = PlaylistStore(getApplicationContext())
        currentAudioOptions = PrefsStore(27, this)
        val audioPath: File
        // From API 24 the audio folder for the database is under the app data directory; earlier
        // it is under filesDir.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            audioPath = File(getDataDir(), "audios")
        } else {
            audioPath = File(this.filesDir, "audios")
        }
        if (!audioPath.exists()) {
            audioPath.mkdirs()
        }
        dbHelper =
            CacheDatabase(this, audioPath.getAbsolutePath() + "/audioListing", null, 1, 0)

        // download cache manager: private audio/thumbnail folders and the public music folder
        val manager = DownloadCacheManager()
        manager.context = this
        manager.callbacks = HeadersBuilder(1)
        manager.pendingQueue = LinkedList()
        manager.handler = Handler(Looper.getMainLooper())
        // 5242880 bytes is 5 MiB (5 × 1024 × 1024).
        manager.chunkSize = 5242880L
        // storageMode is set to "0" here, so the DOWNLOADS branch below is not taken on this path
        // and the public folder is Music.
        manager.storageMode = "0"
        manager.rootPlaylist = rootPlaylist
        try {
            val audioDir = File(filesDir, "audios")
            if (!audioDir.exists()) {
                audioDir.mkdirs()
            }
            manager.audioDir = audioDir
            val thumbsDir = File(manager.audioDir, "thumbs")
            if (!thumbsDir.exists()) {
                thumbsDir.mkdir()
            }
            manager.thumbsDir = thumbsDir
        } catch (e: Exception) {
            e.printStackTrace()
            manager.thumbsDir = cacheDir.absoluteFile
            manager.audioDir = cacheDir.absoluteFile
        }
        val managerContext: Context = manager.context
        ContextCompat.checkSelfPermission(managerContext, "android.permission.WRITE_EXTERNAL_STORAGE")
        var directory = Environment.DIRECTORY_MUSIC
        if (manager.storageMode == "1") {
            directory = Environment.DIRECTORY_DOWNLOADS
        }
        try {
            manager.publicDir = Environment.getExternalStoragePublicDirectory(directory)
            val publicDir = Environment.getExternalStoragePublicDirectory(directory)
            // When the public folder is missing and mkdir fails, the app cache directory is used
            // instead, so publicDir is never left pointing at a folder that does not exist.
            manager.publicDir = if (!publicDir.exists()) {
                if (publicDir.mkdir()) publicDir.absoluteFile else managerContext.cacheDir.absoluteFile
            } else {
                publicDir.absoluteFile
            }
        } catch (e: Exception) {
            e.printStackTrace()
            manager.publicDir = managerContext.cacheDir.absoluteFile
        }
        cacheManager = manager
        // dbHelper was assigned above, so this !! cannot fail here.
        manager.database = dbHelper!!

        // This completion task is queued before loadCacheAndPermissions attaches more to
        // "initApp", so it comes first in that stage's list.
        eventBus.register("initApp", MainTask(this, 1))
        // Runs before skinManager and setContentView, so code reached from here must not touch the skin
        // or views of this activity synchronously.
        loadCacheAndPermissions()
        VKMPLite.stats.initSkin = System.currentTimeMillis()
        skinManager = SkinManager(this, false)
        // initSkin first holds a start timestamp and is then overwritten with the elapsed
        // milliseconds; setContentView and createActivity follow the same pattern.
        VKMPLite.stats.initSkin = System.currentTimeMillis() - VKMPLite.stats.initSkin
        VKMPLite.stats.setContentView = System.currentTimeMillis()
        setContentView(R.layout.activity_main)
        VKMPLite.stats.setContentView = System.currentTimeMillis() - VKMPLite.stats.setContentView

        if ("1.2.9.7a".endsWith("p", true)) {
            this.isFirstLaunch = false
            val moodItem: View = findViewById(R.id.option_menu_item_Mood)!!
            JsonUtils.hide(moodItem)
        }
        val app_version: TextView = findViewById<View>(R.id.app_version) as TextView
        app_version.setText("v1.2.9.7a")

        findViewById<View>(R.id.option_menu_show_btn)!!.setOnClickListener(MainClickListener(this, 3))

        rootContent = findViewById<View>(R.id.root_content) as ViewGroup
        playbackController = LoadingIndicator(rootContent)
        vkmpServer.viewGroup = rootContent
        vkmpServer.receiver.dispatch("attachActivity")
        swipeMenu = findViewById<View>(R.id.option_menu_layout) as SwipeMenu

        setOnClick(R.id.player_start_dis_playlist, MenuActionTask(this, 12))
        setOnClick(R.id.option_menu_item_vkmp_radio_main, MenuActionTask(this, 14))
        // The help item is hidden but still gets its click handler.
        val helpBtn: View = findViewById(R.id.option_menu_item_help)!!
        JsonUtils.hide(helpBtn)
        setOnClick(R.id.option_menu_item_help, MenuActionTask(this, 15))
        setOnClick(R.id.option_menu_item_refresh, MenuActionTask(this, 5))
        setOnClick(R.id.option_menu_item_playlist_menu, MenuActionTask(this, 3))
        setOnClick(R.id.option_menu_item_statistics, MenuActionTask(this, 10))
        setOnClick(R.id.option_menu_item_equalizer, MenuActionTask(this, 0))
        setOnClick(R.id.option_menu_item_elekculator, MenuActionTask(this, 4))
        setOnClick(R.id.option_menu_item_Mood, MenuActionTask(this, 16))
        setOnClick(R.id.option_menu_item_social_vk, MenuActionTask(this, 2))
        setOnClick(R.id.option_menu_item_skin_settings, MenuActionTask(this, 9))
        setOnClick(R.id.option_menu_item_settings, MenuActionTask(this, 1))
        setOnClick(R.id.option_menu_item_debug, MenuActionTask(this, 13))
        setOnClick(R.id.option_menu_item_settings_auth_vk, MenuActionTask(this, 8))
        setOnClick(R.id.option_menu_item_about, MenuActionTask(this, 7))
        setOnClick(R.id.option_menu_item_exit, MenuActionTask(this, 6))
        setOnClick(R.id.player_start_dis, MenuActionTask(this, 11))
        swipeMenu.listener = MenuItemListener(this, 1)
        val value = settings.getDefaultPrefString("acceptDis", "")

        // the stored answer is read, but the disclaimer is always treated as accepted
        val appAcceptDisclaimer: Boolean = value.equals("yes") || true
        if (!appAcceptDisclaimer) {
            startActivityForResult(Intent(this, Disclaimer::class.java), 199)
        } else {
            Handler(Looper.getMainLooper()).post(MainTask(this, 3))
        }
        VKMPLite.stats.createActivity = System.currentTimeMillis() - VKMPLite.stats.createActivity
    }

    override fun onDestroy() {
        Log.d(logTag, "!!!!!!!!!!!!HANDEL:onDestroy")
        val monitor = mediaRouteMonitor
        // The MediaRouter callback is removed so the system service keeps no reference to this
        // activity after it is destroyed.
        if (monitor != null) {
            (monitor.context.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter)
                .removeCallback(monitor.callback)
        }
        vkmpServer.release()
        if (albumCoverCache != null) {
            val cache = albumCoverCache!!.lruCache
            // The entries are cleared and the size counter set to 0 together so the cache's size
            // accounting matches its now-empty map.
            try {
                cache.entries.clear()
                cache.size = 0L
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
        if (cacheManager != null) {
            cacheManager!!.destroyed = true
        }
        // The observer is unsubscribed so a player service that outlives this activity stops
        // calling into it.
        if (mediaService != null) {
            mediaService!!.pendingActions.removeItem(playerStateObserver)
        }
        // The audio service is stopped here only when the "stop_audio_service" preference is set;
        // otherwise playback goes on after the activity is gone.
        if (PreferenceManager.getDefaultSharedPreferences(settings.primary as Context)
                .getBoolean("stop_audio_service", false)
        ) {
            Log.d(logTag, "----------------DESTRY")
            if (mediaService != null) {
                mediaService!!.stopSelf()
                Log.d(logTag, "!!!!!!!!!!!! player.stopSelf()")
            }
        }
        if (isServiceBound) {
            try {
                unbindService(serviceConnection)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            isServiceBound = false
        }
        // Pairs with the registration in onCreate; a second unregister of the same receiver would
        // throw.
        unregisterReceiver(switchReceiver)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A request code with no stored callback is ignored.
        val el: BooleanCallback? =
            (permissionRequester.callbacks as HashMap<*, *>).get(requestCode) as BooleanCallback?
        if (el != null) {
            // Only the first result counts, so each request is assumed to cover one permission; an
            // empty result, as on a cancelled request, is reported as denied.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                el.onResult(true)
            } else {
                el.onResult(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(logTag, "!!!!!!!!!!!!HANDEL:onResume")
    }

    fun getAccount(): VkAuthClient.Account = (authModule.apiClient as VkAuthClient).settings

    fun refreshCovers() {
        val covers = albumImageController ?: return
        covers.smallCover?.setImageDrawable(smallAlbumCover)
        covers.bigCover?.setImageDrawable(bigAlbumCover)
    }

    fun hideBigPlayer() {
        actionController.setVariable("isShowBigPlayer", false)
        isPlayerExpanded = false
        updateSwipeAction()
    }

    fun hideSearch() {
        actionController.setText("playlist.label.searchText", "")
        actionController.setVariable("isShowSearchField", false)
        val search = searchFragment
        search.isShown = false
        search.header.translationY = 0f
        JsonUtils.hide(search.fragment)
        actionController.findView("searchText").clearFocus()
    }

    fun setSmallPlayerLayer(layer: View) {
        smallPlayerLayer = layer
    }

    fun applyListFilter(type: CollectionType) {
        val adapter = playlistsAdapter
        if (adapter != null) {
            adapter.filterType = type
            adapter.applyFilter()
            adapter.refresh()
        }
        // Ordinal 0 (ALL) changes none of the three selections.
        when (type.ordinal) {
            1 -> {
                actionController.setSelection(1, "listFilterPlaylist")
                actionController.setSelection(0, "listFilterAlbum")
                actionController.setSelection(0, "listFilterOffline")
            }
            2 -> {
                actionController.setSelection(0, "listFilterPlaylist")
                actionController.setSelection(1, "listFilterAlbum")
                actionController.setSelection(0, "listFilterOffline")
            }
            3 -> {
                actionController.setSelection(0, "listFilterPlaylist")
                actionController.setSelection(0, "listFilterAlbum")
                actionController.setSelection(1, "listFilterOffline")
            }
        }
    }

    fun resetToPlaylist() {
        applyListFilter(CollectionType.PLAYLIST)
        val root = rootPlaylist
        val playlists = root.playlists as ArrayList<*>
        playlists.clear()
        root.createDefaultPlaylists()
        // Reading index 0 depends on createDefaultPlaylists having refilled the list just cleared.
        val first = playlists.get(0) as Playlist
        first.type = "ugc"
        // The refresh task is posted only when the store has a listener.
        if (root.listener as PlaylistActionsListener? != null) {
            (root.handler as Handler).post(PlaylistTask(root, 2, 0.toByte()))
        }
        playbackController.setLoading(true, false)
        loadCacheAndPermissions()
        vkmpServer.start("reload")
    }

    fun performSearch(str: String?) {
        var str = str
        // A null query means "use the search field text".
        if (str == null) {
            str = (actionController.findView("searchText") as EditText).text.toString()
        }
        val search = searchFragment
        val handler = Handler(Looper.getMainLooper())
        val loader = (search.context as Main).playbackController
        loader.setLoading(true, false)
        // The search runs on a new thread; the loader shown here is passed in, so the background
        // task can hand back to the main thread through the handler.
        Thread(BackgroundTask(str, search, handler, loader, 4)).start()
    }

    fun selectScheme(name: String) {
        playerConnection?.cancel()
        val values: Array<Any> = arrayOf(0, true)
        // Cancelling the timer and emitting onTime with (0, true) leaves listeners in a reset
        // timer state before the scheme changes.
        timerAction.invokeAll("onTime", *values)
        // theme becomes null when the name is not in styles, and refreshSkin then fails
        // on theme!!.
        skinManager.theme = skinManager.styles.get(name) as ViewNode?
        skinManager.getStorage().saveString("current_select_scheme", name)
        skinManager.applyStyle(name)
        refreshSkin()
    }

    fun applyNavigationBarStyle() {
        try {
            val color1: Int = SkinManager.resolveColor("NavigationBarColor", skinManager.theme!!)
            val isLight = skinManager.theme!!.mode != "night"
            println("IS LIGHT:::$isLight")
            val decorView: View = window.decorView
            val visibility = decorView.systemUiVisibility
            // The light navigation and status bar flags are set for every mode except "night" and
            // cleared for it, while the other visibility bits are kept.
            val navigationFlags =
                if (isLight) visibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else visibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            decorView.systemUiVisibility =
                (if (isLight) navigationFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else navigationFlags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()) or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.navigationBarColor = color1
            // The translucent status flag is added and cleared again below; the end state is a
            // transparent status bar drawn by the app behind fullscreen layout.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorContentView: ViewGroup =
                findViewById<ViewGroup>(android.R.id.content)!!
            val rootView: View = decorContentView.getChildAt(0)
            // fitsSystemWindows is switched off so content extends under the transparent status
            // bar.
            rootView.fitsSystemWindows = false
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showSearch(animate: Boolean) {
        if (animate) {
            actionController.setVariable("isShowSearchField", true)
            if (actionController.findView("searchText").requestFocus()) {
                val imm: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(
                    actionController.findView("searchText"),
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
        }
        val search = searchFragment
        search.isShown = true
        val header = search.header
        // The header starts one full height above its place, a start position for sliding it in.
        header.translationY = -header.height.toFloat()
        JsonUtils.show(search.fragment)
    }

    fun loadCacheAndPermissions() {
        // This runs again on every call; the "CACHE" playlist is found again, its fields set to
        // the same values and its tracks cleared before a new load thread starts.
        rootPlaylist.addPlaylist("CACHE", "Загруженные", "")
        val cachePlaylist: Playlist = rootPlaylist.findPlaylist("CACHE")!!
        cachePlaylist.id = 100500
        cachePlaylist.type = "offline"
        cachePlaylist.info.source.title = "Весь кэш"
        cachePlaylist.audios.clear()
        cachePlaylist.mode = 42
        val cacheLoadTask: AnimationCallback =
            AnimationCallback(this, cachePlaylist, 6)
        // Cache tracks are loaded off the main thread into the playlist just cleared.
        Thread(cacheLoadTask).start()
        val permission: String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
        // The audio permission is requested only when "PERM_AUDIO" is already true in the
        // preferences.
        if (PreferenceManager.getDefaultSharedPreferences(settings.primary as Context)
                .getBoolean("PERM_AUDIO", false)
        ) {
            val listener = ScanCallback(0, this)
            permissionRequester.request(
                permission,
                "Для доступа к mp3 на телефоне нужен доступ к хранилищу.",
                listener
            )
        }
        // When signed in, "initApp" runs the profile task and queues two completion tasks, then
        // loads playlists from the database and through LoadHelper; otherwise it only queues
        // MainTask 0.
        if (authModule.isAuthorized()) {
            val profile = (authModule.apiClient as VkAuthClient).getProfile()
            eventBus.register("initApp", AnimationCallback(this, profile, 5))
            Log.i("TAG", "arch: " + System.getProperty("os.arch"))
            Log.i("TAG", "MODEL: " + Build.MODEL)
            Log.i("TAG", "ID: " + Build.ID)
            Log.i("TAG", "Manufacture: " + Build.MANUFACTURER)
            Log.i("TAG", "brand: " + Build.BRAND)
            Log.i("TAG", "type: " + Build.TYPE)
            Log.i("TAG", "user: " + Build.USER)
            Log.i("TAG", "BASE: 1")
            Log.i("TAG", "INCREMENTAL " + Build.VERSION.INCREMENTAL)
            Log.i("TAG", "SDK  " + Build.VERSION.SDK)
            Log.i("TAG", "BOARD: " + Build.BOARD)
            Log.i("TAG", "BRAND " + Build.BRAND)
            Log.i("TAG", "HOST " + Build.HOST)
            Log.i("TAG", "FINGERPRINT: " + Build.FINGERPRINT)
            Log.i("TAG", "Version Code: " + Build.VERSION.RELEASE)
            eventBus.register("initApp", IndexedRunnable(0))
            eventBus.register("initApp", MainTask(this, 4))
            dbHelper!!.loadInto(rootPlaylist, false, 0)
            PlaylistHelper.loadMainPlaylist(rootPlaylist, false, 0, authModule, PlayerEventListener(this))
        } else {
            eventBus.register(
                "initApp",
                MainTask(
                    this,
                    0
                )
            )
        }
    }
}
