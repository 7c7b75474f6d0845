/*
 * Gives one class many roles: the integer kind, set by the constructor, decides what the two
 * untyped slots primary and secondary hold. Those roles cover RecyclerView bookkeeping (span
 * caches, bounds checks, animation holder records), media plumbing (codec creation, DRM and load
 * events, HLS parser wrappers, transport stream tables, an HTTP/2 reader loop), preferences and
 * session storage, skin view inflation, and UI listeners. Most methods cast the slots to the types
 * their kind stored, so calling a method on an instance built for another kind fails with
 * ClassCastException. Each source and DRM event passes through makePair and is then posted as a
 * task to the SourceList's event handler.
 */
package app.layout

import app.util.JsonUtils
import android.animation.LayoutTransition
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Pair
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo as HolderInfo
import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder
import app.api.VkAuthClient as ApiClient
import app.http.AuthInfo as Credentials
import app.functional.Supplier as ValueSupplier
import app.catalog.Section
import app.codec.AsyncCodecAdapter
import app.codec.CodecAdapterFactory
import app.codec.CodecConfig
import app.collect.ImmutableList as FrozenList
import app.collection.ArraySearch
import app.collection.CompactArrayMap
import app.collection.LongSparseMap
import app.common.BitArray
import app.common.ByteReader
import app.common.CommonUtil
import app.common.FlagBits
import app.common.SystemHandler
import app.common.TimestampCorrector
import app.controls.SeekListener
import app.decoder.CryptoPatterns
import androidx.media3.exoplayer.DecoderCounters as DecoderStats
import app.drm.DrmEventListener
import app.drm.DrmSupport
import app.drm.KeySession
import app.drm.SessionManager
import app.drm.SessionManagerBuilder
import androidx.media3.extractor.ExtractorOutput as OutputSink
import app.function.ActionTask
import app.player.bridge.ServiceState as EventSnapshot
import app.player.bridge.HandlerThreadFactory
import app.hls.MediaManifest
import app.hls.MultiVariantManifest
import app.hls.PlaylistManifest
import app.hls.PlaylistParserFactory
import app.http.FrameReader
import app.http.Http2Session
import app.inflate.AttrSetter
import app.inflate.ColorAttrSetter
import app.inflate.Dimensions
import app.inflate.SimpleAttrSetter
import app.inflate.ViewNode
import app.io.IoUtils
import app.kotlin.BooleanHolder
import app.lang.VoidResult
import app.library.PlaylistOrder
import app.library.PlaylistOrderListener
import app.welritia.actions.ActionCountdownTimer
import app.player.ConcatenatedTimeline
import app.player.DrmAcquiredTask
import app.player.DrmErrorTask
import app.player.DrmEventTask
import app.player.FormatEventTask
import animation.LoadErrorTask
import app.player.LoadEventTask
import app.player.PlaybackItem
import app.player.SourceHolder
import app.player.SourceList
import app.playback.PlaybackCallback
import app.playback.PlaylistLoader as PlaylistLoadTask
import app.audio.model.Playlist
import app.runtime.RuntimeConfig
import app.screen.ScreenFragment
import app.screen.ScreenView
import app.settings.PermissionSwitchListener
import app.settings.SettingsPage
import app.skin.BindingSet
import app.skin.ISkin
import app.skin.OpenStateListener
import app.skin.ViewBinder
import app.source.LoadDetails
import app.source.PeriodId
import app.source.SourceEventListener
import app.source.TrackData
import app.auth.AuthController as ServiceGraph
import app.ts.PayloadReader
import app.ts.SectionAssembler
import app.ts.TrackIdGenerator
import app.ts.TransportStreamExtractor
import app.upstream.ContextDataSource
import app.upstream.DataSource
import app.upstream.DataSourceFactory
import app.upstream.Parser
import app.upstream.SourceInputStream
import app.video.VideoEventTask
import org.json.JSONObject
import sylario.lkmp.Main
import sylario.lkmp.skinner.Switch
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.Objects
import kotlin.math.round

/**
 * Multi-purpose holder: [kind] selects the role, [primary] and [secondary] hold the state of that role.
 */
@Suppress("UNCHECKED_CAST")
class PrefsStore : SourceEventListener, DrmEventListener, ActionTask, PayloadReader, CodecAdapterFactory, SeekListener,
    Parser, PlaylistParserFactory, DataSourceFactory, OpenStateListener, PlaybackCallback, PlaylistOrderListener {
    /**
     * Fixed once per instance. Constructors with a single role choose it themselves (2, 7, 10, 13,
     * 14, 20); the others take it from the caller, and reset reads it.
     */
    val kind: Int
    /**
     * First slot of the current role. Its type depends on kind, for example an IntArray for the
     * span cache, a Context, a FlagBits or a BoundsCallback.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Second slot of the current role: SharedPreferences, a scratch BoundFlags, a list of SpanItem
     * or a target handler, as the constructor chose.
     */
    @JvmField
    var secondary: Any? = null

    // Java callers read the two slots both as fields and through these getters.
    fun getPrimary(): Any? = primary
    fun setPrimary(value: Any?) { primary = value }
    fun getSecondary(): Any? = secondary

    // Kind 27 (Main's audio options): Java reads its Main under this name.
    @JvmField
    var host: Any? = null

    /** The playlist loader's lazily made holder (PlaylistLoader keeps it here between loads). */
    var audioViewHolder: Any? = null

    /**
     * Kind 14, the codec factory. createCodec later calls get() on each HandlerThreadFactory to
     * obtain the two HandlerThreads it hands to AsyncCodecAdapter.
     */
    constructor(trackType: Int) {
        kind = 14
        val callbackThreads = HandlerThreadFactory(trackType, 1)
        val queueingThreads = HandlerThreadFactory(trackType, 2)
        primary = callbackThreads
        secondary = queueingThreads
    }

    /**
     * The Byte is there only to select this overload over the Char one. Kind 3 gets the
     * holder-record table and the sorted old-changed-holder map; 11 a set of key sessions; 16 a
     * byte buffer with a DataOutputStream writing into it; 22 and 25 hash maps; every other kind
     * two SparseIntArray caches.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        when (kind) {
            3 -> {
                primary = CompactArrayMap()
                val holders = LongSparseMap()
                // garbage stays false until removeHolder marks a slot deleted; addOldChangedHolder
                // then compacts before it grows the arrays.
                holders.garbage = false
                // ideal capacity for ten keys
                var shift = 4
                var capacityBytes = 80
                // Finds the first (2^shift - 12) that is at least 80 bytes. Shift 4 gives 4, 5
                // gives 20, 6 gives 52, and 7 gives 116, so capacityBytes becomes 116.
                while (shift < 32) {
                    val ideal = (1 shl shift) - 12
                    if (80 <= ideal) {
                        capacityBytes = ideal
                        break
                    }
                    shift++
                }
                // Eight bytes per long key, so 116 / 8 gives 14 slots in the parallel key and
                // value arrays.
                val capacity = capacityBytes / 8
                holders.keys = LongArray(capacity)
                holders.values = arrayOfNulls<Any>(capacity)
                secondary = holders
            }
            11 -> primary = HashSet<KeySession>()
            12 -> primary = Any()
            16 -> {
                val stream = ByteArrayOutputStream(512)
                primary = stream
                secondary = DataOutputStream(stream)
            }
            22 -> primary = HashMap<Any?, Any?>()
            25 -> {
                primary = HashMap<Any?, Any?>()
                secondary = HashMap<Any?, Any?>()
            }
            else -> {
                primary = SparseIntArray()
                secondary = SparseIntArray()
            }
        }
    }

    /**
     * Leaves both slots null for roles that fill them later, such as the span cache that
     * ensureCapacity creates on first use.
     */
    constructor(kind: Int, marker: Char) {
        this.kind = kind
    }

    /**
     * Kind 21 keeps the application context and a fresh RuntimeConfig. Kind 26 keeps the context
     * and an empty map. Kind 27 requires the context to be Main. Any other kind opens the named
     * preferences file in private mode (0), which the session methods read as secondary.
     */
    constructor(kind: Int, context: Context) {
        this.kind = kind
        when (kind) {
            21 -> {
                val config = RuntimeConfig()
                primary = context.applicationContext
                secondary = config
            }
            26 -> {
                primary = context
                secondary = HashMap<Any?, Any?>()
            }
            27 -> {
                primary = context
                // Throws ClassCastException when the context is not Main.
                secondary = context as Main
                host = context
            }
            else -> {
                primary = context
                secondary = context.getSharedPreferences("vkmp_lite", 0)
            }
        }
    }

    /**
     * Kind 2. findView and isVisibleInParent reuse this single BoundFlags for every check and
     * rewrite its fields each time, so those calls must not overlap.
     */
    constructor(callback: BoundsCallback) {
        kind = 2
        primary = callback
        val flags = BoundFlags()
        flags.boundFlags = 0
        secondary = flags
    }

    /**
     * Kind 13. The 4-byte BitArray is scratch space that consume refills for each program entry it
     * reads.
     */
    constructor(extractor: TransportStreamExtractor) {
        kind = 13
        secondary = extractor
        val data = ByteArray(4)
        val bits = BitArray(false)
        bits.data = data
        bits.byteLimit = 4
        primary = bits
    }

    constructor(cryptoInfo: MediaCodec.CryptoInfo) {
        kind = 10
        primary = cryptoInfo
        secondary = CryptoPatterns.create()
    }

    /**
     * Kind 7 copies only the event times whose keys are set in flags. A key that is set but
     * missing from eventTimes fails the non-null cast.
     */
    constructor(flags: FlagBits, eventTimes: SparseArray<*>) {
        kind = 7
        primary = flags
        val bits = flags.bits
        val copy = SparseArray<EventSnapshot>(bits.size())
        for (index in 0 until bits.size()) {
            val key = flags.keyAt(index)
            val eventTime = eventTimes.get(key) as EventSnapshot
            copy.append(key, eventTime)
        }
        secondary = copy
    }

    constructor(first: Any?, second: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
    }

    /**
     * Same as the constructor above with the slot arguments in the other order; the Boolean only
     * selects this overload.
     */
    constructor(second: Any?, first: Any?, kind: Int, swapped: Boolean) {
        this.kind = kind
        secondary = second
        primary = first
    }

    constructor(json: JSONObject) {
        kind = 20
        val sections = HashMap<String, Section>()
        secondary = sections
        // Kind 20: primary holds the default section id, "" when the key is absent.
        primary = JsonUtils.optString(json, "default_section", "")
        JsonUtils.optString(json, "pinned_section", "")
        // A "sections" array takes priority over a single "section" object. Sections are keyed by
        // their "id", so a repeated id keeps the last entry and a missing id becomes "".
        if (json.has("sections")) {
            val array = json.getJSONArray("sections")
            val length = array.length()
            for (idx in 0 until length) {
                val entry = array.getJSONObject(idx)
                (secondary as HashMap<String, Section>)[JsonUtils.optString(entry, "id", "")] = Section(entry)
            }
        } else if (json.has("section")) {
            val entry = json.getJSONObject("section")
            sections[JsonUtils.optString(entry, "id", "")] = Section(entry)
        }
    }

    fun reset() {
        when (kind) {
            1 -> {
                // Kind 1 keeps the array's capacity but marks every position unknown (-1), and
                // drops the span item list.
                val array = primary as IntArray?
                if (array != null) {
                    array.fill(-1)
                }
                secondary = null
            }
            // Kind 19, the settings store: signing out clears the session.
            19 -> clearSession()
            else -> {
                primary = null
                secondary = null
            }
        }
    }

    /**
     * Kind 7: tests one bit of the FlagBits held in primary.
     */
    fun isSet(flag: Int): Boolean {
        return (primary as FlagBits).bits.get(flag)
    }

    /**
     * Trace section wraps only the codec construction. If anything fails, the adapter is released
     * when it exists, otherwise the bare MediaCodec, and the exception is rethrown.
     */
    @Throws(IOException::class)
    override fun createCodec(config: CodecConfig): AsyncCodecAdapter {
        val codecName = config.codecInfo.name
        var adapter: AsyncCodecAdapter? = null
        var mediaCodec: MediaCodec? = null
        try {
            CommonUtil.beginSection("createCodec:$codecName")
            mediaCodec = MediaCodec.createByCodecName(codecName)
            adapter = AsyncCodecAdapter(
                mediaCodec,
                (primary as ValueSupplier<*>).get() as HandlerThread,
                (secondary as ValueSupplier<*>).get() as HandlerThread,
                false
            )
            CommonUtil.endSection()
            AsyncCodecAdapter.initialize(adapter, config.mediaFormat, config.surface)
            return adapter
        } catch (e: Exception) {
            if (adapter == null) {
                mediaCodec?.release()
            } else {
                adapter.release()
            }
            throw e
        }
    }

    /**
     * The empty synchronized block waits until no other thread holds the counters' monitor before
     * the task is posted. With no handler in primary nothing is posted.
     */
    fun postUpdate(counters: DecoderStats) {
        synchronized(counters) {}
        val handler = primary as Handler?
        handler?.post(VideoEventTask(this, counters, 1))
    }

    /**
     * Kind 1 span cache. A first call allocates max(index, 10) + 1 slots, so index 3 gives 11.
     * Growth doubles until index fits, so size 11 with index 30 goes to 22 and then 44; old values
     * are copied and the new tail is set to -1.
     */
    fun ensureCapacity(index: Int) {
        val array = primary as IntArray?
        if (array == null) {
            val size = Math.max(index, 10) + 1
            primary = IntArray(size)
            (primary as IntArray).fill(-1)
        } else if (index >= array.size) {
            var size = array.size
            while (size <= index) {
                size = size * 2
            }
            val expanded = IntArray(size)
            primary = expanded
            System.arraycopy(array, 0, expanded, 0, array.size)
            (primary as IntArray).fill(-1, array.size, (primary as IntArray).size)
        }
    }

    /**
     * Walks from fromIndex toward toIndex, which is excluded, in either direction. It returns the
     * first child that meets preferredFlags; otherwise it returns the last child seen that meets
     * acceptableFlags, or null. A flags value of 0 skips that test.
     */
    fun findView(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val callback = primary as BoundsCallback
        val parentStart = callback.getParentStart()
        val parentEnd = callback.getParentEnd()
        val step = if (toIndex > fromIndex) 1 else -1
        var acceptable: View? = null
        var index = fromIndex
        while (index != toIndex) {
            val child = callback.getChildAt(index)
            val childStart = callback.getChildStart(child)
            val childEnd = callback.getChildEnd(child)
            val check = secondary as BoundFlags
            check.rvStart = parentStart
            check.rvEnd = parentEnd
            check.childStart = childStart
            check.childEnd = childEnd
            if (preferredFlags != 0) {
                check.boundFlags = preferredFlags
                if (check.boundsMatch()) {
                    return child
                }
            }
            if (acceptableFlags != 0) {
                check.boundFlags = acceptableFlags
                if (check.boundsMatch()) {
                    acceptable = child
                }
            }
            index += step
        }
        return acceptable
    }

    /**
     * Returns UNSUPPORTED for every item; it only checks that localConfig is not null first.
     */
    fun resolveState(item: PlaybackItem): DrmSupport {
        Objects.requireNonNull(item.localConfig)
        return DrmSupport.UNSUPPORTED
    }

    /**
     * Reads the app's default preferences, which are separate from the named file in secondary.
     */
    fun getPrefBoolean(key: String, defaultValue: Boolean): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(primary as Context).getBoolean(key, defaultValue)
    }

    /**
     * Maps an event from a child source to the combined timeline. The window index is shifted by
     * firstWindowIndex (window 2 with firstWindowIndex 5 gives 7). A period id is kept only when
     * the holder has a period with the same window sequence number; its uid then becomes the pair
     * of holder uid and original uid. Returns null when no period matches, and callers then drop
     * the event. A null periodId passes through as null.
     */
    fun makePair(position: Int, periodId: PeriodId?): Pair<Int, PeriodId?>? {
        val holder = primary as SourceHolder
        var mapped: PeriodId? = null
        if (periodId != null) {
            var idx = 0
            while (idx < holder.periodIds.size) {
                if ((holder.periodIds[idx] as PeriodId).sequenceNumber == periodId.sequenceNumber) {
                    val uid = holder.uid
                    val timelineIndex = ConcatenatedTimeline.FIRST_INDEX
                    mapped = periodId.copyWithUid(Pair.create(uid, periodId.periodUid))
                    break
                }
                idx++
            }
            if (mapped == null) {
                return null
            }
        }
        return Pair.create(position + holder.firstWindowIndex, mapped)
    }

    /**
     * Wraps the inner factory's parser in a new kind 17 instance carrying the same key list, so
     * parse filters its output.
     */
    override fun getLoader(): Parser {
        return PrefsStore(
            (primary as PlaylistParserFactory).getLoader(),
            secondary as List<*>?,
            17
        )
    }

    /**
     * A stored uid is returned only when the stored config version equals the current marker. An
     * empty version writes the marker and returns "". Any other version also wipes session_uid, so
     * a stored uid never outlives a marker change.
     */
    fun getSessionUid(): String {
        val prefs = secondary as SharedPreferences
        val version = prefs.getString("config_version", "").toString()
        val uid = prefs.getString("session_uid", "").toString()
        val editor = prefs.edit()
        return when {
            version.isEmpty() -> {
                editor.putString("config_version", "30_1.2.9.7a")
                editor.apply()
                ""
            }
            version == "30_1.2.9.7a" -> if (uid.isNotEmpty()) uid else ""
            else -> {
                editor.putString("session_uid", "")
                editor.putString("config_version", "30_1.2.9.7a")
                editor.apply()
                ""
            }
        }
    }

    /**
     * Built once from a copy of primary and then reused, so changes to primary after the first
     * call are not visible until secondary is cleared.
     */
    @Synchronized
    fun getSnapshot(): Map<*, *> {
        if (secondary == null) {
            secondary = Collections.unmodifiableMap(HashMap<Any?, Any?>(primary as HashMap<Any?, Any?>))
        }
        return secondary as Map<*, *>
    }

    /**
     * Reads the named file in secondary; a missing key gives "".
     */
    fun getPrefString(key: String): String {
        return (secondary as SharedPreferences).getString(key, "").toString()
    }

    fun getString(key: String): String = getPrefString(key)

    fun getDefaultPrefString(key: String, defaultValue: String): String {
        return PreferenceManager.getDefaultSharedPreferences(primary as Context).getString(key, defaultValue).toString()
    }

    /** Kind 25 (the skin's entries): the raw entries by name, as the skin's readers name them. */
    val styles: HashMap<*, *> get() = primary as HashMap<*, *>
    /**
     * Returns the same map as styles.
     */
    val binaryData: HashMap<*, *> get() = primary as HashMap<*, *>

    /**
     * Looks for the skin's prefixed id first, then the plain id; when neither exists the !!
     * throws. With attach true the root is added to parent. With attach false it stays detached
     * and a hidden root raises Error.
     */
    fun inflateView(id: String, parent: ViewGroup?, bindings: BindingSet, attach: Boolean): View {
        val skin = (primary as ISkin).getSkin()
        val layouts = skin.resources
        val cache = layouts.secondary as HashMap<String, ViewNode>
        val candidate = skin.prefix + id
        val node = cache[if ((layouts.secondary as HashMap<String, ViewNode>).containsKey(candidate)) candidate else id]!!
        return if (attach) {
            buildView(node, parent, bindings, false)!!
        } else {
            buildView(node, parent, bindings, true) ?: throw Error("failed inflate view node")
        }
    }

    fun buildView(node: ViewNode, parent: ViewGroup?, bindings: BindingSet, detached: Boolean): View? {
        // A hidden node yields null, and none of its children are built.
        if (node.hidden) return null
        var className = node.className
        val attrs = node.attrs
        val created: View? = try {
            // Bare class names are resolved in android.widget, so "TextView" becomes
            // "android.widget.TextView".
            if (!className.contains(".")) className = "android.widget.$className"
            val viewClass = Class.forName(className)
            // Classes whose name contains "skinner." receive the raw attribute map through a
            // (Context, Map) constructor; all others need a (Context) constructor.
            val custom = className.contains("skinner.")
            val context = primary as Context
            if (custom) {
                viewClass.getConstructor(Context::class.java, Map::class.java)
                    .newInstance(context, attrs) as View
            } else {
                viewClass.getConstructor(Context::class.java)
                    .newInstance(context) as View
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            null
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            null
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            null
        } catch (e: InstantiationException) {
            e.printStackTrace()
            null
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            null
        }
        // a view class that cannot be created ends in a NullPointerException
        val view = created!!

        // The view is recorded in bindings and attached before its attributes are applied.
        bindings.views.add(view)
        if (!detached && parent != null) {
            parent.addView(view)
        }

        // The setter table is filled on the first build that finds the map in secondary empty,
        // then kept in this instance for later builds. The two color setters receive this
        // instance.
        if ((secondary as HashMap<String?, AttrSetter>).isEmpty()) {
            val map = HashMap<String?, AttrSetter>(30)
            secondary = map
            map.put("scaleType", SimpleAttrSetter(9))
            map.put("orientation", SimpleAttrSetter(10))
            map.put("text", SimpleAttrSetter(11))
            map.put("textSize", SimpleAttrSetter(12))
            map.put("textColor", ColorAttrSetter(this, 0))
            map.put("includeFontPadding", SimpleAttrSetter(13))
            map.put("textColorHint", ColorAttrSetter(this, 1))
            map.put("imeOptions", SimpleAttrSetter(14))
            map.put("textStyle", SimpleAttrSetter(15))
            map.put("textAlignment", SimpleAttrSetter(0))
            map.put("ellipsize", SimpleAttrSetter(1))
            map.put("singleLine", SimpleAttrSetter(2))
            map.put("hint", SimpleAttrSetter(3))
            map.put("scrollbars", SimpleAttrSetter(4))
            map.put("inputType", SimpleAttrSetter(5))
            map.put("visibility", SimpleAttrSetter(6))
            map.put("clickable", SimpleAttrSetter(7))
            map.put("tag", SimpleAttrSetter(8))
        }

        // A view without params gets a 0 by 0 ViewGroup.LayoutParams. That type carries no
        // margins, so the margin values are dropped at the end.
        val params: ViewGroup.LayoutParams = view.layoutParams ?: ViewGroup.LayoutParams(0, 0)

        // Margins and padding are collected over the loop and applied once afterwards. A
        // side-specific key such as "^MT" overrides "^M" only when it comes later in the map's
        // iteration order.
        var marginLeft = 0
        var marginTop = 0
        var marginRight = 0
        var marginBottom = 0
        var paddingLeft = 0
        var paddingRight = 0
        var paddingTop = 0
        var paddingBottom = 0

        for (entry in attrs.entries) {
            val key = entry.key
            val value = entry.value
            if (key != null) {
                val binders = bindings.binders
                when (key) {
                    "app:lvisible" -> {
                        // A leading "!" negates the binding: "!playing" joins the binder named
                        // "playing" with negated true. Views with the same name share one
                        // ViewBinder.
                        var binding = value.text()
                        val negated: Boolean
                        if (binding.startsWith("!")) {
                            binding = binding.substring(1)
                            negated = true
                        } else {
                            negated = false
                        }
                        if (binders.containsKey(binding)) {
                            binders[binding]!!.add(view, negated)
                            continue
                        }
                        val viewBinder = ViewBinder()
                        viewBinder.add(view, negated)
                        binders[binding] = viewBinder
                        continue
                    }
                    "app:lstate", "app:binder" -> {
                        // Same as app:lvisible but never negated.
                        val binding = value.text()
                        if (binders.containsKey(binding)) {
                            binders[binding]!!.add(view, false)
                            continue
                        }
                        val viewBinder = ViewBinder()
                        viewBinder.add(view, false)
                        binders[binding] = viewBinder
                        continue
                    }
                }
            }
            when {
                // Each branch parses the value as a Boolean; "true" in any case sets true and
                // anything else false.
                key == "clickable" -> view.isClickable = value.text().toBoolean()
                key == "focusable" -> view.isFocusable = value.text().toBoolean()
                key == "clipToPadding" -> (view as RecyclerView).clipToPadding = value.text().toBoolean()
                key == "animateLayoutChanges" -> {
                    val transition = LayoutTransition()
                    transition.disableTransitionType(LayoutTransition.DISAPPEARING)
                    (view as ViewGroup).layoutTransition = transition
                }
                // Set to true whatever the value text says.
                key == "focusableInTouchMode" -> view.isFocusableInTouchMode = true
                (secondary as HashMap<String?, AttrSetter>).containsKey(key) -> {
                    (secondary as HashMap<String?, AttrSetter>)[key]!!.apply(view, value.text(), attrs)
                }
                else -> {
                    // Keys starting with "^" cover layout sizes, gravity, weight, margins and
                    // padding; any other key falls through without effect.
                    when (key) {
                        "^W" -> {
                            val token = value.text()
                            // "^W" in the value maps to -2 (WRAP_CONTENT) and "^M" to -1
                            // (MATCH_PARENT); anything else is parsed against the parent's width.
                            params.width = if (token == "^W") -2
                            else if (token == "^M") -1
                            else Dimensions.parseRelative(value.text(), view.resources.displayMetrics, parent, true)
                        }
                        "^H" -> {
                            val token = value.text()
                            // Same as width, but relative values use the parent's height (false).
                            params.height = if (token == "^W") -2
                            else if (token == "^M") -1
                            else Dimensions.parseRelative(value.text(), view.resources.displayMetrics, parent, false)
                        }
                        "^LG" -> {
                            // Gravity is applied only under LinearLayout or FrameLayout parents,
                            // and the params are cast to that parent's type.
                            if (parent is LinearLayout) (params as LinearLayout.LayoutParams).gravity = value.gravity()
                            else if (parent is FrameLayout) (params as FrameLayout.LayoutParams).gravity = value.gravity()
                        }
                        "^E" -> {
                            if (parent is LinearLayout) (params as LinearLayout.LayoutParams).weight = value.text().toFloat()
                        }
                        "^G" -> {
                            if (view is TextView) view.gravity = value.gravity()
                            else if (view is LinearLayout) view.gravity = value.gravity()
                            else if (view is RelativeLayout) view.gravity = value.gravity()
                        }
                        "^M" -> {
                            // A single "^M" value sets all four margins.
                            marginLeft = Dimensions.parse(value.text(), view.resources.displayMetrics)
                            marginTop = marginLeft
                            marginRight = marginTop
                            marginBottom = marginRight
                        }
                        "^MS" -> marginLeft = Dimensions.parseRelative(value.text(), view.resources.displayMetrics, parent, true)
                        "^MT" -> marginTop = Dimensions.parseRelative(value.text(), view.resources.displayMetrics, parent, false)
                        "^ME" -> marginRight = Dimensions.parseRelative(value.text(), view.resources.displayMetrics, parent, true)
                        "^MB" -> marginBottom = Dimensions.parseRelative(value.text(), view.resources.displayMetrics, parent, false)
                        "^P" -> {
                            // A single "^P" value sets all four paddings.
                            paddingLeft = Dimensions.parse(value.text(), view.resources.displayMetrics)
                            paddingRight = paddingLeft
                            paddingTop = paddingRight
                            paddingBottom = paddingTop
                        }
                        "^PS" -> paddingLeft = Dimensions.parse(value.text(), view.resources.displayMetrics)
                        "^PT" -> paddingTop = Dimensions.parse(value.text(), view.resources.displayMetrics)
                        "^PE" -> paddingRight = Dimensions.parse(value.text(), view.resources.displayMetrics)
                        "^PB" -> paddingBottom = Dimensions.parse(value.text(), view.resources.displayMetrics)
                    }
                    // Sits in the fallback branch, so it runs once for each attribute that reaches
                    // it. Only "#" colors take effect here.
                    if (attrs.containsKey("background")) {
                        val background = attrs["background"]!!.text()
                        if (background.startsWith("#")) {
                            view.setBackgroundColor(Color.parseColor(background))
                        }
                    }
                }
            }
        }

        // Margins apply only when the params type supports them.
        if (params is ViewGroup.MarginLayoutParams) params.setMargins(marginLeft, marginTop, marginRight, marginBottom)
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        view.layoutParams = params

        // Children are built in order and attached to this view, with the same bindings.
        if (!node.children.isEmpty() && view is ViewGroup) {
            val size = node.children.size
            for (idx in 0 until size) {
                buildView(node.children[idx], view, bindings, false)
            }
        }

        // SwipeRevealLayout is set up only after all its children are attached.
        if (view is SwipeRevealLayout) view.setupViews()
        return view
    }

    /**
     * Kind 1. Returns the end of the range now reset to -1, or -1 when there is no array or
     * position is beyond it. Example: size 20, position 5, items at 3, 5 and 9. The item at 5 is
     * removed, then the first item at or after 5, which is 9, is removed. Positions 5 to 9 become
     * -1 and 10 is returned.
     */
    fun truncate(position: Int): Int {
        val array = primary as IntArray? ?: return -1
        if (position >= array.size) return -1

        val items = secondary as MutableList<SpanItem>?
        var nextPosition = -1
        if (items != null) {
            var candidate: SpanItem? = null
            // Searches from the end, so among items sharing the position the last one is removed.
            for (idx in items.size - 1 downTo 0) {
                val item = (secondary as MutableList<SpanItem>)[idx]
                if (item.position == position) {
                    candidate = item
                    break
                }
            }
            if (candidate != null) (secondary as MutableList<SpanItem>).remove(candidate)

            val size = (secondary as MutableList<SpanItem>).size
            var idx = 0
            // Takes the first remaining item at or after position; it loops over the size read
            // before the removal but breaks right after it.
            while (idx < size) {
                if ((secondary as MutableList<SpanItem>)[idx].position >= position) {
                    val next = (secondary as MutableList<SpanItem>)[idx]
                    (secondary as MutableList<SpanItem>).removeAt(idx)
                    nextPosition = next.position
                    break
                }
                idx++
            }
        }

        // With no later item the rest of the array is reset and the full size returned.
        if (nextPosition == -1) {
            (primary as IntArray).fill(-1, position, (primary as IntArray).size)
            return (primary as IntArray).size
        }

        // One past the next item, capped at the array size.
        val end = nextPosition + 1
        val cap = Math.min(end, (primary as IntArray).size)
        (primary as IntArray).fill(-1, position, cap)
        return cap
    }

    /**
     * Kind 3. Flag 4 selects preInfo and 8 postInfo. The chosen bit is cleared before the info is
     * returned. Returns null when the holder has no record or none of the requested bits are set.
     */
    fun popFlaggedInfo(key: ItemViewHolder, flags: Int): HolderInfo? {
        val table = primary as CompactArrayMap
        val slot = table.indexOfKey(key)
        if (slot < 0) return null
        val record = table.valueAt(slot) as HolderRecord? ?: return null
        val existingFlags = record.flags
        if ((existingFlags and flags) == 0) return null
        record.flags = existingFlags and flags.inv()

        val result = when (flags) {
            4 -> record.preInfo
            8 -> record.postInfo
            else -> throw IllegalArgumentException("Must provide flag PRE or POST")
        }

        // When neither bit 4 nor bit 8 (0x0C) remains, the record is removed, cleared and returned
        // to the pool.
        if ((record.flags and 0x0C) == 0) {
            table.removeAt(slot)
            record.flags = 0
            record.preInfo = null
            record.postInfo = null
            HolderRecord.pool.release(record)
        }
        return result
    }

    /**
     * Kind 1. Does nothing when there is no array or offset is past its end.
     */
    fun insertRange(offset: Int, count: Int) {
        val array = primary as IntArray? ?: return
        if (offset >= array.size) return
        val end = offset + count
        // Grows the array so offset + count is a valid index before shifting.
        ensureCapacity(end)
        val current = primary as IntArray
        // Moves entries right by count. Example: size 11, offset 2, count 3 copies 6 entries from
        // 2..7 to 5..10 and resets 2..4 to -1; entries past the end fall off.
        System.arraycopy(current, offset, current, end, current.size - offset - count)
        (primary as IntArray).fill(-1, offset, end)

        val items = secondary as MutableList<SpanItem>?
        if (items != null) {
            for (idx in items.size - 1 downTo 0) {
                val item = (secondary as MutableList<SpanItem>)[idx]
                val itemPosition = item.position
                // Items at or after the insertion point shift by count, so 4 becomes 7 when count
                // is 3.
                if (itemPosition >= offset) item.position = itemPosition + count
            }
        }
    }

    /**
     * Clears the SparseIntArray that the default Byte-constructor branch stores in primary.
     */
    fun invalidateSpanIndexCache() {
        (primary as SparseIntArray).clear()
    }

    /**
     * Uses one fixed flag mask instead of caller-supplied flags, with the same reused BoundFlags
     * as findView.
     */
    fun isVisibleInParent(view: View): Boolean {
        val callback = primary as BoundsCallback
        val parentStart = callback.getParentStart()
        val parentEnd = callback.getParentEnd()
        val childStart = callback.getChildStart(view)
        val childEnd = callback.getChildEnd(view)
        val check = secondary as BoundFlags
        check.rvStart = parentStart
        check.rvEnd = parentEnd
        check.childStart = childStart
        check.childEnd = childEnd
        check.boundFlags = 24579
        return check.boundsMatch()
    }

    /**
     * Kind 1. Example: offset 2, count 3 pulls entries from 5 onward back to 2 and resets the last
     * 3 slots to -1.
     */
    fun removeRange(offset: Int, count: Int) {
        val array = primary as IntArray? ?: return
        if (offset >= array.size) return
        val end = offset + count
        ensureCapacity(end)
        val current = primary as IntArray
        // The copy length subtracts offset + count from the size, which ensureCapacity(end) grew
        // when needed.
        System.arraycopy(current, end, current, offset, current.size - offset - count)
        (primary as IntArray).fill(-1, (primary as IntArray).size - count, (primary as IntArray).size)

        // Items inside the removed range are dropped; later ones move back by count, so 7 becomes
        // 4.
        val items = secondary as MutableList<SpanItem>? ?: return
        for (idx in items.size - 1 downTo 0) {
            val item = (secondary as MutableList<SpanItem>)[idx]
            val itemPosition = item.position
            if (itemPosition >= offset) {
                if (itemPosition < end) {
                    (secondary as MutableList<SpanItem>).removeAt(idx)
                } else {
                    item.position = itemPosition - count
                }
            }
        }
    }

    fun notifyError(error: Exception, provisioning: Boolean) {
        // Kind 11. The set is copied and emptied before any session is told, so fail() calls that
        // touch the set do not disturb the iteration.
        secondary = null
        val sessions = primary as HashSet<KeySession>
        val snapshot = FrozenList.copyOf(sessions)
        sessions.clear()
        val iterator = snapshot.listIterator(0)
        while (iterator.hasNext()) {
            val session = iterator.next() as KeySession
            session.fail(error, if (provisioning) 1 else 3)
        }
    }

    fun loadPlaylistAsync(playlist: Playlist, playImmediately: Boolean, callback: PlaybackCallback) {
        // An already loaded playlist reports (true, false) on the calling thread. Otherwise a new
        // thread runs the loader with a main-looper Handler for its results.
        if (!playlist.loaded) {
            val handler = Handler(Looper.getMainLooper())
            val graph = primary as ServiceGraph?
            val client: ApiClient? = if (graph != null) graph.apiClient as ApiClient? else null
            // Throws NullPointerException when primary is null or has no API client.
            val enabled = client!!.settings.isEnabled()
            Thread(
                PlaylistLoadTask(
                    playlist,
                    this,
                    handler,
                    playImmediately,
                    enabled,
                    callback
                )
            ).start()
        } else {
            callback.onPlaybackChanged(true, false)
        }
    }

    fun clearUserData() = clearSession()

    /**
     * Removes the stored account and session keys from the named file in one apply. It then writes
     * user_send_data = false to the default preferences, which is a separate file.
     */
    fun clearSession() {
        val editor = (secondary as SharedPreferences).edit()
        editor.remove("a")
        editor.remove("b")
        editor.remove("c")
        editor.remove("ex")
        editor.remove("ua")
        editor.remove("ub")
        editor.remove("uc")
        editor.remove("ud")
        editor.remove("ue")
        editor.remove("uf")
        editor.remove("ur")
        editor.remove("ux")
        editor.remove("uy")
        editor.remove("session_uid")
        editor.apply()
        setPrefBoolean("user_send_data", false)
    }

    override fun onPlaybackChanged(ready: Boolean, playing: Boolean) {
        // Runs the stored action only when the fragment is still open and the playback is both
        // ready and playing.
        if (!(primary as ScreenFragment).closed) {
            if (ready && playing) {
                (secondary as Runnable).run()
            }
        }
    }

    override fun consume(data: ByteReader) {
        // Program association table check: table id 0 is required, along with the section syntax
        // bit (0x80) in the next byte.
        if (data.readUnsignedByte() != 0) return
        if ((data.readUnsignedByte() and 0x80) == 0) return
        // Skips the rest of the section header, leaving 4-byte program entries; the count is the
        // remaining bytes divided by 4.
        data.skipBytes(6)
        val programCount = data.bytesLeft() / 4
        val extractor = secondary as TransportStreamExtractor
        var idx = 0
        while (idx < programCount) {
            val bits = primary as BitArray
            data.readBytes(bits.data as ByteArray, 0, 4)
            bits.setPosition(0)
            // Each entry holds a 16-bit program number, 3 reserved bits and a 13-bit PID. Bytes 00
            // 01 E1 00 give program 1 with PID 0x100.
            val programNumber = bits.readBits(16)
            bits.skipBits(3)
            // Program number 0 carries a network PID, which is skipped rather than given a reader.
            if (programNumber == 0) {
                bits.skipBits(13)
            } else {
                val pid = bits.readBits(13)
                // Only PIDs without a reader get a program-map reader, and each new one raises
                // remainingPmts by one.
                if (extractor.readers.get(pid) == null) {
                    extractor.readers.put(pid, SectionAssembler(ProgramMapReader(extractor, pid)))
                    extractor.remainingPmts++
                }
            }
            idx++
        }
        // Outside mode 2 the PID 0 reader is removed after one table, so later tables on PID 0 are
        // not read.
        if (extractor.mode != 2) {
            extractor.readers.remove(0)
        }
    }

    override fun init(adjuster: TimestampCorrector, output: OutputSink, idGenerator: TrackIdGenerator) {}

    /**
     * Clears only bit 1 of the holder's record; the record stays in the table even when its flags
     * reach 0.
     */
    fun clearFlag(key: ItemViewHolder) {
        val record = (primary as CompactArrayMap).getOrDefault(key, null) as HolderRecord? ?: return
        record.flags = record.flags and 1.inv()
    }

    fun removeHolder(holder: ItemViewHolder) {
        val index = secondary as LongSparseMap
        // Compacting before each read keeps count and indexes pointing at live entries.
        if (index.garbage) index.gc()
        var idx = index.count - 1
        while (idx >= 0) {
            if (index.garbage) index.gc()
            val entries = index.values
            val candidate = entries[idx]
            // The holder is matched by identity. Its slot gets the DELETED marker and garbage is
            // set; the arrays are compacted later.
            if (holder === candidate) {
                val marker = LongSparseMap.DELETED
                if (candidate !== marker) {
                    entries[idx] = marker
                    index.garbage = true
                }
                break
            }
            idx--
        }

        // The holder's animation record, if any, is cleared and returned to the pool.
        val table = primary as CompactArrayMap
        val record = table.remove(holder) as HolderRecord?
        if (record != null) {
            record.flags = 0
            record.preInfo = null
            record.postInfo = null
            HolderRecord.pool.release(record)
        }
    }

    /**
     * Kind 3. Keeps keys sorted in parallel arrays. An existing key has its holder replaced. A new
     * key reuses a deleted slot at its insertion point when there is one; otherwise it is shifted
     * in.
     */
    fun addOldChangedHolder(key: Long, holder: ItemViewHolder) {
        val holders = secondary as LongSparseMap
        val found = ArraySearch.binarySearch(holders.keys, holders.count, key)
        if (found >= 0) {
            holders.values[found] = holder
        } else {
            // Binary search returns the inverted insertion point for a missing key.
            var slot = found.inv()
            val count = holders.count
            if (slot < count) {
                val values = holders.values
                if (values[slot] === LongSparseMap.DELETED) {
                    holders.keys[slot] = key
                    values[slot] = holder
                    return
                }
            }
            // Compacting only when full and holding deleted slots may free room; the insertion
            // point is then searched again.
            if (holders.garbage && count >= holders.keys.size) {
                holders.gc()
                slot = ArraySearch.binarySearch(holders.keys, holders.count, key).inv()
            }
            val current = holders.count
            if (current >= holders.keys.size) {
                // Grows with the constructor's sizing. With 14 entries, (14 + 1) * 8 = 120 exceeds
                // 116, so 244 is chosen and the arrays get 30 slots.
                var capacityBytes = (current + 1) * 8
                for (shift in 4 until 32) {
                    val ideal = (1 shl shift) - 12
                    if (capacityBytes <= ideal) {
                        capacityBytes = ideal
                        break
                    }
                }
                val capacity = capacityBytes / 8
                val newKeys = LongArray(capacity)
                val newValues = arrayOfNulls<Any>(capacity)
                val keys = holders.keys
                System.arraycopy(keys, 0, newKeys, 0, keys.size)
                val values = holders.values
                System.arraycopy(values, 0, newValues, 0, values.size)
                holders.keys = newKeys
                holders.values = newValues
            }
            // Opens a gap at slot by shifting keys and values one place right.
            val moved = holders.count - slot
            if (moved != 0) {
                val keys = holders.keys
                System.arraycopy(keys, slot, keys, slot + 1, moved)
                val values = holders.values
                System.arraycopy(values, slot, values, slot + 1, holders.count - slot)
            }
            holders.keys[slot] = key
            holders.values[slot] = holder
            holders.count++
        }
    }

    fun setFlags(key: ItemViewHolder, info: HolderInfo) {
        val table = primary as CompactArrayMap
        // Takes a pooled record when the holder has none yet; flag 8 is the one popFlaggedInfo
        // returns postInfo for.
        var stored = table.getOrDefault(key, null) as HolderRecord?
        if (stored == null) {
            stored = HolderRecord.obtain()
            table.put(key, stored)
        }
        stored.postInfo = info
        stored.flags = stored.flags or 8
    }

    override fun onSeekProgress(progress: Int) {
        val player = (primary as Main).player
        if (player != null && (secondary as BooleanHolder).value) {
            // Maps seek progress to music volume while tracking is active: progress 40 with max
            // volume 15 gives round(6.0) = 6. The max volume is read again on each call and the
            // volume is set without UI flags.
            val fraction = progress / 100.0f
            if (player.mediaSession != null) {
                player.maxVolume = player.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                val maxVolume = player.maxVolume
                player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, round(fraction * maxVolume).toInt(), 0)
            }
        }
    }

    override fun onSeekTracking(id: Int, active: Boolean) {
        val state = secondary as BooleanHolder
        state.value = active
        // On release the idle countdown restarts: the old timer is cancelled, pending is set and a
        // new timer starts.
        if (!active) {
            val idleTimer = (primary as Main).idleTimer
            if (idleTimer != null) {
                idleTimer.countDown?.cancel()
                idleTimer.pending = true
                val timer = ActionCountdownTimer(idleTimer)
                idleTimer.countDown = timer
                timer.start()
            }
        }
    }

    /**
     * Wraps the upstream source from the factory in secondary with the context in primary.
     */
    override fun createDataSource(): DataSource {
        val upstream = (secondary as DataSourceFactory).createDataSource()
        val context = primary as Context
        return ContextDataSource(context, upstream)
    }

    fun setPrefBoolean(key: String, value: Boolean) {
        val editor = PreferenceManager.getDefaultSharedPreferences(primary as Context).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun putString(key: String, value: String) = setSessionString(key, value)

    fun setSessionString(key: String, value: String) {
        val editor = (secondary as SharedPreferences).edit()
        editor.putString(key, value)
        editor.apply()
    }

    override fun onDrmKeysLoaded(windowIndex: Int, periodId: PeriodId?) {
        // DrmEventTask serves keys loaded, restored, removed and released, told apart by its last
        // argument (0, 1, 2 and 3 in this class). Events that makePair cannot map are dropped.
        val pair = makePair(windowIndex, periodId) ?: return
        val output = (secondary as SourceList).eventHandler
        val event = DrmEventTask(this, pair, 0)
        (output as SystemHandler).post(event)
    }

    fun setDefaultPrefString(key: String, value: String) {
        val editor = PreferenceManager.getDefaultSharedPreferences(primary as Context).edit()
        editor.putString(key, value)
        editor.apply()
    }

    override fun onDrmSessionManagerError(windowIndex: Int, periodId: PeriodId?, error: Exception) {
        val pair = makePair(windowIndex, periodId) ?: return
        val output = (secondary as SourceList).eventHandler
        val event = DrmErrorTask(this, pair, error, 1)
        (output as SystemHandler).post(event)
    }

    override fun onDrmKeysRemoved(windowIndex: Int, periodId: PeriodId?) {
        val pair = makePair(windowIndex, periodId) ?: return
        val output = (secondary as SourceList).eventHandler
        val event = DrmEventTask(this, pair, 2)
        (output as SystemHandler).post(event)
    }

    override fun onOpenChanged(opened: Boolean) {
        val page = primary as SettingsPage
        if (opened) {
            // From API 33 the audio media permission is requested, earlier versions ask for
            // external storage. Closing the switch only records PERM_AUDIO as false.
            val permissionName = if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_AUDIO" else "android.permission.READ_EXTERNAL_STORAGE"
            val main = page.context as Main
            val callback = PermissionSwitchListener(page, secondary as Switch)
            main.permissionHelper.request(permissionName, "Для доступа к mp3 на телефоне нужен доступ к хранилищу.", callback)
        } else {
            page.prefs.setPrefBoolean("PERM_AUDIO", false)
        }
    }

    /**
     * The three keys written here are among those clearSession removes.
     */
    fun saveCredentials(credentials: Credentials) {
        val editor = (secondary as SharedPreferences).edit()
        editor.putString("ex", credentials.exchangeToken)
        editor.putString("b", credentials.token)
        editor.putString("c", credentials.userId)
        editor.apply()
    }

    override fun invoke(): Any? {
        val session = secondary as Http2Session
        val reader = primary as FrameReader
        try {
            // Reads the connection preface, then frames until nextFrame reports the end.
            reader.readPreface(this)
            while (reader.nextFrame(this, false)) {
            }
        } catch (e: IOException) {
            // An I/O failure closes the session with the failure and returns normally.
            session.close(2, 2, e)
            IoUtils.closeQuietly(reader)
            return VoidResult.INSTANCE
        } catch (e: Throwable) {
            // Any other throwable closes the session without a cause and is rethrown.
            session.close(3, 3, null)
            IoUtils.closeQuietly(reader)
            throw e
        }
        // A normal end of input closes the session with its own codes; the reader is closed in
        // each of the three paths.
        session.close(1, 9, null)
        IoUtils.closeQuietly(reader)
        return VoidResult.INSTANCE
    }

    /**
     * Same wrapping as getLoader, for the media playlist parser.
     */
    override fun load(multiVariant: MultiVariantManifest, previous: MediaManifest?): Parser {
        return PrefsStore((primary as PlaylistParserFactory).load(multiVariant, previous), secondary as List<*>?, 17)
    }

    @Throws(IOException::class)
    override fun parse(uri: Uri, input: SourceInputStream): PlaylistManifest {
        val manifest = (primary as Parser).parse(uri, input) as PlaylistManifest
        // Kind 17. The manifest is filtered only when the key list is non-null and non-empty.
        val keys = secondary as List<*>?
        return if (keys != null && !keys.isEmpty()) manifest.copyWithKeys(keys) as PlaylistManifest else manifest
    }

    override fun onDrmSessionReleased(windowIndex: Int, periodId: PeriodId?) {
        val pair = makePair(windowIndex, periodId) ?: return
        val output = (secondary as SourceList).eventHandler
        val event = DrmEventTask(this, pair, 3)
        (output as SystemHandler).post(event)
    }

    override fun onLoadError(
        windowIndex: Int,
        periodId: PeriodId?,
        details: LoadDetails,
        data: TrackData,
        error: IOException,
        cancelled: Boolean
    ) {
        // LoadEventTask uses 0 for completed, 1 for canceled and 2 for started; an error has its
        // own task type.
        val pair = makePair(windowIndex, periodId) ?: return
        val output = (secondary as SourceList).eventHandler
        val event = LoadErrorTask(this, pair, details, data, error, cancelled, 0)
        (output as SystemHandler).post(event)
    }

    override fun onDownstreamFormatChanged(windowIndex: Int, periodId: PeriodId?, data: TrackData) {
        // FormatEventTask uses 0 for a downstream format change and 1 for upstream discard.
        val pair = makePair(windowIndex, periodId) ?: return
        val output = (secondary as SourceList).eventHandler
        val event = FormatEventTask(this, pair, data, 0)
        (output as SystemHandler).post(event)
    }

    override fun onLoadCompleted(windowIndex: Int, periodId: PeriodId?, details: LoadDetails, data: TrackData) {
        val pair = makePair(windowIndex, periodId) ?: return
        val output = (secondary as SourceList).eventHandler
        val event = LoadEventTask(this, pair, details, data, 0)
        (output as SystemHandler).post(event)
    }

    override fun onLoadStarted(windowIndex: Int, periodId: PeriodId?, details: LoadDetails, data: TrackData) {
        val pair = makePair(windowIndex, periodId) ?: return
        val output = (secondary as SourceList).eventHandler
        val event = LoadEventTask(this, pair, details, data, 2)
        (output as SystemHandler).post(event)
    }

    override fun onDrmKeysRestored(windowIndex: Int, periodId: PeriodId?) {
        val pair = makePair(windowIndex, periodId) ?: return
        val output = (secondary as SourceList).eventHandler
        val event = DrmEventTask(this, pair, 1)
        (output as SystemHandler).post(event)
    }

    override fun onLoadCanceled(windowIndex: Int, periodId: PeriodId?, details: LoadDetails, data: TrackData) {
        val pair = makePair(windowIndex, periodId) ?: return
        val output = (secondary as SourceList).eventHandler
        val event = LoadEventTask(this, pair, details, data, 1)
        (output as SystemHandler).post(event)
    }

    override fun onPlaylistOrderChanged() {
        val context = (primary as ScreenView).context
        val player = (context as Main).player
        if (player != null) {
            val bridge = player.bridge
            // Forwards to the player bridge only when a player and bridge exist, passing the
            // visible playlist and the selected position.
            if (bridge != null) {
                val order = secondary as PlaylistOrder
                bridge.call("onChangePlaylistOrder", order, order.fromIndex, order.toIndex)
            }
        }
    }

    override fun onDrmSessionAcquired(windowIndex: Int, periodId: PeriodId?, state: Int) {
        // Same forwarding as the other DRM events, with the acquired state passed along.
        val pair = makePair(windowIndex, periodId)
        if (pair != null) {
            val output = (secondary as SourceList).eventHandler
            val event = DrmAcquiredTask(this, pair, state, 0)
            (output as SystemHandler).post(event)
        }
    }

    override fun onUpstreamDiscarded(windowIndex: Int, periodId: PeriodId?, data: TrackData) {
        val pair = makePair(windowIndex, periodId) ?: return
        val output = (secondary as SourceList).eventHandler
        val event = FormatEventTask(this, pair, data, 1)
        (output as SystemHandler).post(event)
    }

    companion object {
        @JvmStatic
        fun buildSessionManager(source: JsonUtils): SessionManager {
            val config = RuntimeConfig()
            config.payload = null
            val builder = SessionManagerBuilder()
            CommonUtil.checkState(true)
            builder.config = config
            builder.callback = null
            builder.multiSession = false
            builder.parameters = HashMap<Any?, Any?>()
            throw NullPointerException()
        }

        @JvmStatic
        fun rowCount(itemCount: Int, span: Int): Int {
            // Counts a row each time the column counter reaches span; for example 4 items with
            // span 2 give 2 rows.
            var column = 0
            var rows = 0
            for (idx in 0 until itemCount) {
                column++
                if (column == span) {
                    rows++
                    column = 0
                } else if (column > span) {
                    rows++
                    column = 1
                }
            }
            return if (column + 1 > span) rows + 1 else rows
        }

        @JvmStatic
        fun parseColor(view: View, text: String): Int {
            // "@color/name" is looked up in the app's package; an unknown name yields id 0, which
            // getColor rejects with Resources.NotFoundException.
            if (text.startsWith("@color/")) {
                val resources = view.resources
                val name = text.substring(7)
                return resources.getColor(resources.getIdentifier(name, "color", view.context.packageName))
            }
            // Short "#abc" colors are expanded to "#aabbcc"; every other text goes to
            // Color.parseColor unchanged.
            return Color.parseColor(
                if (text.length == 4 && text.startsWith("#"))
                    "#" + text[1] + text[1] + text[2] + text[2] + text[3] + text[3]
                else text
            )
        }
    }
}

// The names this file gives members that the joined classes declare under other names.
private val PeriodId.sequenceNumber: Long get() = windowSequenceNumber
private fun PeriodId.copyWithUid(uid: Any): PeriodId = copyWithPeriodUid(uid)
private fun PlaylistManifest.copyWithKeys(keys: List<*>): Any = filter(keys)
// The reordered list (kind 29): the bridge gets its visible playlist and playing row.
private val PlaylistOrder.fromIndex get() = visiblePlaylist
private val PlaylistOrder.toIndex get() = selectedPosition
// The settings page's store (kind 24 reads it as prefs).
private val SettingsPage.prefs get() = settings
// The volume route monitor (Main.idleTimer): its countdown, and whether one is pending.
private var volume.MediaRouteVolumeMonitor.countDown: ActionCountdownTimer?
    get() = routeState
    set(value) { routeState = value }
private var volume.MediaRouteVolumeMonitor.pending: Boolean
    get() = enabled
    set(value) { enabled = value }
