/*
 * Runs the player's main screen. onCreate loads settings, registers the device or starts the
 * server session, builds the audio database and the download cache manager, and inflates
 * activity_main. It then binds the option-menu clicks and posts the start task. initQueue is a
 * staged queue with "initApp" and "initService". Later steps attach to it through onComplete and
 * runStage, and loadCacheAndPermissions picks which tasks to attach depending on whether the user
 * is authorized. Skin state lives in mSkin and the ActionBinder AC, and refreshSkin,
 * updateSwipeAction and toggleShuffle push it into the views. The alias members and the extensions
 * at the end map other classes' names onto these fields.
 */
package sylario.lkmp

import app.event.CookieJarAdapter
import app.event.HttpRequest
import app.event.HeadersBuilder as ListenerRegistry

import store.PlaylistStore
import app.layout.PrefsStore

import animation.AnimationCallback
import animation.SwitchReceiver

import app.player.bridge.ArtistSelectCallback as DialogAction

import app.core.ApiCaller as ApiClient
import platform.SystemCompat

import app.welritia.actions.ActionCountdownTimer
import app.welritia.actions.ActionDispatcher
import app.welritia.actions.IndexedRunnable as InitStepTask
import app.welritia.actions.MainTask
import app.welritia.actions.MainClickListener
import app.welritia.actions.MenuActionTask
import app.analytics.CallbackListener
import app.event.AudioViewHolder
import app.image.BitmapLruCache
import app.image.ThumbnailLoader
import app.playlist.QueueAdapter
import app.stats.TimeStats
import app.ui2.ValueAction
import galnodex.GalnoDex
import app.welritia.actions.MenuItemListener
import app.welritia.actions.ScanCallback as PermissionResultCallback
import app.welritia.actions.PlayerServiceConnection
import app.welritia.actions.PlayerEventListener as PlayerStateObserver
import app.welritia.actions.MenuItemListener as SwipeMenuHandler

import app.playlist.CollectionType
import app.playlist.PlaylistAdapter
import app.playlist.PlaylistAdapter2


import app.tasks.BackgroundTask

import app.audio.model.Playlist
import app.audio.model.PlaylistTask
import app.audio.model.Audio as Track

import app.auth.AuthController

import database.CacheDatabase as AudioCacheDatabase

import app.artist.PlaylistHelper as LoadHelper

import app.analytics.UpdateDialog as RegisterDeviceCallback
import app.analytics.EventTracker as VKMPServer

import views.ViewHolderHelper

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

import app.image.ImageLoader as AlbumCoverCache
import app.core.AlbumCoverLoader

import app.nav.ActivityResultEvent as ActivityResult
import app.nav.ResultHolder as ActivityResultEvent
import app.nav.BooleanCallback
import app.nav.LoadingIndicator as UILoader

import app.base.AudioPlayerState
import app.base.SlidePanel as OptionWindow
import app.base.SlidePanel

import app.api.VkAuthClient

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
    /**
     * selectScheme cancels this countdown before switching schemes. Because it is called with ?.,
     * a null value just skips the cancel.
     */
    @JvmField
    var playerConnection: ActionCountdownTimer? = null
    /**
     * Set in onCreate from option_menu_layout. As a lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var swipeMenu: SwipeMenu
    @JvmField
    var isTransitioning = false
    /**
     * When set, onDestroy removes its router callback from the system MediaRouter, so the monitor
     * stops receiving route changes after the activity is gone.
     */
    @JvmField
    var mediaRouteMonitor: MediaRouteVolumeMonitor? = null
    /**
     * Guards unbindService in exit and onDestroy. Both reset it to false after unbinding, so a
     * second call does not unbind again.
     */
    @JvmField
    var isServiceBound = false
    @JvmField
    var pendingQueue: CookieJarAdapter? = null
    /**
     * The same field is exposed as playlistsView. recyclerSecondary is trackPlaylistView, and
     * onBackPressed scrolls it to position 0.
     */
    @JvmField
    var recyclerPrimary: RecyclerView? = null
    @JvmField
    var recyclerSecondary: RecyclerView? = null
    @JvmField
    var recyclerTertiary: RecyclerView? = null
    /**
     * Backs both secondaryPlaylistAdapter and trackPlaylistAdapter. onLoadComplete skips it when
     * null, but refreshSkin dereferences it with !!, so it must be set before any skin refresh.
     */
    @JvmField
    var filterController: PlaylistAdapter2? = null
    /**
     * applyListFilter skips the adapter when it is null. refreshSkin requires it non-null.
     */
    @JvmField
    var playlistAdapter: PlaylistAdapter? = null
    @JvmField
    var smallPlayerLayer: View? = null
    /**
     * Read by onBackPressed to choose between collapsing the big player and other back actions.
     * hideBigPlayer clears it.
     */
    @JvmField
    var isPlayerExpanded = false
    @JvmField
    var translationOffset = 0f
    /**
     * Through tLayout. onBackPressed reads isAtTop with !! once neither the panel stack nor the
     * big player handles back.
     */
    @JvmField
    var bottomLayout: TLayout? = null
    lateinit var mStorage: PrefsStore
    lateinit var mAuthModule: AuthController
    lateinit var ROOT_content: ViewGroup
    @JvmField
    var isBigPlayerVisible = false
    lateinit var mSkin: SkinManager
    lateinit var AC: ActionBinder
    lateinit var mRootVPlaylist: PlaylistStore
    /**
     * The same service object is reachable as player and playerService.
     */
    @JvmField
    var mediaService: MediaServiceBase? = null
    @JvmField
    var cacheManager: DownloadCacheManager? = null
    /**
     * Created in onCreate before loadCacheAndPermissions runs. That method's authorized path calls
     * loadInto on it with !!.
     */
    @JvmField
    var dbHelper: AudioCacheDatabase? = null
    @JvmField
    var audioMenuController: AudioMenuController? = null
    /**
     * applyOptionColors reads it with !!, so refreshSkin, which calls applyOptionColors, needs it
     * set.
     */
    @JvmField
    var optionWindow: OptionWindow? = null
    /**
     * refreshSkin reloads both covers from the skin. refreshCovers pushes them into the
     * coverLoader's image views.
     */
    @JvmField
    var bigAlbumCover: Drawable? = null
    @JvmField
    var smallAlbumCover: Drawable? = null
    /**
     * getSkinMetrics returns it with !!. onDestroy empties its memory cache.
     */
    @JvmField
    var albumCoverCache: AlbumCoverCache? = null
    /**
     * Created in onCreate. currentAudioOptions reads it with !!, so that alias throws before
     * onCreate.
     */
    @JvmField
    var secondaryStore: PrefsStore? = null
    lateinit var mUILoader: UILoader
    lateinit var mGlobalSettings: GlobalSettings
    lateinit var mVKMPServer: VKMPServer
    @JvmField
    var searchRequest: HttpRequest? = null
    @JvmField
    var blurLayout: BlurLayout? = null
    @JvmField
    var coverLoader: AlbumCoverLoader? = null
    lateinit var searchFragment: SearchFragment

    /**
     * Stack of open pages, starting with an empty list. onBackPressed reads the last item, and
     * pendingActions is this same object under another name.
     */
    @JvmField
    val panelStack = ListenerRegistry().also { it.items = ArrayList<Any>() }
    /**
     * Created with 26. onCreate adds the "initApp" and "initService" stages. eventBus, loaderQueue
     * and router all point at this same instance.
     */
    @JvmField
    val initQueue = CookieJarAdapter(26)
    /**
     * Becomes false only in the onCreate branch taken when the version literal ends in "p".
     */
    @JvmField
    var isFirstLaunch = true
    /**
     * onActivityResult posts every result here, wrapped as ActivityResultEvent, before acting on
     * the request codes it knows.
     */
    @JvmField
    val liveResult = MutableLiveData<ActivityResultEvent>()
    /**
     * selectScheme emits "onTime" on this registry with the arguments 0 and true.
     */
    @JvmField
    val timerAction = ListenerRegistry(1)
    /**
     * Unbound in exit and onDestroy when isServiceBound is set.
     */
    @JvmField
    val playerServiceConnection = PlayerServiceConnection(this)
    /**
     * onDestroy removes this observer from the player's event registry. serviceConnectionHolder is
     * this object, not playerServiceConnection.
     */
    @JvmField
    val playerStateObserver = PlayerStateObserver(this)
    /**
     * Start value of currentPlaylist, so currentTrack is not null on a fresh activity. It is also
     * exposed as defaultVersionInfo.
     */
    @JvmField
    val initialTrack = Track("VKMP", "Player", "initial", "", false)
    /**
     * Read by toggleShuffle for its shuffled flag and by updateSwipeAction for its code name,
     * position and tracks.
     */
    @JvmField
    var mainPlaylist = Playlist("MAIN", "Неизвестный")
    /**
     * Holds a Track, not a playlist. Other code reaches it through currentTrack.
     */
    @JvmField
    var currentPlaylist: Track? = initialTrack
    /**
     * Each listener carries this activity and its own code. The codes used here (12, 15, 16, 17,
     * 18, 0, 1, 2, 14) are the same as those of the MainClickListener fields further down.
     */
    @JvmField
    val menuItemListener12 = MenuItemListener(this, 12)
    @JvmField
    val menuItemListener15 = MenuItemListener(this, 15)
    @JvmField
    val menuItemListener16 = MenuItemListener(this, 16)
    @JvmField
    val menuItemListener17 = MenuItemListener(this, 17)
    @JvmField
    val menuItemListener18 = MenuItemListener(this, 18)
    @JvmField
    val menuItemListener0 = MenuItemListener(this, 0)
    @JvmField
    val menuItemListener1 = MenuItemListener(this, 1)
    /**
     * Exposed as openCustomEqClick. secondDispatcher and thirdDispatcher are downloadPlaylistClick
     * and showAllPlaylistsClick.
     */
    @JvmField
    val firstDispatcher = ActionDispatcher(this, 0)
    @JvmField
    val menuItemListener2 = MenuItemListener(this, 2)
    @JvmField
    val secondDispatcher = ActionDispatcher(this, 1)
    @JvmField
    val thirdDispatcher = ActionDispatcher(this, 2)
    @JvmField
    val menuItemListener14 = MenuItemListener(this, 14)
    @JvmField
    val logTag = "MainActivity"
    /**
     * Registered in onCreate for VKMPLite.broadcastAction and unregistered in onDestroy.
     */
    @JvmField
    val switchReceiver = SwitchReceiver(1, this)
    /**
     * onRequestPermissionsResult looks up its callbacks map by request code to deliver the grant
     * answer.
     */
    @JvmField
    val permissionRequester = PlaylistEditHandler(15, this)

    // Names the other classes use for the members above.
    val actionController: ActionBinder get() = AC
    val rootContent: ViewGroup get() = ROOT_content
    val authModule: AuthController get() = mAuthModule
    val rootPlaylist: PlaylistStore get() = mRootVPlaylist
    val playlistStore: PlaylistStore get() = mRootVPlaylist
    val skinManager: SkinManager get() = mSkin
    val skin2: SkinManager get() = mSkin
    val settings: PrefsStore get() = mStorage
    val vkmpServer: VKMPServer get() = mVKMPServer
    val playbackController: UILoader get() = mUILoader
    val uiLoader: UILoader get() = mUILoader
    val serviceConnection: PlayerServiceConnection get() = playerServiceConnection
    /**
     * Throws NullPointerException while secondaryStore is still null, that is, before onCreate has
     * created it.
     */
    val currentAudioOptions: PrefsStore get() = secondaryStore!!
    val downloadCacheManager: DownloadCacheManager? get() = cacheManager
    @JvmField val pendingActions: ListenerRegistry = panelStack
    /**
     * The setter writes cacheManager, so downloadManager, downloadCacheManager and cacheManager
     * always hold the same object.
     */
    var downloadManager: DownloadCacheManager? get() = cacheManager; set(v) { cacheManager = v }
    var player: MediaServiceBase? get() = mediaService; set(v) { mediaService = v }
    var secondaryPlaylistAdapter: PlaylistAdapter2? get() = filterController; set(v) { filterController = v }
    var playlistsAdapter: PlaylistAdapter? get() = playlistAdapter; set(v) { playlistAdapter = v }
    var tLayout: TLayout? get() = bottomLayout; set(v) { bottomLayout = v }
    var playlistsView: RecyclerView? get() = recyclerPrimary; set(v) { recyclerPrimary = v }
    var trackPlaylistView: RecyclerView? get() = recyclerSecondary; set(v) { recyclerSecondary = v }
    var currentPlaylistView: RecyclerView? get() = recyclerTertiary; set(v) { recyclerTertiary = v }
    var albumImageController: AlbumCoverLoader? get() = coverLoader; set(v) { coverLoader = v }
    var currentTrack: Track? get() = currentPlaylist; set(v) { currentPlaylist = v }
    var actionBinder: ActionBinder get() = AC; set(v) { AC = v }
    var playerService: MediaServiceBase? get() = mediaService; set(v) { mediaService = v }
    var serviceBound: Boolean get() = isServiceBound; set(v) { isServiceBound = v }
    /**
     * Backed by listAdapter, declared further down. No shown line assigns it, so it is null until
     * another class does.
     */
    var currentPlaylistAdapter: QueueAdapter? get() = listAdapter; set(v) { listAdapter = v }
    var trackPlaylistAdapter: PlaylistAdapter2? get() = filterController; set(v) { filterController = v }
    var playerPanel: SearchFragment get() = searchFragment; set(v) { searchFragment = v }
    /**
     * Calls getAccount on each read, which casts the auth module's API client to VkAuthClient.
     */
    val deviceProfile: VkAuthClient.Account get() = getAccount()
    fun showCollection(type: CollectionType) = applyListFilter(type)
    fun playlists(): PlaylistStore = mRootVPlaylist
    val permissionHelper: PlaylistEditHandler get() = permissionRequester
    val defaultVersionInfo: Track get() = initialTrack
    val idleTimer: MediaRouteVolumeMonitor? get() = mediaRouteMonitor
    var searchFragmentHolder: AlbumCoverLoader? get() = coverLoader; set(v) { coverLoader = v }
    /**
     * Reading it before playerLayout has been assigned throws
     * UninitializedPropertyAccessException.
     */
    val playerContainer: ThumbnailLoader get() = playerLayout
    val big_album_cover: Drawable? get() = bigAlbumCover
    val main_small_album_cover: Drawable? get() = smallAlbumCover
    // Getter-style names that Kotlin callers use (the JVM getters above keep the plain names).
    @JvmName("actionControllerOf") fun getActionController(): ActionBinder = AC
    fun getVKMPServer(): VKMPServer = mVKMPServer
    @JvmName("authModuleOf") fun getAuthModule(): AuthController = mAuthModule
    // SwipeViewVertical's names: the binder whose states show the player position, and the
    // refresh of the current track's swipe labels after a move.
    fun settings(): ActionBinder = AC
    fun getDbHelper() = dbHelper
    fun refresh() = updateSwipeAction()
    @JvmName("searchFragmentOf") fun getSearchFragment(): SearchFragment = searchFragment
    @JvmName("rootPlaylistOf") fun getRootPlaylist(): PlaylistStore = mRootVPlaylist
    @JvmName("rootContentOf") fun getRootContent(): ViewGroup = ROOT_content
    @JvmName("settingsOf") fun getSettings(): GlobalSettings = mGlobalSettings
    val openCustomEqClick: ActionDispatcher get() = firstDispatcher
    val downloadPlaylistClick: ActionDispatcher get() = secondDispatcher
    val showAllPlaylistsClick: ActionDispatcher get() = thirdDispatcher
    /** The stage queue ("initApp", "initService"), under the names its users read it by. */
    @JvmField
    val eventBus = initQueue
    @JvmField
    val loaderQueue = initQueue
    @JvmField
    val router = initQueue
    /**
     * Holds the state observer under a connection-like name. The real connection is
     * playerServiceConnection.
     */
    @JvmField
    val serviceConnectionHolder = playerStateObserver

    // The skin's player buttons (MainTask binds them by these names).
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
    val findByCurrentArtistClick = MainClickListener(this, 2)
    @JvmField
    val showCurrentPlaylistClick = MainClickListener(this, 14)

    /**
     * Backs currentPlaylistAdapter.
     */
    @JvmField
    var listAdapter: QueueAdapter? = null
    @JvmField
    var logCollector: AudioViewHolder? = null
    @JvmField
    var panelStartY = 0f
    @JvmField
    var scaledView: View? = null
    /**
     * Both lateinit. playerBridge is set in onCreate, and playerLayout is read through
     * playerContainer.
     */
    lateinit var playerLayout: ThumbnailLoader
    lateinit var playerBridge: GalnoDex

    /** Every view Main looks up is in activity_main. */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    /**
     * Throws ClassCastException if the auth module's API client is not a VkAuthClient.
     */
    fun getAccount(): VkAuthClient.Account = (mAuthModule.apiClient as VkAuthClient).settings

    /** Puts the player buttons in the state of the current playlist and track. */
    fun setupControls() {
        toggleShuffle()
        updateSwipeAction()
    }

    // A download's progress ("N%" in place of the length) and, once the queue is done, the cached
    // mark show on the rows of the track list and the search results.
    fun onProgressLoad(progress: Int, info: ValueAction) = onLoadComplete()

    /**
     * Notifies the track-list adapter only when it exists, but always notifies the search adapter.
     * searchFragment is lateinit, so it must be set before any download callback arrives.
     */
    fun onLoadComplete() {
        filterController?.notifyDataSetChanged()
        searchFragment.searchAdapter.notifyDataSetChanged()
    }

    /**
     * Does nothing without a cover loader. Null drawables passed to setImageDrawable clear the
     * images.
     */
    fun refreshCovers() {
        val covers = coverLoader ?: return
        covers.smallCover?.setImageDrawable(smallAlbumCover)
        covers.bigCover?.setImageDrawable(bigAlbumCover)
    }

    companion object {
        /**
         * Both constants are 0, and DEFAULT_FLAG simply repeats DEFAULT_STATE.
         */
        @JvmField
        val DEFAULT_STATE = 0
        @JvmField
        val DEFAULT_FLAG = DEFAULT_STATE

        /**
         * Shows a confirm dialog on the root content with a Russian title, the given message and
         * two buttons, and hands clicks to DialogAction code 5. ROOT_content must already be set,
         * which happens in onCreate.
         */
        @JvmStatic
        fun showUpgradeRequired(main: Main, message: String) {
            ConfirmDialog(
                main.ROOT_content,
                "Требуется повышение уровня",
                message,
                "Посмотреть",
                "Отмена",
                DialogAction(null, main, 5)
            ).show()
        }
    }

    /**
     * Uses the application context and LENGTH_LONG, so the toast does not depend on this
     * activity's window.
     */
    fun showToast(e: String) {
        Toast.makeText(applicationContext, e, Toast.LENGTH_LONG).show()
    }

    /**
     * Shows image state 1 on "shufflePlayingOnOff" while the main playlist is shuffled, otherwise
     * state 0.
     */
    fun toggleShuffle() {
        if (mainPlaylist.shuffled) {
            AC.setImageState(1, "shufflePlayingOnOff")
        } else {
            AC.setImageState(0, "shufflePlayingOnOff")
        }
    }

    /**
     * Copies four skin colours onto the option window. Through the extensions at the end,
     * item_border goes to selectedColor and cancel_background goes to backgroundColor. Throws
     * NullPointerException when optionWindow is null.
     */
    fun applyOptionColors() {
        val optionWindow1: OptionWindow = optionWindow!!
        val buttonBackgroundColor: Int = mSkin.getColor("option_window_item_background")
        val backgroundColor: Int = mSkin.getColor("option_window_item_border")
        val cancelButtonColor: Int = mSkin.getColor("option_window_cancel_background")
        val menuTextColor: Int = mSkin.getColor("option_window_item_text")
        optionWindow1.itemBackground = buttonBackgroundColor
        optionWindow1.itemBorder = backgroundColor
        optionWindow1.cancelBackground = cancelButtonColor
        optionWindow1.itemText = menuTextColor
    }

    /**
     * Does nothing when there is no current track or the main playlist is empty. Example:
     * mainPlaylist has code "ROCK" and position 0, and the store's "MAIN" playlist is another
     * object; the first test fails, the second holds, and the label becomes "Добавить в плейлист".
     */
    fun updateSwipeAction() {
        if (currentTrack != null && mainPlaylist.audios.size > 0) {
            val playlist: Playlist? = mRootVPlaylist.findPlaylist("MAIN")
            if (playlist != null) {
                if (mainPlaylist.codeName == "CACHE" || mainPlaylist.position > 0) {
                    AC.setText("swipe_action_add", "Переместить вверх")
                } else if (playlist != mainPlaylist) {
                    AC.setText("swipe_action_add", "Добавить в плейлист")
                } else {
                    AC.setText("swipe_action_add", "Переместить вверх")
                }
            } else {
                // Without a "MAIN" playlist in the store, only the addToMain image is reset and
                // the label text is left unchanged.
                AC.setImageState(0, "addToMain")
            }
            // The cache button is disabled once the track is already cached, that is, when
            // fromCache is true.
            AC.setEnabled("addToCache", !currentTrack!!.isCached)
            AC.setLabel("labelArtistTitle", currentTrack!!.getFullTitle())
            AC.setLabel("labelArtistCurrent", currentTrack!!.artist)
            AC.setLabel("labelTitleCurrent", currentTrack!!.title)
            // Selecting the labels lets a TextView that uses marquee ellipsizing scroll long text
            // without holding focus.
            AC.findView("labelArtistCurrent").isSelected = true
            AC.findView("labelTitleCurrent").isSelected = true
            AC.findView("labelArtistTitle").isSelected = true
        }
    }

    /**
     * Re-reads everything the skin controls after a scheme change. Throws NullPointerException if
     * playlistAdapter, filterController, optionWindow or the current scheme is missing, so it must
     * run after those are set.
     */
    fun refreshSkin() {
        bigAlbumCover = mSkin.getDrawable("big_album_cover")
        smallAlbumCover = mSkin.getDrawable("main_small_album_cover")
        playlistAdapter!!.applySkin()
        val search = searchFragment
        search.resultsAdapter.applySkin()
        search.historyAdapter.applySkin()
        secondaryPlaylistAdapter!!.applySkin()
        AC.applySkin()
        applyOptionColors()
        window.decorView
            .setBackgroundColor(SkinManager.resolveColor("main_background", mSkin.currentScheme!!))
        applyNavigationBarStyle()
        val skinnedGroup = findViewById<ViewGroup>(R.id.player_loading_layer)
        AC.applySkinTo(skinnedGroup)
        // Invalidated so the blur redraws over the newly coloured views.
        if (blurLayout != null) {
            blurLayout!!.invalidate()
        }
        val playerLoadingLayer2: ImageView =
            findViewById<View>(R.id.player_loading_layer2) as ImageView
        // Only a plain colour fill is replaced with the new background colour. Any other drawable
        // in the loading layer is left as it is.
        if (playerLoadingLayer2.drawable is ColorDrawable) playerLoadingLayer2.setImageDrawable(
            ColorDrawable(
                SkinManager.resolveColor("main_background", mSkin.currentScheme!!)
            )
        )
    }

    override fun getGlobalSettings(): GlobalSettings {
        return mGlobalSettings
    }

    /**
     * Throws NullPointerException when no cover cache has been set.
     */
    override fun getSkinMetrics(): AlbumCoverCache {
        return albumCoverCache!!
    }

    override fun getStorage(): PrefsStore {
        return mStorage
    }

    /** The store's playlist-loading role: PlaylistLoader reads the auth module as its primary. */
    val playlistLoader: PrefsStore get() = PrefsStore(mAuthModule, mStorage, 19)

    /**
     * Returns the same settings object as getGlobalSettings, and getCallbacks returns the same
     * store as getStorage.
     */
    override fun getDataSource(): GlobalSettings = mGlobalSettings

    override fun getCallbacks(): PrefsStore = mStorage

    override fun getSkin(): SkinManager {
        return mSkin
    }

    /**
     * On a touch-down outside the focused EditText, clears its focus and hides the keyboard. Raw
     * coordinates and the global visible rect are both in screen space, so they compare directly.
     * The event is still passed to super, so the tapped view receives it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v is EditText) {
                println("MotionEvent.ACTION_DOWN::EditText FOCUS")
                val outRect: Rect = Rect()
                v.getGlobalVisibleRect(outRect)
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

    /**
     * Stops the player service, unbinds while bound (catching IllegalArgumentException from an
     * unregistered connection), and then finishAffinity closes every activity of this task.
     */
    fun exit() {
        if (player != null) {
            player!!.stopSelf()
            Log.d(logTag, "!!!!!!!!!!!! player.stopSelf()")
        }
        if (isServiceBound) {
            try {
                unbindService(playerServiceConnection)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            isServiceBound = false
        }
        finishAffinity()
    }

    /**
     * Request 31 with RESULT_OK tells the server about the authorization and reloads the cache and
     * library. Request 199 is the code onCreate uses to start Disclaimer, and on OK it posts the
     * same start task as the accepted path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val r = ActivityResultEvent(ActivityResult(requestCode, resultCode, data))
        liveResult.value = r
        if (requestCode == 31 && resultCode == RESULT_OK) {
            mVKMPServer.onAuthorized()
            loadCacheAndPermissions()
        }
        if (requestCode == 199 && resultCode == RESULT_OK) {
            Handler(Looper.getMainLooper()).post(MainTask(this, 3))
        }
    }

    /**
     * Back is handled in priority order: open option window, big player over a page, top page on
     * the stack, big player alone, search, scrolled track list. Only when none of these applies
     * does moveTaskToBack keep the activity alive in the background.
     */
    override fun onBackPressed() {
        val optionWindow1 = this.optionWindow
        if (optionWindow1 != null && optionWindow1.isShown) {
            optionWindow1.dismiss()
        } else if (panelStack.items.size > 0 && isPlayerExpanded) {
            val view: View? = panelStack.last().view
            if (view != null) {
                view.translationY = 0f
            }
            hideBigPlayer()
        } else if (panelStack.items.size > 0) {
            val items = panelStack.items
            val bpv: AudioPlayerState = items[items.size - 1] as AudioPlayerState
            if (bpv.isOpen()) {
                bpv.close()
            }
        } else if (isPlayerExpanded) {
            hideBigPlayer()
        } else {
            if (searchFragment.isShown) {
                hideSearch()
            } else if (!bottomLayout!!.isAtTop) {
                if (bottomLayout != null) {
                    bottomLayout!!.isAtTop = true
                    bottomLayout!!.scrollTo(0, 0)
                }
                if (recyclerSecondary != null) {
                    recyclerSecondary!!.scrollToPosition(0)
                }
            } else {
                moveTaskToBack(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // createTime first holds the start moment, and the last line of onCreate replaces it with
        // the elapsed time. For example, a start of 1000 and an end of 1250 store 250.
        VKMPLite.stats.createTime = System.currentTimeMillis()
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so the screen is locked to
        // whichever orientation it had at launch.
        val orientation: Int = getResources().getConfiguration().orientation
        requestedOrientation =
            if (orientation == 1) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val filter: IntentFilter = IntentFilter(VKMPLite.broadcastAction)
        SystemCompat.registerReceiver(this, switchReceiver, filter)
        mVKMPServer = VKMPServer(this)
        playerBridge = GalnoDex(this)
        // The stages must exist before onComplete and runStage are called on "initApp" further
        // down.
        initQueue.addStage("initApp")
        initQueue.addStage("initService")

        //загрузка настроек
        mStorage = (getApplicationContext() as VKMPLite).getStorage()
        // GlobalSettings reads from mStorage, so the storage has to be fetched first.
        mGlobalSettings = GlobalSettings(mStorage)
        mGlobalSettings.load()

        // Runs once per install. After the flag is set, later launches skip this block and keep
        // whatever audio_method the user has chosen since.
        if (!PreferenceManager.getDefaultSharedPreferences(mStorage.context as Context).getBoolean(
                "upgrade_1_2_7",
                false
            )
        ) {
            mStorage.putBoolean("upgrade_1_2_7", true)
            mStorage.putString(
                "audio_method",
                "LKMP_player"
            ) // по умолчанию используем встроенный аудио плеер
        }

        // Built before the device-token step, which reads the token through the server's activity
        // and mAuthModule.storage.
        mAuthModule = AuthController(this)
        val vkmpServer: VKMPServer = mVKMPServer
        vkmpServer.deviceToken = (vkmpServer.activity.mAuthModule.storage as PrefsStore).getDeviceToken()
        // With no stored token, the device is registered in the background with its agent string
        // and the server version. Otherwise the existing session starts with "start".
        if (vkmpServer.deviceToken.length == 0) {
            val params: PostParams = PostParams()
            params.set("device", vkmpServer.agent.pullAgent())
            params.set("v", vkmpServer.version)
            ApiClient.call("app.registerDevice", params, RegisterDeviceCallback(vkmpServer, 0))
        } else {
            vkmpServer.start("start")
        }
        mRootVPlaylist = PlaylistStore(getApplicationContext())
        secondaryStore = PrefsStore(27, this)
        val audioPath: File
        // getDataDir exists only from API 24 (N), so older devices keep the audio folder under
        // filesDir.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            audioPath = File(getDataDir(), "audios")
        } else {
            audioPath = File(this.filesDir, "audios")
        }
        if (!audioPath.exists()) {
            audioPath.mkdirs()
        }
        // The listing database file lives in the audio folder chosen just above.
        dbHelper =
            AudioCacheDatabase(this, audioPath.getAbsolutePath() + "/audioListing", null, 1, 0)

        // download cache manager: private audio/thumbnail folders and the public music folder
        val rootPlaylist = mRootVPlaylist
        val manager = DownloadCacheManager()
        manager.context = this
        // A fresh registry with Main as its only listener, so download progress and completion
        // reach onProgressLoad and onLoadComplete.
        manager.listeners = ListenerRegistry(1)
        // Main hears the downloads (onProgressLoad, onLoadComplete) where its track lists live.
        manager.listeners.add(this)
        manager.queue = LinkedList()
        manager.handler = Handler(Looper.getMainLooper())
        manager.chunkSize = 5242880L
        // With mode "0", the check below keeps Environment.DIRECTORY_MUSIC. Only "1" switches the
        // public folder to Downloads.
        manager.storageMode = "0"
        manager.rootPlaylist = rootPlaylist
        try {
            // This folder is always filesDir/audios. On API 24 and later it is a different folder
            // from the database's audioPath under getDataDir().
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
        SystemCompat.checkPermission(managerContext, "android.permission.WRITE_EXTERNAL_STORAGE")
        var directory = Environment.DIRECTORY_MUSIC
        if (manager.storageMode == "1") {
            directory = Environment.DIRECTORY_DOWNLOADS
        }
        try {
            manager.publicDir = Environment.getExternalStoragePublicDirectory(directory)
            val publicDir = Environment.getExternalStoragePublicDirectory(directory)
            // A missing public folder is created. If mkdir fails, or getting it throws, the app
            // cache directory is used instead.
            manager.publicDir = if (!publicDir.exists()) {
                if (publicDir.mkdir()) publicDir.absoluteFile else managerContext.cacheDir.absoluteFile
            } else {
                publicDir.absoluteFile
            }
        } catch (e: Exception) {
            e.printStackTrace()
            manager.publicDir = managerContext.cacheDir.absoluteFile
        }
        downloadManager = manager
        // dbHelper was assigned above, so the !! holds here.
        manager.database = dbHelper!!

        // Registered before loadCacheAndPermissions attaches its own "initApp" tasks.
        initQueue.onComplete("initApp", MainTask(this, 1))
        loadCacheAndPermissions()
        // Each timer holds a start time and is then overwritten with the elapsed milliseconds
        // around the call it measures.
        VKMPLite.stats.skinTime = System.currentTimeMillis()
        mSkin = SkinManager(this, false)
        VKMPLite.stats.skinTime = System.currentTimeMillis() - VKMPLite.stats.skinTime
        VKMPLite.stats.layoutTime = System.currentTimeMillis()
        setContentView(R.layout.activity_main)
        VKMPLite.stats.layoutTime = System.currentTimeMillis() - VKMPLite.stats.layoutTime

        if ("1.2.9.7a".endsWith("p", true)) {
            this.isFirstLaunch = false
            val moodItem: View = findViewById(R.id.option_menu_item_Mood)
            ViewHolderHelper.hide(moodItem)
        }
        val app_version: TextView = findViewById<View>(R.id.app_version) as TextView
        app_version.setText("v1.2.9.7a")

        findViewById<View>(R.id.option_menu_show_btn).setOnClickListener(MainClickListener(this, 3))

        // ROOT_content must be set before the loader, the server's rootView and any dialog that
        // uses it. "attachActivity" is dispatched only after rootView is assigned.
        ROOT_content = findViewById<View>(R.id.root_content) as ViewGroup
        mUILoader = UILoader(ROOT_content)
        val vkmpServer2: VKMPServer = mVKMPServer
        vkmpServer2.rootView = ROOT_content
        vkmpServer2.events.dispatch("attachActivity")
        swipeMenu = findViewById<View>(R.id.option_menu_layout) as SwipeMenu

        // Seventeen bindings follow, giving MenuActionTask codes 0 to 16 each exactly once, across
        // the option-menu items and the two player_start views.
        ViewHolderHelper.bindClick(
            this,
            R.id.player_start_dis_playlist, MenuActionTask(this, 8)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_vkmp_radio_main, MenuActionTask(this, 9)
        )
        // The help item is hidden but keeps its click binding, so showing it again brings back the
        // action.
        val helpBtn: View = findViewById(R.id.option_menu_item_help)
        ViewHolderHelper.hide(helpBtn)
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_help,
            MenuActionTask(this, 10)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_refresh,
            MenuActionTask(this, 11)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_playlist_menu,
            MenuActionTask(this, 12)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_statistics, MenuActionTask(this, 13)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_equalizer, MenuActionTask(this, 14)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_elekculator, MenuActionTask(this, 15)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_Mood, MenuActionTask(this, 16)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_social_vk, MenuActionTask(this, 0)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_skin_settings, MenuActionTask(this, 1)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_settings, MenuActionTask(this, 2)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_debug, MenuActionTask(this, 3)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_settings_auth_vk, MenuActionTask(this, 4)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_about, MenuActionTask(this, 5)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.option_menu_item_exit, MenuActionTask(this, 6)
        )
        ViewHolderHelper.bindClick(
            this,
            R.id.player_start_dis, MenuActionTask(this, 7)
        )
        // The option menu's swipe handler is another MenuItemListener, built with code 1.
        swipeMenu.listener = SwipeMenuHandler(this, 1)
        val value = mStorage.getString("acceptDis")

        // the stored answer is read, but the disclaimer is always treated as accepted
        val appAcceptDisclaimer: Boolean = value.equals("yes") || true
        // Since appAcceptDisclaimer is always true here, the else branch runs. Posting defers
        // MainTask 3 to a later main-thread message, after onCreate has returned.
        if (!appAcceptDisclaimer) {
            startActivityForResult(Intent(this, Disclaimer::class.java), 199)
        } else {
            Handler(Looper.getMainLooper()).post(MainTask(this, 3))
        }
        VKMPLite.stats.createTime = System.currentTimeMillis() - VKMPLite.stats.createTime
    }

    /**
     * Releases in order: media-route callback, server, bitmap cache, downloads, player
     * subscription, optional service stop, unbind, then the receiver. super.onDestroy runs last,
     * once every reference has been released.
     */
    override fun onDestroy() {
        Log.d(logTag, "!!!!!!!!!!!!HANDEL:onDestroy")
        val monitor = mediaRouteMonitor
        if (monitor != null) {
            (monitor.context.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter)
                .removeCallback(monitor.callback)
        }
        mVKMPServer.release()
        if (albumCoverCache != null) {
            val cache = albumCoverCache!!.lruCache
            try {
                cache.entries.clear()
                // The size counter is reset together with the entries so the cache does not count
                // memory for bitmaps it no longer holds.
                cache.size = 0L
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
        if (downloadManager != null) {
            downloadManager!!.destroyed = true
        }
        if (player != null) {
            player!!.events.unsubscribe(playerStateObserver)
        }
        // The service is stopped only if the "stop_audio_service" preference is on; it defaults to
        // false. Otherwise playback survives the activity.
        if (PreferenceManager.getDefaultSharedPreferences(mStorage.context as Context)
                .getBoolean("stop_audio_service", false)
        ) {
            Log.d(logTag, "----------------DESTRY")
            if (player != null) {
                player!!.stopSelf()
                Log.d(logTag, "!!!!!!!!!!!! player.stopSelf()")
            }
        }
        if (isServiceBound) {
            try {
                unbindService(playerServiceConnection)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            isServiceBound = false
        }
        unregisterReceiver(switchReceiver)
        super.onDestroy()
    }

    /**
     * Only the first grant result counts. An empty result array, as from a cancelled request, is
     * reported as false, and a code with no stored callback is ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val el: BooleanCallback? =
            permissionRequester.callbacks[requestCode]
        if (el != null) {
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

    /**
     * Hides the big player through the skin variable and refreshes the swipe labels for the
     * current track.
     */
    fun hideBigPlayer() {
        AC.setVariable("isShowBigPlayer", false)
        isPlayerExpanded = false
        updateSwipeAction()
    }

    /**
     * Clears the search text and puts the header back at translationY 0, undoing the offset set by
     * showSearch.
     */
    fun hideSearch() {
        AC.setText("playlist.label.searchText", "")
        AC.setVariable("isShowSearchField", false)
        val search = searchFragment
        search.isShown = false
        search.header.translationY = 0f
        ViewHolderHelper.hide(search.fragment)
        AC.findView("searchText").clearFocus()
    }

    fun setSmallPlayerLayer(layer: View) {
        smallPlayerLayer = layer
    }

    /**
     * Filters and refreshes the playlist list when its adapter exists, then marks the matching
     * filter button. Ordinal 1 selects Playlist, 2 selects Album and 3 selects Offline; any other
     * ordinal leaves the three selections unchanged.
     */
    fun applyListFilter(type: CollectionType) {
        val adapter = playlistAdapter
        if (adapter != null) {
            adapter.filterType = type
            adapter.applyFilter()
            adapter.refresh()
        }
        when (type!!.ordinal) {
            1 -> {
                AC.setSelection(1, "listFilterPlaylist")
                AC.setSelection(0, "listFilterAlbum")
                AC.setSelection(0, "listFilterOffline")
            }
            2 -> {
                AC.setSelection(0, "listFilterPlaylist")
                AC.setSelection(1, "listFilterAlbum")
                AC.setSelection(0, "listFilterOffline")
            }
            3 -> {
                AC.setSelection(0, "listFilterPlaylist")
                AC.setSelection(0, "listFilterAlbum")
                AC.setSelection(1, "listFilterOffline")
            }
        }
    }

    /**
     * Empties the store's playlist list and rebuilds the defaults in place. get(0) needs
     * createDefaultPlaylists to leave at least one entry in that same list, or it throws
     * IndexOutOfBoundsException.
     */
    fun resetToPlaylist() {
        applyListFilter(CollectionType.PLAYLIST)
        val root = mRootVPlaylist
        val playlists = root.playlists as ArrayList<*>
        playlists.clear()
        root.createDefaultPlaylists()
        val first = playlists.get(0) as Playlist
        first.type = "ugc"
        // The PlaylistTask is posted on the store's handler only when the store has a listener.
        if (root.listener as PlaylistActionsListener? != null) {
            (root.handler as Handler).post(PlaylistTask(root, 2, 0.toByte()))
        }
        // Shows the loader, reloads the cache and library, and restarts the server session with
        // "reload".
        mUILoader.setLoading(true, false)
        loadCacheAndPermissions()
        mVKMPServer.start("reload")
    }

    /**
     * A null argument means the search text typed in the field. The search runs on a new thread,
     * and the loader is switched on first on the calling thread.
     */
    fun performSearch(str: String?) {
        var str = str
        if (str == null) {
            str = (AC.findView("searchText") as EditText).text.toString()
        }
        val search = searchFragment
        val handler = Handler(Looper.getMainLooper())
        // The search fragment's context must be this Main, otherwise the cast throws
        // ClassCastException.
        val loader = (search.context as Main).mUILoader
        loader.setLoading(true, false)
        Thread(BackgroundTask(str, search, handler, loader, 4)).start()
    }

    /**
     * An unknown name makes the map lookup return null. The name is still saved and loaded, but
     * refreshSkin then throws on currentScheme!!. Example: "dark" present in the map gets its node
     * set, saved under current_select_scheme, applied and redrawn.
     */
    fun selectScheme(name: String) {
        playerConnection?.cancel()
        val values: Array<Any> = arrayOf(0, true)
        timerAction.emit("onTime", *values)
        val skinManager: SkinManager = mSkin
        skinManager.currentScheme = skinManager.schemes.get(name) as ViewNode?
        skinManager.schemeName = name
        skinManager.getStorage().saveString("current_select_scheme", name)
        skinManager.loadScheme(name)
        refreshSkin()
    }

    /**
     * Treats every scheme whose mode is not "night", including a null mode, as light, and sets or
     * clears the light status and navigation bar bits to match. LAYOUT_FULLSCREEN is always added,
     * and any exception is printed and swallowed.
     */
    fun applyNavigationBarStyle() {
        try {
            val color1: Int = SkinManager.resolveColor("NavigationBarColor", mSkin.currentScheme!!)
            val isLight = mSkin.currentScheme!!.mode != "night"
            println("IS LIGHT:::$isLight")
            val decorView: View = window.decorView
            val visibility = decorView.systemUiVisibility
            val navigationFlags =
                if (isLight) visibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else visibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            decorView.systemUiVisibility =
                (if (isLight) navigationFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else navigationFlags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()) or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.navigationBarColor = color1
            // TRANSLUCENT_STATUS is added and then cleared a few lines later, so the final window
            // state has it off, with bar backgrounds drawn and a transparent status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorContentView: ViewGroup =
                findViewById<ViewGroup>(android.R.id.content)
            val rootView: View = decorContentView.getChildAt(0)
            rootView.fitsSystemWindows = false
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The animate flag only controls the search field variable and the keyboard. The header is
     * always moved up by its own height (for example 120 px gives -120), and it reads 0 before
     * layout.
     */
    fun showSearch(animate: Boolean) {
        if (animate) {
            AC.setVariable("isShowSearchField", true)
            if (AC.findView("searchText").requestFocus()) {
                val imm: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(
                    AC.findView("searchText"),
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
        }
        val search = searchFragment
        search.isShown = true
        val header = search.header
        header.translationY = -header.height.toFloat()
        ViewHolderHelper.show(search.fragment)
    }

    /**
     * Called from onCreate, after authorization and from resetToPlaylist. Each run re-adds
     * "CACHE", requires findPlaylist to return it (!!), empties its tracks and starts a background
     * fill with AnimationCallback code 6.
     */
    fun loadCacheAndPermissions() {
        mRootVPlaylist.addPlaylist("CACHE", "Загруженные", "")
        val cachePlaylist: Playlist = mRootVPlaylist.findPlaylist("CACHE")!!
        cachePlaylist.localId = 100500
        cachePlaylist.albumType = "offline"
        cachePlaylist.description = "Весь кэш"
        cachePlaylist.audios.clear()
        cachePlaylist.mode = 42
        val cacheLoadTask: AnimationCallback =
            AnimationCallback(this, cachePlaylist, 6)
        Thread(cacheLoadTask).start()
        // From API 33 (TIRAMISU), audio files need READ_MEDIA_AUDIO. Earlier versions use
        // READ_EXTERNAL_STORAGE.
        val permission: String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
        // The storage permission is requested only when the PERM_AUDIO preference is already true.
        if (PreferenceManager.getDefaultSharedPreferences(mStorage.context as Context)
                .getBoolean("PERM_AUDIO", false)
        ) {
            val listener = PermissionResultCallback(0, this)
            permissionRequester.request(
                permission,
                "Для доступа к mp3 на телефоне нужен доступ к хранилищу.",
                listener
            )
        }
        // When authorized, the profile task runs in the "initApp" stage, two completion tasks are
        // queued, and the library is loaded from the database and then through the loader.
        // dbHelper must exist, which onCreate ensures before the first call.
        if (mAuthModule.isAuthorized()) {
            val profile = (mAuthModule.apiClient as VkAuthClient).getProfile()
            initQueue.runStage("initApp", AnimationCallback(this, profile, 5))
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
            initQueue.onComplete("initApp", InitStepTask(0))
            initQueue.onComplete("initApp", MainTask(this, 4))
            dbHelper!!.loadInto(mRootVPlaylist, false, 0)
            LoadHelper.load(mRootVPlaylist, false, 0, mAuthModule, PlayerStateObserver(this))
        } else {
            // Without authorization, only MainTask 0 is attached to the end of "initApp".
            initQueue.onComplete(
                "initApp",
                MainTask(
                    this,
                    0
                )
            )
        }
    }
}

// Names Main's code uses for members that other classes declare under other names.
var TimeStats.createTime: Long get() = createActivity; set(v) { createActivity = v }
/**
 * skinTime and layoutTime store into TimeStats' initSkin and setContentView fields, using
 * onCreate's start-then-elapsed pattern.
 */
var TimeStats.skinTime: Long get() = initSkin; set(v) { initSkin = v }
var TimeStats.layoutTime: Long get() = setContentView; set(v) { setContentView = v }
var TimeStats.mainInflateTime: Long get() = inflateMain; set(v) { inflateMain = v }
fun VkAuthClient.Account.level(): Int = level
/**
 * The store's primary is typed Any?, so callers cast it to Context before opening the default
 * SharedPreferences.
 */
private val PrefsStore.context: Any? get() = primary
private fun PrefsStore.putBoolean(key: String, value: Boolean) = setPrefBoolean(key, value)
/**
 * The device token read here is the store's session uid. The server keeps it in its own sessionUid
 * through deviceToken.
 */
private fun PrefsStore.getDeviceToken(): String = getSessionUid()
private fun PrefsStore.saveString(key: String, value: String) = putString(key, value)
private var VKMPServer.deviceToken: String get() = sessionUid; set(v) { sessionUid = v }
private val VKMPServer.activity: Main get() = mainActivity
private val VKMPServer.agent: PostParams get() = baseParams
private fun PostParams.pullAgent(): String = pull()
private var VKMPServer.rootView: ViewGroup? get() = viewGroup; set(v) { viewGroup = v }
private val VKMPServer.events: CookieJarAdapter get() = receiver
/**
 * call maps to postInBackground, so device registration does not block onCreate.
 */
private fun ApiClient.Companion.call(method: String, params: PostParams, callback: CallbackListener) =
    postInBackground(method, params, callback)
private fun LoadHelper.load(store: PlaylistStore, isGroup: Boolean, ownerId: Int, auth: AuthController, callback: PlayerStateObserver) =
    loadMainPlaylist(store, isGroup, ownerId, auth, callback)
/**
 * These four map the option-window names onto its fields: item background to itemColor, border to
 * selectedColor, cancel background to backgroundColor and text to textColor.
 */
private var OptionWindow.itemBackground: Int get() = itemColor; set(v) { itemColor = v }
private var OptionWindow.itemBorder: Int get() = selectedColor; set(v) { selectedColor = v }
private var OptionWindow.cancelBackground: Int get() = backgroundColor; set(v) { backgroundColor = v }
private var OptionWindow.itemText: Int get() = textColor; set(v) { textColor = v }
private val OptionWindow.isShown: Boolean get() = shown
private fun OptionWindow.dismiss() = hide()
/**
 * last returns the registry's last item as an AudioPlayerState; unsubscribe removes an item from
 * it.
 */
private fun ListenerRegistry.last(): AudioPlayerState = getLast()
private fun ListenerRegistry.unsubscribe(item: Any) = removeItem(item)
private val AudioPlayerState.view: View? get() = slideView
/** A page on the stack closes on back unless its back hook keeps it open. */
private fun AudioPlayerState.isOpen(): Boolean = onBackPressed()
private val Track.isCached: Boolean get() = fromCache
private fun Track.getFullTitle(): String = getDisplayName()
/**
 * currentScheme reads and writes the manager's theme, and schemes is its styles map.
 */
private var SkinManager.currentScheme: ViewNode? get() = theme; set(v) { theme = v }
private val SkinManager.schemes: HashMap<String, ViewNode> get() = styles
private fun SkinManager.loadScheme(name: String) = applyStyle(name)
/**
 * The scheme's type string is what applyNavigationBarStyle compares against "night".
 */
private val ViewNode.mode: String? get() = type
private val MediaRouteVolumeMonitor.callback get() = routerCallback
private val AlbumCoverCache.lruCache: BitmapLruCache get() = memoryCache
/**
 * size maps to the LRU cache's currentSize counter, which onDestroy resets together with the
 * entries.
 */
private var BitmapLruCache.size: Long get() = currentSize; set(v) { currentSize = v }
/**
 * A player's events are its pendingActions registry, the one playerStateObserver is removed from
 * in onDestroy.
 */
private val MediaServiceBase.events: ListenerRegistry get() = pendingActions
private var DownloadCacheManager.listeners: ListenerRegistry get() = callbacks; set(v) { callbacks = v }
/**
 * The download queue is the manager's pendingQueue, filled with ValueAction entries.
 */
private var DownloadCacheManager.queue: LinkedList<ValueAction> get() = pendingQueue; set(v) { pendingQueue = v }
private fun PlaylistAdapter.refresh() = notifyDataSetChanged()
private val SearchFragment.resultsAdapter get() = searchAdapter
/**
 * historyAdapter is the fragment's playlistAdapter; refreshSkin reskins it together with
 * searchAdapter.
 */
private val SearchFragment.historyAdapter get() = playlistAdapter
private val SearchFragment.context: Context get() = ctx
