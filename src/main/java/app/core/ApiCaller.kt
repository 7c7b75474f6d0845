/*
 * Groups standalone helpers in the companion of an abstract class whose subclasses supply five
 * operations on futures and waiters. The helpers cover stream and HTTPS reads, background POST
 * dispatch, bitmap scaling with blur, serializing sorted byte strings into a flat integer trie,
 * HTTP date and media type parsing, JSON profile lists, cached typeface extraction, and
 * version-dependent edge effect and suppressed-exception calls. The helpers pass data only through
 * their arguments and return values. The one exception is fetchBytes, which replaces the
 * process-wide default HTTPS socket factory, so the helpers can otherwise be called in any order.
 */
package app.core

import androidx.media3.common.ParserException as ParseFailure
import animation.TaskRunnable

import app.analytics.CallbackListener
import app.audio.model.OriginalRef
import app.compat.SdkVersion
import app.compat.ThrowableMethods
import app.event.DatePatterns
import app.event.MediaTypes
import okhttp3.TlsVersion
import app.future.FutureState as Queue
import app.future.Listener as Selector
import app.future.Waiter
import app.http.Tls12SocketFactory
import app.io.BufferedSource
import app.io.ByteString
import app.layout.PrefsStore
import app.layout.TrackCounts
import app.model.ItemPool
import app.res.RawResource
import app.util.JsonUtils
import app.util.TimeZones
import androidx.core.widget.EdgeEffectCompat
import app.widget.compat.EdgeEffectHelper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.SystemClock
import android.widget.EdgeEffect

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.StringWriter
import java.lang.reflect.Method
import java.net.URL
import java.nio.charset.Charset
import java.util.Calendar
import java.util.Collections
import java.util.GregorianCalendar
import java.util.Locale

import javax.net.ssl.HttpsURLConnection

import org.json.JSONObject

import sylario.lkmp.VKMPLite
import sylario.lkmp.space.http.PostParams
import sylario.mp3decoder.PLoader

abstract class ApiCaller
{
    companion object {
        @JvmField
        var timestamp: Long = 0L

        @JvmField
        var cachedMethod: Method? = null

        /**
         * Copies the reader in 8192-char chunks until read returns -1, so an empty reader yields
         * an empty string; the reader is left open for the caller to close.
         */
        @JvmStatic
        fun readAll(reader: BufferedReader): String {
            val writer = StringWriter()
            val buffer = CharArray(0x2000)
            var count = reader.read(buffer)
            while (count >= 0) {
                writer.write(buffer, 0, count)
                count = reader.read(buffer)
            }
            return writer.toString()
        }

        /**
         * Sizes are rounded, so a 400x300 bitmap at scale 0.25 becomes 100x75; a scale small
         * enough to round a side to 0 makes createScaledBitmap throw. The blur runs in place on
         * the scaled copy, which is returned, and the input bitmap is not blurred.
         */
        @JvmStatic
        fun scaleAndBlur(bitmap: Bitmap, scale: Float): Bitmap {
            val newWidth = Math.round(bitmap.width * scale)
            val newHeight = Math.round(bitmap.height * scale)
            val scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)
            VKMPLite.instance.blurBitmap(scaled, newWidth, newHeight, 6, true)
            return scaled
        }

        fun addSuppressedCompat(throwable: Throwable, suppressed: Throwable) {
            // Adding a throwable to its own suppressed list is rejected by the platform, so
            // self-suppression is silently ignored.
            if (throwable === suppressed) {
                return
            }
            val sdkInt = SdkVersion.sdkInt
            // Below API 19 the call goes through the reflective handle, and does nothing when that
            // handle is null; an unknown SDK level falls through to the direct call.
            if (sdkInt != null && sdkInt < 19) {
                ThrowableMethods.addSuppressed?.invoke(throwable, suppressed)
            } else {
                throwable.addSuppressed(suppressed)
            }
        }

        fun postInBackground(url: String, params: PostParams, callback: CallbackListener) {
            // Each call starts a new unpooled thread, and the result reaches the caller only
            // through the callback, on that thread.
            Thread(TaskRunnable(url, params, callback, 7)).start()
        }

        /**
         * send and call are plain aliases of postInBackground with identical behaviour.
         */
        fun send(url: String, params: PostParams, callback: CallbackListener) = postInBackground(url, params, callback)

        fun call(url: String, params: PostParams, callback: CallbackListener) = postInBackground(url, params, callback)

        /**
         * Returns true if the `byteCount` bytes of [a] starting at `aOffset` are the same as the
         * `byteCount` bytes of [b] starting at `bOffset`.
         */
        fun regionMatches(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
            // No bounds checks are made, so a region running past either array throws
            // ArrayIndexOutOfBoundsException; a byteCount of 0 returns true.
            for (i in 0 until byteCount) {
                if (a[aOffset + i] != b[bOffset + i]) return false
            }
            return true
        }

        // Writes the trie-serialized form of (byteStrings[start..end), trieBytes) at `depth`,
        // accumulating child nodes into a separate buffer to compute their offsets.
        fun writeTrie(
            baseOffset: Long,
            buffer: BufferedSource,
            depth: Int,
            byteStrings: ArrayList<ByteString>,
            start: Int,
            end: Int,
            trieBytes: ArrayList<Int>,
        ) {
            // Callers must pass a non-empty range whose strings all reach at least depth. Strings
            // sharing a byte at depth must be adjacent, as in sorted input, or the group counting
            // below splits them.
            require(start < end)
            for (i in start until end) {
                require(byteStrings[i].size >= depth)
            }

            var first = byteStrings[start]
            val last = byteStrings[end - 1]
            var from = start
            var to = end
            var result = -1

            // If the first element is already consumed, the trie should return that value.
            if (depth == first.size) {
                result = trieBytes[start]
                // Drops the string that ended at this depth from the range that is routed to
                // children.
                from++
                first = byteStrings[from]
            }

            // Differing bytes at depth in the first and last strings need a select node; otherwise
            // every string shares at least one more byte, and a scan node holds the common run.
            if (first.getByte(depth) != last.getByte(depth)) {
                // Branch: count distinct first-differing bytes, then serialize with children arrays.
                var selectLen = 1
                // Counts groups by comparing neighbours, so the sorted bytes a,a,b,c give
                // selectLen 3.
                for (i in (from + 1) until to) {
                    if (byteStrings[i - 1].getByte(depth) != byteStrings[i].getByte(depth)) {
                        selectLen++
                    }
                }

                // childrenSize = size()/4 (int count) + baseOffset + 2 + 2*selectLen
                val childrenSize = baseOffset + (buffer.size / 4L) + 2 + (selectLen * 2L)
                buffer.writeInt(selectLen)
                buffer.writeInt(result)

                // Writes each distinct byte once, in input order, masked to 0..255 so bytes above
                // 0x7f are not stored negative.
                for (i in from until to) {
                    val b = byteStrings[i].getByte(depth)
                    if (i == from || b != byteStrings[i - 1].getByte(depth)) {
                        buffer.writeInt(b.toInt() and 0xff)
                    }
                }

                // Children are staged in their own buffer so that each target can be written as an
                // offset before the child's contents are known.
                val childNodes = BufferedSource()
                var rangeStart = from
                // Walks the range one group of equal bytes at depth at a time, writing one target
                // per group in the same order as the bytes written above.
                while (rangeStart < to) {
                    val byteAtDepth = byteStrings[rangeStart].getByte(depth)
                    var rangeEnd = to
                    var i = rangeStart + 1
                    while (i < to) {
                        if (byteAtDepth != byteStrings[i].getByte(depth)) {
                            rangeEnd = i
                            break
                        }
                        i++
                    }

                    // A lone string that ends right after this byte is stored directly as its
                    // value; any other group gets a child node.
                    if (rangeStart + 1 == rangeEnd && depth + 1 == byteStrings[rangeStart].size) {
                        buffer.writeInt(trieBytes[rangeStart])
                    } else {
                        // Child targets are stored negated, which keeps them apart from the
                        // non-negative values written for leaves.
                        buffer.writeInt((childrenSize + childNodes.size / 4L).toInt() * -1)
                        writeTrie(childrenSize, childNodes, depth + 1, byteStrings, rangeStart, rangeEnd, trieBytes)
                    }
                    rangeStart = rangeEnd
                }

                // Appending the staged children after the targets places them exactly at the
                // childrenSize offset computed above.
                buffer.writeBuffer(childNodes)
            } else {
                // Prefix: consume matching bytes, then serialize scalarLen + prefix bytes.
                var i = depth
                // Measures the run that the first and last strings share from depth. For example,
                // "abcx" and "abcz" at depth 0 give scalarLen 3; sorted order means every string
                // between them shares the run too.
                val scanTo = minOf(first.size, last.size)
                var scalarLen = 0
                while (i < scanTo && first.getByte(i) == last.getByte(i)) {
                    scalarLen++
                    i++
                }

                // Two header ints, scalarLen bytes and one target. At baseOffset 0 with an empty
                // buffer and scalarLen 3 this is 6.
                val childrenSize = baseOffset + (buffer.size / 4L) + 2 + scalarLen + 1L
                // A negative count marks a scan node, while select nodes store a positive count.
                buffer.writeInt(-scalarLen)
                buffer.writeInt(result)

                val endPrefix = depth + scalarLen
                var k = depth
                while (k < endPrefix) {
                    buffer.writeInt(first.getByte(k).toInt() and 0xff)
                    k++
                }

                // With a single string left, the run must end exactly where that string ends, and
                // its value is stored in place of a child offset.
                if (from + 1 == to) {
                    check(endPrefix == byteStrings[from].size)
                    buffer.writeInt(trieBytes[from])
                } else {
                    val childNodes = BufferedSource()
                    // The staging buffer is still empty here, so the offset written equals
                    // childrenSize.
                    buffer.writeInt((childrenSize + childNodes.size / 4L).toInt() * -1)
                    writeTrie(childrenSize, childNodes, endPrefix, byteStrings, from, to, trieBytes)
                    buffer.writeBuffer(childNodes)
                }
            }
        }

        fun checkRequirement(message: String, condition: Boolean)
        {
            // Reports the failure as a malformed-container parse error without a cause.
            if (!condition) throw ParseFailure.createForMalformedContainer(message, null)
        }

        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // OR-ing the two values has a negative sign bit if either is negative. Comparing size
            // - offset rather than offset + byteCount avoids overflow: size 10, offset 4,
            // byteCount 7 gives 6 < 7 and throws.
            if ((offset or byteCount) < 0 || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        /** Returns the total item count of [pool] and how many of them pass [ItemPool.isAvailable] right now. */
        fun countAvailableItems(pool: ItemPool): TrackCounts {
            // One clock reading is shared by every row, so all items are judged at the same
            // instant.
            val now = SystemClock.elapsedRealtime()
            val total = pool.items.size
            var available = 0
            for (row in 0 until total) {
                if (pool.isAvailable(row, now)) {
                    available++
                }
            }
            return TrackCounts(total, available)
        }

        /**
         * Returns the first index in [pos, limit) whose character is a date token character
         * (a digit, a letter, ':', a non-tab control character or a non-ASCII character), or, if
         * [invert] is true, the first index whose character is not one. Returns [limit] if none.
         */
        fun skipUntilTokenBoundary(input: String, pos: Int, limit: Int, invert: Boolean): Int {
            // For "Thu, 01 Jan", pos 0 returns 0 when not inverted; with invert and pos 1 it
            // returns 3, the comma.
            for (offset in pos until limit) {
                val c = input[offset]
                val isBoundary =
                    (c < ' ' && c != '\t')
                        || (c >= '\u007f')
                        || (c in '0'..'9')
                        || (c in 'a'..'z')
                        || (c in 'A'..'Z')
                        || c == ':'
                if (isBoundary == !invert) return offset
            }
            return limit
        }

        // Null-safe equality: a === b || (a != null && a.equals(b))
        @JvmStatic
        fun equalsNullSafe(a: Any?, b: Any?): Boolean = a == b

        /**
         * Maps the JSSE protocol names to TlsVersion; any other name, including a null-like or
         * lowercase spelling, throws.
         */
        fun tlsVersionForJavaName(javaName: String): TlsVersion =
            when (javaName) {
                "TLSv1.3" -> TlsVersion.TLS_1_3
                "TLSv1.2" -> TlsVersion.TLS_1_2
                "TLSv1.1" -> TlsVersion.TLS_1_1
                "TLSv1" -> TlsVersion.TLS_1_0
                "SSLv3" -> TlsVersion.SSL_3_0
                else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
            }

        @JvmStatic fun parseList(json: JSONObject, key: String): ArrayList<OriginalRef> = parseProfiles(json, key)

        fun parseProfiles(json: JSONObject, key: String): ArrayList<OriginalRef> {
            val list = ArrayList<OriginalRef>()
            // A missing key yields an empty list. A non-object array element makes getJSONObject
            // throw.
            if (json.has(key)) {
                val array = json.getJSONArray(key)
                val length = array.length()
                for (i in 0 until length) {
                    val item = array.getJSONObject(i)
                    val id = JsonUtils.optInt(item, "id", 0)
                    // Without "name" the display name is first_name, a space and last_name, so an
                    // item with none of the three gets a single space. A missing id becomes 0.
                    val name = JsonUtils.optString(item, "name", JsonUtils.optString(item, "first_name", "") + " " + JsonUtils.optString(item, "last_name", ""))
                    val photo200 = JsonUtils.optString(item, "photo_200", "")
                    val photo50 = JsonUtils.optString(item, "photo_50", "")
                    list.add(OriginalRef(id, name, "profile", photo200, photo50))
                }
            }
            return list
        }

        fun parseMediaType(input: String): MediaTypes {
            val typeSubtype = MediaTypes.TYPE_SUBTYPE.matcher(input)
            // The type/subtype must sit at the very start of the input, because lookingAt anchors
            // there but does not require the whole input to match.
            require(typeSubtype.lookingAt()) { "No subtype found for: \"$input\"" }
            typeSubtype.group(1).lowercase(Locale.US)
            typeSubtype.group(2).lowercase(Locale.US)

            val parameterNamesAndValues = ArrayList<String?>()
            val parameter = MediaTypes.PARAMETER.matcher(input)
            var pos = typeSubtype.end()
            while (pos < input.length) {
                parameter.region(pos, input.length)
                require(parameter.lookingAt()) {
                    "Parameter is not formatted correctly: \"${input.substring(pos)}\" for: \"$input\""
                }

                val name = parameter.group(1)
                // A parameter match without a name only advances past the matched text, and
                // nothing is recorded.
                if (name == null) {
                    pos = parameter.end()
                    continue
                }

                val token = parameter.group(2)
                // Group 2 holds an unquoted token and group 3 the quoted form. "'abc'" is stripped
                // to abc, while "''" stays as written because its length is not above 2.
                val value = when {
                    token == null -> parameter.group(3)
                    // Single-quoted values are unquoted.
                    token.startsWith("'") && token.endsWith("'") && token.length > 2 ->
                        token.substring(1, token.length - 1)
                    else -> token
                }

                // Names and values alternate in one flat list, so parameter n's name sits at 2n
                // and its value at 2n+1.
                parameterNamesAndValues.add(name)
                parameterNamesAndValues.add(value)
                pos = parameter.end()
            }
            return MediaTypes(input, parameterNamesAndValues.toTypedArray())
        }

        /** Returns the edge effect's distance on API 31+, otherwise 0. */
        fun getDistanceCompat(effect: EdgeEffect): Float =
            if (Build.VERSION.SDK_INT >= 31) EdgeEffectHelper.getDistance(effect) else 0.0f

        /**
         * Reads the whole response into memory through a 64 KiB buffer. A URL whose connection is
         * not HTTPS fails at the cast. The default SSL socket factory set first applies to every
         * later HttpsURLConnection in the process.
         */
        fun fetchBytes(url: String): ByteArray {
            val data = ByteArray(65536)
            val bos = ByteArrayOutputStream()
            ((URL(url)).openConnection() as HttpsURLConnection).let { c ->
                HttpsURLConnection.setDefaultSSLSocketFactory(PLoader.sslSocketFactory)
                try {
                    // If this per-connection factory cannot be built, the error is only printed
                    // and the request continues with the factory the connection already had.
                    c.sslSocketFactory = Tls12SocketFactory()
                } catch (x: Exception) {
                    x.printStackTrace()
                }
                c.setRequestProperty("Content-Language", "en-US")
                c.setRequestProperty("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                c.setRequestProperty("accept-language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4")
                c.setRequestProperty("cache-control", "max-age=0")
                c.setRequestProperty("Connection", "keep-alive")
                c.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.37 (KHTML, like Gecko) Chrome/69.1.4297.100 Safari/536.36")
                try {
                    // Reading the input stream sends the request, and an error status surfaces as
                    // an IOException from here.
                    BufferedInputStream(c.inputStream).use { bis ->
                        while (true) {
                            val len = bis.read(data, 0, data.size)
                            if (len == -1) break
                            bos.write(data, 0, len)
                        }
                    }
                } finally {
                    // Disconnect runs even when reading fails, and the exception still propagates
                    // to the caller.
                    c.disconnect()
                }
            }
            return bos.toByteArray()
        }

        /**
         * Decodes with the platform default charset, whatever charset the response declares.
         */
        fun fetchString(url: String): String = String(fetchBytes(url), Charset.defaultCharset())

        /** The skin font name from the packed skin, as loadCachedTypeface. */
        @JvmStatic fun loadFont(name: String, assets: PrefsStore, context: Context): Typeface = loadCachedTypeface(name, assets, context)

        fun loadCachedTypeface(name: String, assets: PrefsStore, context: Context): Typeface {
            // The extracted bytes are cached as a file because Typeface.createFromFile needs a
            // path; later calls with the same name skip extraction.
            val file = File(context.cacheDir, "bindata_$name")
            return if (!file.exists()) {
                FileOutputStream(file).use { stream ->
                    val resource = assets.binaryData[name] as RawResource
                    stream.write(resource.data, resource.offset, resource.length)
                }
                Typeface.createFromFile(file)
            } else {
                Typeface.createFromFile(file)
            }
        }

        fun isDebugMode(): Boolean = PlaybackState.isDebug

        fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)

        fun onPullDistanceCompat(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            if (Build.VERSION.SDK_INT >= 31) {
                return EdgeEffectHelper.onPullDistance(effect, deltaDistance, displacement)
            } else {
                // Before API 31 there is no pull-distance result, so the whole delta is reported
                // as consumed.
                EdgeEffectCompat.onPull(effect, deltaDistance, displacement)
                return deltaDistance
            }
        }

        /**
         * Parses an HTTP date from the first [end] characters of [input] and returns it as
         * milliseconds in UTC.
         */
        fun parseHttpDate(end: Int, input: String): Long {
            var year = -1
            var month = -1
            var day = -1
            var hour = -1
            var minute = -1
            var second = -1

            // Start by slicing the input into tokens separated by delimiters.
            val matcher = DatePatterns.TIME_PATTERN.matcher(input)
            // Tokens are maximal runs of digits, letters, ':' and control or non-ASCII characters,
            // and each one is offered to the patterns in turn.
            var pos = skipUntilTokenBoundary(input, 0, end, false)
            while (pos < end) {
                val tokenEnd = skipUntilTokenBoundary(input, pos + 1, end, true)
                matcher.region(pos, tokenEnd)
                // Time is tried first and each field is filled only by its first matching token,
                // so "08:49:37" sets the time and can't be taken as a day.
                if (second == -1 && matcher.usePattern(DatePatterns.TIME_PATTERN).matches()) {
                    hour = matcher.group(1).toInt()
                    minute = matcher.group(2).toInt()
                    second = matcher.group(3).toInt()
                } else if (day == -1 && matcher.usePattern(DatePatterns.DAY_PATTERN).matches()) {
                    day = matcher.group(1).toInt()
                } else if (month == -1 && matcher.usePattern(DatePatterns.MONTH_PATTERN).matches()) {
                    // The month is the position of the lowercased name within the pattern's own
                    // source text divided by 4. calendar.set later receives this value minus 1.
                    month = DatePatterns.MONTH_PATTERN.pattern()
                        .indexOf(matcher.group(1).lowercase(Locale.US)) / 4
                } else if (year == -1 && matcher.usePattern(DatePatterns.YEAR_PATTERN).matches()) {
                    year = matcher.group(1).toInt()
                }
                pos =
                    skipUntilTokenBoundary(
                        input,
                        tokenEnd + 1,
                        end,
                        false,
                    )
            }

            // Two-digit years pivot at 70: "94" becomes 1994 and "05" becomes 2005.
            if (year in 70..99) year += 1900
            if (year in 0..69) year += 2000
            // A field no token matched is still -1 and fails its check here, as does any year
            // before 1601.
            require(year >= 1601)
            require(month != -1)
            require(day in 1..31)
            require(hour in 0..23)
            require(minute in 0..59)
            require(second in 0..59)

            val calendar =
                GregorianCalendar(
                    TimeZones.UTC,
                )
            // Non-lenient mode makes timeInMillis throw for impossible dates such as February 30
            // instead of rolling them over.
            calendar.isLenient = false
            calendar.set(year, month - 1, day, hour, minute, second)
            // set does not clear milliseconds, so this keeps the current time's milliseconds out
            // of the result.
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }

        /** Returns true if an HTTP request for this method may contain a request body. */
        fun permitsRequestBody(method: String): Boolean =
            method != "GET" &&
                method != "HEAD"
    }


    // Subclasses supply these operations over futures and waiters; none of the companion helpers
    // call them.
    abstract fun matchesSelector(future: Queue?, selector: Selector?): Boolean
    abstract fun matchesKey(future: Queue?, expect: Any?, update: Any?): Boolean
    abstract fun matchesPair(future: Queue?, expect: Waiter?, update: Waiter?): Boolean
    abstract fun onDisconnect(waiter: Waiter?, next: Waiter?)
    abstract fun onThreadStart(waiter: Waiter?, thread: Thread?)
}
