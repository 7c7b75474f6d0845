/*
 * Runs one of several main-screen jobs on a Main activity, picked by the taskId given at
 * construction. Any id not listed falls through to setMode(false, false) on the playback
 * controller. Task 3 is the large startup pass: it prepares skin drawables, finds or inflates the
 * option window, inflates main.xml, binds views and handlers by name, starts and binds the chosen
 * audio service, wires the three RecyclerViews to their adapters, and then publishes "initApp".
 * The other tasks read or change the player service's queue, set list filter states, or build the
 * option menu for the current track.
 */
package app.welritia.actions

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.preference.PreferenceManager
import sylario.lkmp.PlayerSwipeHandler
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.SlideMenuItem
import app.base.SlidePanel
import app.layout.PrefsStore as SeekListener
import app.core.AudioLyricsController
import app.event.AudioViewHolder as CookieJarAdapter
import app.core.AlbumCoverLoader as SearchHost
import android.graphics.drawable.ShapeDrawable as FillDrawable
import app.image.ImageLoader
import app.image.ThumbnailLoader as PlayerLayout
import app.inflate.InflateListener
import app.settings.LogTask
import app.playlist.CollectionType
import app.playlist.PlaylistAdapter
import app.playlist.PlaylistAdapter2
import app.playlist.QueueAdapter as PlaylistAdapterApi
import app.playlist.ItemClickHandler as PlaylistViewHolder
import app.playlist.ModeAdapter as SearchProjection
import app.skin.ActionBinder
import app.skin.SkinManager
import animation.AnimationCallback as ActionRunnable
import animation.ActionRunnable as ResultCallback
import app.player.bridge.ArtistSelectCallback
import app.ui2.AudioMenuController
import app.ui2.MainActionCallback as AudioOptionAction
import app.ui2.LoginScreen as AuthScreen
import app.ui2.AudioDownloadAction as CacheOptionAction
import app.ui2.SearchFragment as PlayerPanel
import app.ui2.AudioActionHandler as RemoveTrackAction
import app.ui2.AudioActionCallback as TrackOptionAction
import app.util.Utils
import sylario.lkmp.Main
import sylario.lkmp.level
import sylario.lkmp.mainInflateTime
import app.welritia.actions.MainClickListener as AuthStatus
import app.welritia.actions.BlurToggleListener as IsSwitcherPlayer
import app.welritia.actions.ClickDispatcher as PlayerPositionSwitcher
import app.welritia.actions.LyricsToggleHandler as Audio
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import app.audio.model.Playlist
import app.layout.PrefsStore
import app.nav.LoadingIndicator
import app.playback.MediaServiceBase
import app.playlist.QueueAdapter
import store.PlaylistStore
import sylario.lkmp.windows.DownloadCacheManager
import app.playlist.ItemSelectListener
import sylario.lkmp.VKMPLite
import sylario.lkmp.service.ExoAudioService
import sylario.lkmp.service.LKMPAudioService
import sylario.lkmp.service.MediaPlayerAudioService
import sylario.lkmp.skinner.SwipeViewVertical
import sylario.lkmp.skinner.TLayout
import sylario.lkmp.skinner.XLinearLayoutManager
import sylario.lkmp.skinner.c.MSlider
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Being a Runnable lets one class act as many callbacks. Task 3 posts MainTask(activity, 2) to a
 * view, and task 9 subscribes MainTask(activity, 6) to the "initService" event, so the job that
 * runs depends only on the id fixed here.
 */
class MainTask(val activity: Main, val taskId: Int) : Runnable {
    override fun run() {
        // Each run executes exactly one branch. Nothing is kept between runs except what a branch
        // writes into the activity.
        when (taskId) {
            // Shows AuthScreen over rootContent, with a MenuItemListener of kind 5 as its
            // listener.
            0 -> AuthScreen(activity.rootContent, MenuItemListener(activity, 5)).show()
            // audioMenuController is assigned near the end of task 3, so this task must not run
            // before task 3 has finished, or the !! throws.
            1 -> activity.audioMenuController!!.attachCache(activity.downloadCacheManager)
            // Task 3 posts this task to smallPlayerLayer, so it runs on the UI thread after that
            // view's pending layout. The !! requires the layer to exist by then.
            2 -> activity.smallPlayerLayer?.measuredHeight!!
            3 -> {
                // This is the start of the total startup time that is printed at the end of this
                // branch.
                val startTime = System.currentTimeMillis()
                activity.albumCoverCache = ImageLoader(activity)
                // mutate() gives each cover drawable its own state, so later tint or alpha changes
                // do not spread to other users of the same skin drawable.
                activity.bigAlbumCover = activity.skinManager.getDrawable("big_album_cover").mutate()
                activity.smallAlbumCover = activity.skinManager.getDrawable("main_small_album_cover").mutate()
                // A ShapeDrawable with no shape fills its whole bounds with its paint. Here it
                // becomes a solid window background in the theme's "main_background" color. The !!
                // requires a loaded skin theme.
                val mainBackground = FillDrawable()
                val backgroundColor = SkinManager.resolveColor("main_background", activity.skinManager.theme!!)
                val backgroundPaint = mainBackground.paint
                backgroundPaint.color = backgroundColor
                backgroundPaint.style = Paint.Style.FILL
                activity.window.setBackgroundDrawable(mainBackground)

                activity.applicationContext
                activity.actionBinder = ActionBinder(0)
                activity.blurLayout = activity.findViewById(2131034161)
                // The panel is stored on the activity first. The lookup below then either reuses
                // an existing window view or fills one in asynchronously.
                val optionWindow = SlidePanel(activity, activity.rootContent)
                activity.optionWindow = optionWindow

                // reuse an option window already attached to the root view, otherwise inflate it in the background
                val rootView = optionWindow.parent.rootView
                // root is read straight back from the weak reference it was just given, so the
                // scan below runs whenever the root view exists.
                optionWindow.rootRef = WeakReference(rootView)
                optionWindow.root = optionWindow.rootRef.get() as ViewGroup?
                var attached = false
                val root = optionWindow.root
                if (root != null) {
                    for (i in 0 until root.childCount) {
                        // Tags are compared by identity (===), so only a tag that is the very same
                        // String instance matches, not merely an equal one.
                        if (root.getChildAt(i).tag === "widget_option_window") {
                            optionWindow.window = root.getChildAt(i) as ViewGroup
                            optionWindow.bindWindow()
                            attached = true
                            break
                        }
                    }
                }
                // Runs only when no existing child matched. The layout is inflated off the main
                // thread, and InflateListener kind 13 receives the result together with
                // optionWindow.
                if (!attached) {
                    AsyncLayoutInflater(optionWindow.context)
                        .inflate(2131165225, null, InflateListener(13, optionWindow))
                }

                val inflateStart = System.currentTimeMillis()
                val stats = VKMPLite.stats
                // mainInflateTime first holds the start timestamp and is then overwritten with the
                // elapsed time. For example, a start at 1000 ms and an end at 1180 ms stores 180.
                stats.mainInflateTime = System.currentTimeMillis()
                // Inflates the skin's main.xml into rootContent and registers its named views with
                // actionController. Every getViewBinder, findView, setOnClick and bind call below
                // depends on this step coming first.
                activity.skinManager.inflater.inflate("main.xml", activity.rootContent, activity.actionController, true)
                stats.mainInflateTime = System.currentTimeMillis() - stats.mainInflateTime
                println("TTime:inflateMain:" + (System.currentTimeMillis() - inflateStart))

                // Utils.applyInsets is applied to the wrapper's target view before it is stored on
                // the activity.
                val playerLayout = PlayerLayout(activity.rootContent, activity.actionController)
                Utils.applyInsets(playerLayout.view)
                activity.playerLayout = playerLayout

                // These non-null casts throw if main.xml lacks a view with the given name or if
                // its type differs.
                activity.tLayout = activity.actionController.getViewBinder("tlayout") as TLayout
                activity.playlistsView = activity.actionController.getViewBinder("playlists") as RecyclerView
                activity.trackPlaylistView = activity.actionController.getViewBinder("trackPlaylist") as RecyclerView
                val currentPlaylistView = activity.actionController.getViewBinder("currentPlaylist") as RecyclerView
                activity.currentPlaylistView = currentPlaylistView
                // Nested scrolling is turned on only for the current-playlist list, so it can
                // scroll inside its parent.
                currentPlaylistView.isNestedScrollingEnabled = true

                // Click handlers come from fields on the activity. "addToCache" and
                // "findByCurrentArtist" use bind with a null third argument instead of setOnClick.
                activity.actionController.setOnClick("btnShowBigPlayer", activity.showBigPlayerClick)
                activity.actionController.setOnClick("btnHideBigPlayer", activity.hideBigPlayerClick)
                activity.actionController.setOnClick("btnShowSearchField", activity.showSearchFieldClick)
                activity.actionController.setOnClick("btnRepeat", activity.repeatClick)
                activity.actionController.setOnClick("btnShufflePlaying", activity.shufflePlayingClick)
                activity.actionController.bind("addToCache", activity.addToCacheClick, null)
                activity.actionController.setOnClick("addToMain", activity.addToMainClick)
                activity.actionController.setOnClick("btnOpenCustomEQ", activity.openCustomEqClick)
                activity.actionController.bind("findByCurrentArtist", activity.findByCurrentArtistClick, null)
                activity.actionController.setOnClick("btnDownloadPlaylist", activity.downloadPlaylistClick)
                activity.actionController.setOnClick("btnShowAllPlaylists", activity.showAllPlaylistsClick)
                activity.actionController.setOnClick("btnShowCurrentPlaylist", activity.showCurrentPlaylistClick)

                activity.smallPlayerLayer = activity.actionController.getViewBinder("smallPlayerLayer")
                // AuthStatus is MainClickListener imported under another name. Its second
                // argument, here 3, picks the handler. Later binds use kinds 4, 6 to 11 and 13.
                activity.actionController.bind("showLeftMenu", AuthStatus(activity, 3), null)
                // The post is skipped if the layer was not found, because ?. short-circuits.
                activity.smallPlayerLayer?.post(MainTask(activity, 2))

                val content = activity.rootContent
                val binder = activity.actionController
                val isSwitchPlayer = IsSwitcherPlayer(activity, content)
                // The states map keys behaviour by name. "isShowBigPlayer" is driven by the
                // IsSwitcherPlayer built over the root content.
                binder.states["isShowBigPlayer"] = isSwitchPlayer
                val bigPlayerView: View = activity.actionController.getViewBinder("bigPlayerLayer")
                val bigPlayerLayer = bigPlayerView as SwipeViewVertical
                activity.actionController.bind("switchPlayerPosition", PlayerPositionSwitcher(0, bigPlayerLayer), null)
                // Hide and show share the same MenuItemListener kind 0. Move and release get their
                // own handlers.
                bigPlayerLayer.onHideListener = MenuItemListener(activity, 0)
                bigPlayerLayer.onMoveListener = ArtistSelectCallback(content, activity, 4)
                bigPlayerLayer.onShowListener = MenuItemListener(activity, 0)

                bigPlayerLayer.onReleaseListener = PlayerSwipeHandler(activity, bigPlayerLayer, content)

                activity.actionController.bind("currentAudioOptions", AuthStatus(activity, 4), null)

                // The lyrics controller owns its own RecyclerView and adapter. Its context,
                // adapter and list must be set before it is subscribed and exposed through
                // "soundText".
                val audioLyricsHandler = AudioLyricsController()
                audioLyricsHandler.context = activity
                audioLyricsHandler.adapter = SearchProjection(0, activity)
                val lyricsView = activity.actionController.findView("lyricsTextRecycler") as RecyclerView
                audioLyricsHandler.trackPlaylist = lyricsView
                // Change animations are turned off so that updating an item redraws it in place
                // rather than cross-fading it.
                lyricsView.layoutManager = XLinearLayoutManager(1)
                (audioLyricsHandler.trackPlaylist.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                audioLyricsHandler.trackPlaylist.adapter = audioLyricsHandler.adapter
                // ResultCallback kind 6 runs when "initApp" is published at the end of this
                // branch, after all the wiring below is done.
                activity.eventBus.subscribe(
                    "initApp",
                    ResultCallback(6, audioLyricsHandler)
                )
                activity.actionController.states["soundText"] = Audio(audioLyricsHandler)

                activity.actionController.bind("openAudioLyric", AuthStatus(activity, 6), null)

                activity.actionController.bind("saveAsPlaylist", AuthStatus(activity, 7), null)
                activity.actionController.bind("listFilterPlaylist", AuthStatus(activity, 8), null)
                activity.actionController.bind("listFilterAlbum", AuthStatus(activity, 9), null)
                activity.actionController.bind("listFilterOffline", AuthStatus(activity, 10), null)
                activity.actionController.bind(
                    "showPlaylistManager",
                    AuthStatus(activity, 11),
                    null
                )

                // Selects "listFilterPlaylist" at startup, which matches the PLAYLIST collection
                // shown at the end of this branch.
                activity.actionController.select(1, "listFilterPlaylist")

                // All three search listeners are kind 0 of their classes and share the activity as
                // their target.
                val edtText = activity.actionController.getViewBinder("searchText") as EditText
                edtText.setOnFocusChangeListener(FocusDispatcher(0, activity))
                activity.actionController.bind("closeSearch", AuthStatus(activity, 13), null)
                edtText.setOnEditorActionListener(EditorActionDispatcher(0, activity))
                edtText.addTextChangedListener(SearchWatcher(0, activity))

                // The cast is nullable, so a skin without a "volume" slider skips all volume
                // wiring without failing.
                val mSlider = activity.actionController.getViewBinder("volume") as MSlider?
                val eventBus = activity.eventBus
                if (mSlider != null) {
                    // The slider range is 0 to 100.
                    mSlider.max = 100
                    // One BooleanHolder is handed to the seek listener, PrefsStore kind 15, so the
                    // flag it keeps lives as long as that listener.
                    val volumeRef = app.kotlin.BooleanHolder()
                    eventBus.subscribe(
                        "initService",
                        ActionRunnable(mSlider, activity, 7)
                    )
                    mSlider.setOnSeekBarChangeListener(
                        SeekListener(
                            activity,
                            volumeRef,
                            15
                        )
                    )
                }
                // setupControls runs only after every view above has been looked up and bound.
                activity.setupControls()

                // Logging is off unless the "enableLogging" preference is true.
                if (PreferenceManager.getDefaultSharedPreferences(activity.settings.context as Context)
                        .getBoolean("enableLogging", false)
                ) {
                    Utils.logger().log(true)

                    // The collector is created only once and kept on the activity, so later runs
                    // reuse it.
                    if (activity.logCollector == null) {
                        val jar = CookieJarAdapter(activity)
                        activity.logCollector = jar
                    }
                    val collector = activity.logCollector
                    // A LogTask thread is started only while the static logging flag on
                    // CookieJarAdapter is false.
                    if (collector != null && !CookieJarAdapter.logging) {
                        val logCrash = LogTask(collector, 0)
                        Thread(logCrash).start()
                    }
                } else {
                    Utils.logger().log(false)
                }
                val intent: Intent
                // The service is started and bound only when there is no service reference or it
                // is not bound, so a live binding is left as it is.
                if (activity.playerService == null || !activity.serviceBound) {
                    // the playback service implementation is chosen in the settings
                    val audioMethod = activity.settings.getString("audio_method", "LKMP_player")
                    intent = if (audioMethod == "exo_player") {
                        Intent(
                            activity.applicationContext,
                            ExoAudioService::class.java
                        )
                    } else if (audioMethod == "media_player") {
                        Intent(
                            activity.applicationContext,
                            MediaPlayerAudioService::class.java
                        )
                    } else {
                        Intent(
                            activity.applicationContext,
                            LKMPAudioService::class.java
                        )
                    }
                    // From API 26 a service started while the app may be in the background must be
                    // started with startForegroundService, which obliges the service to call
                    // startForeground soon after.
                    if (Build.VERSION.SDK_INT >= 26) {
                        activity.startForegroundService(intent)
                    } else activity.startService(intent)
                    // A failed bind is only printed. Startup continues without a bound service,
                    // and playerService stays as it was.
                    try {
                        activity.bindService(intent, activity.serviceConnection, Context.BIND_AUTO_CREATE)
                    } catch (e2: java.lang.Exception) {
                        e2.printStackTrace()
                    }
                }
                activity.playlistsAdapter = PlaylistAdapter(activity.playlistStore, activity, activity.skinManager)

                activity.playlistsView!!.layoutManager =
                    activity.skinManager.getLayoutManager("player.io.playlists")
                // A null itemAnimator turns off all item animations for the playlist and track
                // lists.
                activity.playlistsView!!.itemAnimator = null
                activity.trackPlaylistView!!.itemAnimator = null

                // PlaylistAdapterApi is QueueAdapter. Like the track adapter below, it receives
                // its RecyclerView and an empty-state view looked up by name.
                activity.currentPlaylistAdapter = PlaylistAdapterApi(
                    activity,
                    activity.currentPlaylistView!!,
                    activity.actionController.getViewBinder("emptyViewTrackList")
                )

                val trackAdapter = PlaylistAdapter2(
                    activity,
                    activity.trackPlaylistView!!,
                    activity.actionController.getViewBinder("emptyView")
                )
                activity.trackPlaylistAdapter = trackAdapter

                // PlaylistViewHolder is an ItemTouchHelper callback. Mode 0 with MenuItemListener
                // kind 2 serves the track list, while the current list further down uses mode 1
                // with kind 3.
                val currItemHolder = PlaylistViewHolder(
                    trackAdapter,
                    MenuItemListener(activity, 2),
                    0
                )

                ItemTouchHelper(currItemHolder).attachToRecyclerView(activity.trackPlaylistView)
                activity.playlistsView!!.adapter = activity.playlistsAdapter
                // b() sets the recycled-view limit for view type 0 only: 10 here, 30 for tracks
                // and 20 for the current list. Other view types keep the pool default of 5.
                activity.playlistsView!!.recycledViewPool.b(10)
                val playlistsAdapter = activity.playlistsAdapter
                if (playlistsAdapter != null) {
                    // The filter type is set before applyFilter, so the filtered data is built for
                    // PLAYLIST and notifyDataSetChanged then redraws it.
                    playlistsAdapter.collectionType = CollectionType.PLAYLIST
                    playlistsAdapter.reload()
                    playlistsAdapter.refresh()
                }
                activity.trackPlaylistView!!.adapter = activity.trackPlaylistAdapter
                activity.trackPlaylistView!!.recycledViewPool.b(30)
                // The layout managers come from the skin by key, so a skin can choose list or grid
                // arrangements.
                activity.trackPlaylistView!!.layoutManager = activity.skinManager.getLayoutManager("player.io.trackplaylist")
                activity.currentPlaylistView!!.adapter = activity.currentPlaylistAdapter
                // setHasFixedSize lets the list skip relayout of itself when only its items
                // change.
                activity.currentPlaylistView!!.setHasFixedSize(true)
                (activity.currentPlaylistView!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                activity.currentPlaylistView!!.recycledViewPool.b(20)
                activity.currentPlaylistView!!.layoutManager = activity.skinManager.getLayoutManager("player.io.currentPlaylist")

                val currentTouchHelper = ItemTouchHelper(
                    PlaylistViewHolder(
                        activity.currentPlaylistAdapter,
                        MenuItemListener(activity, 3),
                        1
                    )
                )
                currentTouchHelper.attachToRecyclerView(activity.currentPlaylistView)
                // The adapter keeps the touch helper so it can start drags itself, and the event
                // listener is attached after it.
                activity.currentPlaylistAdapter!!.touchHelper = currentTouchHelper
                activity.currentPlaylistAdapter!!.eventListener = PlayerEventListener(activity)

                // Every !! argument was assigned earlier in this branch. Moving this call above
                // those assignments would throw.
                activity.audioMenuController = AudioMenuController(
                    activity,
                    activity.playbackController,
                    activity.optionWindow!!,
                    activity.playlistStore,
                    activity.playlistsAdapter!!,
                    activity.trackPlaylistAdapter!!,
                    activity.actionController,
                    true
                )
                activity.currentPlaylistAdapter!!.itemAction = MenuItemListener(activity, 4)
                activity.playerPanel = PlayerPanel(activity.actionController)
                // SearchHost is AlbumCoverLoader. The two image views may be null if the skin
                // lacks them, but the cover cache from the start of this branch must exist.
                activity.albumImageController = SearchHost(
                    activity,
                    activity.actionController.getViewBinder("smallAlbumImage") as ImageView?,
                    activity.actionController.getViewBinder("bigAlbumImage") as ImageView?,
                    activity.blurLayout,
                    activity.albumCoverCache!!,
                    activity
                )
                // Covers are refreshed only after the cover controller exists, and the PLAYLIST
                // collection is shown before "initApp" is published.
                activity.refreshCovers()
                activity.showCollection(CollectionType.PLAYLIST)
                // Publishing comes last, so every "initApp" subscriber, including the lyrics
                // callback, sees the finished wiring.
                eventBus.publish("initApp")

                val out = System.out
                out.println("TTime::MainActivity:::" + (System.currentTimeMillis() - startTime))
                out.println("TTime:Stats:" + VKMPLite.stats)
            }
            // Sets both list filter states to true and calls setMode(true, false) on the playback
            // controller.
            4 -> {
                activity.actionController.setState("listFilterPlaylist", true)
                activity.actionController.setState("listFilterAlbum", true)
                activity.playbackController.setMode(true, false)
            }
            // Builds the option menu for the track that is playing now.
            5 -> {
                val service = activity.playerService
                val isEmpty = if (service != null) {
                    val queue = service.queue()
                    // The queue is empty when its current audio is the emptyAudio sentinel itself,
                    // compared by identity.
                    queue.currentAudio === queue.emptyAudio
                } else {
                    null
                }
                // The menu is built only when the queue has a real current track.
                if (!isEmpty!!) {
                    val options = activity.currentAudioOptions
                    val playlist = activity.playerService?.queue()?.playlist!!
                    val audio = activity.playerService?.queue()?.currentAudio!!
                    val position: Int = activity.playerService?.queue()?.position!!
                    // For a playlist whose source is "PHONE", nothing is shown.
                    if (playlist.source != "PHONE") {
                        val list = ArrayList<SlideMenuItem>()
                        // Items are added in a fixed order. Conditional items are inserted in
                        // place, and the play-next item is always last. For example, a cached
                        // track from a "MAIN" playlist with one artist, no album and a device
                        // level of 2 gets 9 items: AudioOption 0, TrackOption 3, 4, 5, 6,
                        // CacheOption 1, TrackOption 0, RemoveTrack and TrackOption 2.
                        val sleepTimer = SlideMenuItem("\u0422\u0430\u0439\u043c\u0435\u0440 \u0441\u043d\u0430")
                        sleepTimer.action = AudioOptionAction(options, 0)
                        list.add(sleepTimer)
                        if (audio.isCached) {
                            val addToOffline = SlideMenuItem("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u043e\u0444\u0444\u043b\u0430\u0439\u043d \u043f\u043b\u0435\u0439\u043b\u0438\u0441\u0442")
                            addToOffline.action = TrackOptionAction(options, audio, 3)
                            list.add(addToOffline)
                        }
                        val addToMain = SlideMenuItem("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u043c\u043e\u044e \u043c\u0443\u0437\u044b\u043a\u0443")
                        addToMain.action = TrackOptionAction(options, audio, 4)
                        list.add(addToMain)
                        val findSimilar = SlideMenuItem("\u041d\u0430\u0439\u0442\u0438 \u043f\u043e\u0445\u043e\u0436\u0438\u0435")
                        findSimilar.action = TrackOptionAction(options, audio, 5)
                        list.add(findSimilar)
                        val addToPlaylist = SlideMenuItem("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u043f\u043b\u0435\u0439\u043b\u0438\u0441\u0442")
                        addToPlaylist.action = TrackOptionAction(options, audio, 6)
                        list.add(addToPlaylist)
                        // Exactly one cache item is added: kind 0 when the track is not cached,
                        // kind 1 when it is.
                        if (!audio.isCached) {
                            val cacheItem = SlideMenuItem("\u041a\u044d\u0448\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0430\u0443\u0434\u0438\u043e")
                            cacheItem.action = CacheOptionAction(options, playlist, audio, position, 0)
                            list.add(cacheItem)
                        } else {
                            val cacheItem = SlideMenuItem("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u043a\u044d\u0448\u0430")
                            cacheItem.action = CacheOptionAction(options, playlist, audio, position, 1)
                            list.add(cacheItem)
                        }
                        // owner is the Main stored in the options store. The equalizer item
                        // appears only when the device profile level is at least 3.
                        val owner = options.owner as Main
                        if (owner.deviceProfile.level() >= 3) {
                            val equalizer = SlideMenuItem("\u042d\u043a\u0432\u0430\u043b\u0430\u0439\u0437\u0435\u0440 \u0430\u0443\u0434\u0438\u043e\u0444\u0430\u0439\u043b\u0430")
                            equalizer.action = AudioOptionAction(options, 1)
                            list.add(equalizer)
                        }
                        // The artist item needs at least one artist, and the album item needs a
                        // non-null album.
                        if (audio.artists.size > 0) {
                            val showArtist = SlideMenuItem("\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u0430\u0440\u0442\u0438\u0441\u0442\u0430")
                            showArtist.action = TrackOptionAction(options, audio, 0)
                            list.add(showArtist)
                        }
                        if (audio.album != null) {
                            val openAlbum = SlideMenuItem("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0430\u043b\u044c\u0431\u043e\u043c")
                            openAlbum.action = TrackOptionAction(options, audio, 1)
                            list.add(openAlbum)
                        }
                        // The remove item appears only for the "MAIN" source and is given its own
                        // text color.
                        if (playlist.source == "MAIN") {
                            val removeItem = SlideMenuItem("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u043f\u043b\u0435\u0439\u043b\u0438\u0441\u0442\u0430 \u0412\u041a")
                            removeItem.color = -47814
                            removeItem.action = RemoveTrackAction(options, audio, playlist)
                            list.add(removeItem)
                        }
                        val playNext = SlideMenuItem("\u0418\u0433\u0440\u0430\u0442\u044c \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u0439")
                        playNext.action = TrackOptionAction(options, audio, 2)
                        list.add(playNext)
                        // The items are set before show(false), so the window opens with this
                        // list.
                        owner.optionWindow?.setItems(list)
                        owner.optionWindow?.show(false)
                    }
                }
            }
            // If the queue holds the emptyPlaylist sentinel, this task puts playlist 0 from the
            // store into it.
            6 -> {
                val service = activity.playerService
                if (service != null) {
                    val queue = service.queue()
                    if (queue.playlist === queue.emptyPlaylist) {
                        // The service is read again from the activity rather than reusing the
                        // reference checked above.
                        val trackInfo = activity.playerService
                        if (trackInfo != null) {
                            val playerState = trackInfo.queue()
                            val currentPlaylist = activity.playlistStore.getPlaylist(0)
                            // The identity check means the listener is told only when the playlist
                            // really changes.
                            if (currentPlaylist !== playerState.playlist) {
                                playerState.playlist = currentPlaylist
                                playerState.listener.onPlaylistChanged(currentPlaylist)
                            }
                        }
                    }
                }
            }
            // Clears both filter states, sets the mode to false, and shows the OFFLINE collection.
            7 -> {
                activity.playbackController.setMode(false, false)
                activity.actionController.setState("listFilterPlaylist", false)
                activity.actionController.setState("listFilterAlbum", false)
                activity.showCollection(CollectionType.OFFLINE)
            }
            8 -> activity.playbackController.setMode(false, false)
            // Shows playlist 0 in the menu controller's track adapter, then subscribes task 6 so
            // that an empty queue is filled once "initService" fires.
            9 -> {
                val menuController = activity.audioMenuController
                if (menuController != null) {
                    val currentSong = menuController.playlistStore.getPlaylist(0)
                    menuController.trackAdapter.setPlaylist(currentSong)
                }

                val showAudioWindow = MainTask(activity, 6)
                activity.eventBus.subscribe("initService", showAudioWindow)
                activity.playlistsAdapter?.s(0)
            }
            else -> activity.playbackController.setMode(false, false)
        }
    }
}

// Names this task uses for members that other classes declare under other names.
private val PrefsStore.context: Any? get() = primary
/**
 * Reads a string preference through getDefaultPrefString, returning defaultValue when none is
 * found.
 */
private fun PrefsStore.getString(key: String, defaultValue: String): String = getDefaultPrefString(key, defaultValue)
private fun PrefsStore.inflate(id: String, parent: ViewGroup?, binder: ActionBinder, attach: Boolean): View =
    inflateView(id, parent, binder, attach)
/**
 * The skin's inflater is its assetStorage store. Its inflateView builds the views and registers
 * them with the given ActionBinder.
 */
private val SkinManager.inflater: PrefsStore get() = assetStorage
private val PlayerLayout.view: View get() = target as View
/**
 * Only view type 0 is limited, and that is the type these lists are sized for.
 */
private fun RecycledViewPool.b(max: Int) = setMaxRecycledViews(0, max)
/**
 * collectionType reads and writes filterType. reload runs applyFilter, and refresh runs
 * notifyDataSetChanged.
 */
private var PlaylistAdapter.collectionType: CollectionType get() = filterType; set(v) { filterType = v }
private fun PlaylistAdapter.reload() = applyFilter()
private fun PlaylistAdapter.refresh() = notifyDataSetChanged()
/**
 * itemAction is the adapter's callback, which task 3 sets to MenuItemListener kind 4.
 */
private var QueueAdapter.itemAction: ItemSelectListener? get() = callback; set(v) { callback = v }
/**
 * Both flags are passed to setLoading unchanged and in the same order.
 */
private fun LoadingIndicator.setMode(loading: Boolean, animate: Boolean) = setLoading(loading, animate)
/**
 * The queue is the service's playSession. Tasks 5 and 6 read its playlist, currentAudio, position
 * and sentinels from it.
 */
private fun MediaServiceBase.queue() = playSession
// The audio options store (kind 27) holds its Main in primary.
private val PrefsStore.owner: Any? get() = primary
/**
 * The source is the playlist's codeName, which task 5 compares with "PHONE" and "MAIN".
 */
private val Playlist.source: String get() = codeName
/**
 * A track counts as cached when its fromCache flag is set.
 */
private val app.audio.model.Audio.isCached: Boolean get() = fromCache
/**
 * A menu item's action is kept in its stats field, and its color in textColor.
 */
private var SlideMenuItem.action: app.base.Action? get() = stats; set(v) { stats = v }
private var SlideMenuItem.color: Int get() = textColor; set(v) { textColor = v }
/**
 * setItems replaces the panel's items through showItems, which task 5 calls before show.
 */
private fun SlidePanel.setItems(items: ArrayList<SlideMenuItem>) = showItems(items)
/**
 * Index 0 is the playlist that tasks 6 and 9 load into the queue and the track adapter.
 */
private fun PlaylistStore.getPlaylist(index: Int): Playlist = get(index)
private val AudioMenuController.playlistStore: PlaylistStore get() = playlists
private val AudioMenuController.trackAdapter get() = audioAdapter
/**
 * Null is accepted and clears the menu controller's cache manager.
 */
private fun AudioMenuController.attachCache(manager: DownloadCacheManager?) { cacheManager = manager }
