/*
 * Gathers top-level helpers for lenient formatting, host and IPv6 canonicalization, HTTP header
 * checks, caption extraction from SEI data, view visibility and sizing, cursor and JSON reads, and
 * parcel writing, plus a JsonUtils object that re-exposes many of them as @JvmStatic aliases for
 * Java callers. Most functions stand alone. The chains are canonicalizeHost calling decodeIpv6,
 * which hands a dotted tail to decodeIpv4Suffix; headersOf checking each pair through
 * checkHeaderName and checkHeaderValue; and parseSeiMessages passing qualifying payloads to
 * consumeCeaPayload. The only shared state is VkAuthClient.lastToken, which deviceId fills on
 * first use and returns afterwards. This package declares its own until, and the until ranges
 * written here resolve to it.
 */
package app.util

import A0.A_2
import A0.q_2
import A0.u_2
import K.o_2
import N0.g_2
import N0.v_2
import app.api.VkAuthClient
import attr.AttrValue
import d0.t_2
import sylario.lkmp.VKMPLite

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.Point
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.util.ArrayMap
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import java.io.Closeable
import java.io.IOException
import java.nio.charset.Charset
import java.net.IDN
import java.net.InetAddress
import java.net.Socket
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger

import org.json.JSONObject
import app.util.optString as jsonOptString
import app.util.optInt as jsonOptInt
import app.util.optBoolean as jsonOptBoolean

/**
 * Fills each %s in order with the next argument's text; extra arguments go in brackets at the end
 * and unused placeholders stay as they are. For example, ("a=%s b=%s", 1) gives "a=1 b=%s" and
 * ("x", 1, 2) gives "x [1, 2]".
 */
fun formatLenient(t: String, vararg os: Any?): String {
    // Spreading into arrayOf makes a new array, so the caller's vararg array is not overwritten
    // with strings.
    val returnList = arrayOf(*os)

    for (i in returnList.indices){
        val obj = returnList[i]

        returnList[i] = if (obj == null){
            "null"
        } else {
            // A toString that throws does not abort formatting: it is logged at WARNING and
            // replaced by a marker such as "<java.lang.Object@1b2c threw
            // java.lang.RuntimeException>".
            try {
                obj.toString()
            } catch (e: Exception) {
                val objectToString = obj.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(obj))
                Logger.getLogger("com.google.common.base.Strings")
                    .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)

                "<" + objectToString + " threw " + e.javaClass.name + ">"
            }
        }
    }

    // The initial capacity guesses 16 characters per argument; the builder grows past it if
    // needed.
    StringBuilder(t.length + (returnList.size * 16)).apply {
        var n = 0
        var i = 0

        while (i < returnList.size){
            // The search starts at n, just past the previous placeholder, so text already
            // substituted is never scanned again.
            val placeholder = t.indexOf("%s", n)

            if (placeholder == -1){
                break
            }

            append(t, n, placeholder)
            append(returnList[i])
            n = placeholder + 2
            i++
        }

        // The text after the last used placeholder, or the whole template when none matched, is
        // always copied.
        append(t, n, t.length)

        // Arguments without a placeholder are appended in brackets
        if (i < returnList.size){
            append(" [").append(returnList[i])

            for (i1 in i + 1 until returnList.size){
                append(", ").append(returnList[i1])
            }
            append((']'))
        }

        return toString()
    }
}

/**
 * Returns -9223372036854775807L unless every check passes, and t.u(ct) runs before any of them.
 * head must have bit 0x800000 clear, its bits 0x1FFF00 shifted down by 8 must equal n, and bit
 * 0x20 must be set; after that, two values from t.l() are compared, needing at least 7 and bit
 * 0x10 set.
 */
fun readPcrTimestamp(t: t_2, ct: Int, n: Int): Long {
    t.u(ct)

    // -9223372036854775807L marks an unset time
    if (t.a() < 5) return -9223372036854775807L

    val head = t.d()

    if (head and 0x800000 != 0) return -9223372036854775807L

    // The mask keeps 13 bits, so n can only match when it is in 0..8191.
    if ((head and 0x1FFF00 shr 8) != n) return -9223372036854775807L

    if ((head and 0x20) != 0 && t.l() >= 7 && t.a() >= 7 && (t.l() and 0x10) == 0x10){
        val temp = ByteArray(6)
        t.b(temp, 0, temp.size)

        // Builds a 33-bit value from the first four bytes and the top bit of the fifth; temp[5] is
        // read but not used. For example, bytes 0,0,0,1,0x80 give (1 shl 1) or 1 = 3.
        return ((temp[0].toLong() and 0xFF shl 25) or ((temp[1].toLong() and 0xFF) shl 17) or ((temp[2].toLong() and 0xFF) shl 9)
                or ((temp[3].toLong() and 0xFF) shl 1) or ((temp[4].toLong() and 0xFF) shr 7))
    }

    return -9223372036854775807L
}

/**
 * Saturates rather than wrapping, so 3_000_000_000 becomes Int.MAX_VALUE instead of a negative
 * number.
 */
fun clampToInt(value: Long): Int {
    return when {
        value > Int.Companion.MAX_VALUE -> Int.Companion.MAX_VALUE
        value < Int.Companion.MIN_VALUE -> Int.MIN_VALUE
        else -> value.toInt()
    }
}

/**
 * Keeps the receiver's first, last and direction and only swaps the step size. For example, (10
 * downTo 1).stepProgression(3) has step -1, so it builds fromClosedRange(10, 1, -3), which is 10,
 * 7, 4, 1.
 */
fun IntProgression.stepProgression(step: Int): IntProgression {
    if (step <= 0) {
        throw IllegalArgumentException("Step must be positive, was: $step.")
    } else {
        return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
    }
}

fun View.hideKeyboard() {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * This is true only when the error has a cause and a message containing the text; a null message
 * gives false.
 */
fun isGetsockNameFailure(e: AssertionError): Boolean {
    return e.cause != null && (e.message?.contains("getsockname failed") ?: false)
}

/**
 * Goes through toList so the elements can be taken by index, in the collection's iteration order.
 */
fun Collection<Int>.toIntArray(): IntArray {
    val i = this.toList()
    return IntArray(i.size) { index ->
        i[index]
    }
}

/**
 * Returns a canonical host or null. Text containing ':' is parsed as IPv6, with enclosing brackets
 * dropped first. Anything else goes through IDN and lowercasing and must contain no forbidden
 * characters.
 */
fun String.canonicalizeHost(): String? {
    if (this.contains(":")){
        val inetAddress = if (this.startsWith("[") && this.endsWith("]")){
            decodeIpv6(this, 1, this.length - 1)
        } else {
            decodeIpv6(this, 0, this.length)
        }

        // decodeIpv6 returns null on any syntax error, so bad IPv6 text yields null and never
        // throws.
        val address = inetAddress?.address ?: return null

        if (address.size == 16){
            var length = 0
            var likeliestAddress = -1

            // Find the longest run of zero groups to compress with "::"
            var i = 0
            while (i < address.size){
                // Counts the bytes in the run of zero groups that starts at i; it always steps by
                // whole two-byte groups.
                val likelihood = address.let{ bytes ->
                    var j = i
                    while (j < 16 && bytes[j].toInt() == 0 && bytes[j + 1].toInt() == 0){
                        j += 2
                    }
                    j - i
                }

                // A run of at least 4 bytes (two groups) is needed before it is compressed. The
                // strict > keeps the first of equal runs, so 1:0:0:2:0:0:3:4 compresses at index
                // 2.
                if (likelihood > length && likelihood >= 4){
                    length = likelihood
                    likeliestAddress = i
                }

                i += 2
            }

            // Each 16-bit group goes to K, and J(58) is called between groups. The chosen run is
            // skipped with J(':'.code) at its start; a run that reaches byte 16 gets a second
            // J(':'.code) there.
            val buffer = g_2().apply {
                var i = 0

                while (i < address.size){
                    if (i == likeliestAddress){
                        J(':'.code)
                        i += length
                        if (i == 16){
                            J(':'.code)
                        }
                    } else {
                        if (i > 0){
                            J(58)
                        }

                        K((((address[i].toInt() and 0xFF) shl 8) or (address[i + 1].toInt() and 0xFF)).toLong())
                        i += 2
                    }
                }
            }

            return buffer.D(buffer.h, Charsets.UTF_8)
        }

        if (address.size != 4){
            throw AssertionError("Invalid IPv6 address: '" + this + "'")
        }

        return inetAddress!!.hostAddress
    }

    return try {
        // IDN.toASCII throws IllegalArgumentException for labels it cannot convert, and the catch
        // below turns that into null.
        var asciiResp = IDN.toASCII(this)
        val s = asciiResp.lowercase(Locale.US)

        if (s.isEmpty()){
            return null
        }

        // Rejects control characters, DEL and above, and the characters space, #, %, /, :, ?, @,
        // [, \ and ].
        if (s.any {c -> c <= '\u001F' || c >= '\u007F' || c in " #%/:?@[\\]"}){
            null
        } else {
            s
        }
    } catch (e: IllegalArgumentException){
        null
    }
}

@Suppress("DEPRECATION")
fun String.fromHtmlCompat(): Spanned = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
    Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
} else {
    Html.fromHtml(this)
}

/**
 * Reads three bytes from offset as a big-endian unsigned value; 0x01, 0x02, 0x03 give 0x010203 =
 * 66051. offset + 2 must be inside the array.
 */
fun readUInt24(bytes: ByteArray, offset: Int): Int {
    val high = (bytes[offset].toInt() and 0xFF shl 16) or (bytes[offset + 1].toInt() and 0xFF shl 8)
    return (bytes[offset + 2].toInt() and 0xFF) or high
}

/**
 * The same v_2 built from the socket is passed both to the inner object wrapping the stream and to
 * the outer object; openSink does the same for output.
 */
fun Socket.openSource(): N0.d_2 {
    val timeout = v_2(this)
    val inputSource = N0.d_2(this.inputStream, timeout, 1)

    return N0.d_2(timeout, inputSource, 0)
}

fun Socket.openSink(): N0.c_2 {
    val timeout = v_2(this)
    val sink = N0.c_2(this.outputStream, timeout, 1)

    return N0.c_2(timeout, sink, 0)
}

/**
 * The result is truncated toward zero, so 3 at a 420 dpi density (2.625x) gives 7.875 and returns
 * 7.
 */
fun toPx(value: Int, ctx: Context): Int {
    return (toPx(value.toFloat(), ctx).toInt())
}

/**
 * Scales by densityDpi / 160 (DENSITY_DEFAULT), so 10 at 480 dpi gives 30.0.
 */
fun toPx(value: Float, ctx: Context): Float {
    return (ctx.resources.displayMetrics.densityDpi.toFloat() / (DisplayMetrics.DENSITY_DEFAULT.toFloat()) * value)
}

/**
 * getChildAt returns null for an out-of-range position; this turns that null into an exception
 * that reports the child count.
 */
fun ViewGroup.getChildAtOrThrow(position: Int): View = getChildAt(position) ?: throw IndexOutOfBoundsException("Index: $position, Size: ${this.childCount}")

fun getApp(): VKMPLite = VKMPLite.app

/**
 * Builds the agent from the release, SDK level, os.arch, model, the default locale's language and
 * the window size from getSize. Any exception while building it prints a stack trace and returns a
 * fixed agent string.
 */
fun userAgent(ctx: Context): String {
    return try {
        val abi = System.getProperty("os.arch")
        val language = Locale.getDefault().language
        val size = ctx.getSize()
        "VKAndroidApp/8.175-51775 (Android " + Build.VERSION.RELEASE + "; SDK " + Build.VERSION.SDK_INT +
                "; " + abi + "; " + Build.MODEL + "; " + language + "; " + size.x + "x" + size.y + ")"
    } catch (e: Exception){
        e.printStackTrace()
        "VKAndroidApp/8.87-21014 (Android 12; SDK 31; arm64-v8a;Google Nexus 5X; ru; 1920x1080)"
    }
}

/**
 * The first result is kept in VkAuthClient.lastToken, and any later call returns that stored value
 * without reading the device again.
 */
fun deviceId(ctx: Context): String {
    if (VkAuthClient.lastToken.isNotEmpty()){
        return VkAuthClient.lastToken
    }

    // The platform string is assigned to a non-null String, so a null result also throws here and
    // ends up as "".
    val androidId: String = try {
        Settings.Secure.getString(ctx.contentResolver, "android_id")
    } catch (e: Exception){""}

    return try {
        val abi = System.getProperty("os.arch")
        // The value is the Android ID, a colon, and the md5 of the concatenated build fields and
        // os.arch; a null os.arch adds the text "null".
        VkAuthClient.lastToken = androidId + ":" + md5(android.os.Build.MODEL + android.os.Build.ID + android.os.Build.MANUFACTURER + android.os.Build.BRAND + android.os.Build.TYPE + abi)
        VkAuthClient.lastToken
    } catch (e: Exception){
        e.printStackTrace()
        // If hashing throws, the fixed hex suffix takes the place of md5's result, and the Android
        // ID part stays.
        VkAuthClient.lastToken = androidId + ":" + "45c4c99f645eacee39036f5c4f8cddbf"
        VkAuthClient.lastToken
    }
}

/**
 * Returns "" when MD5 is unavailable. Because bytes are not zero-padded, 0x05 adds "5" rather than
 * "05", so the result can be shorter than 32 characters.
 */
fun md5(s: String): String{
    return try {
        val md = MessageDigest.getInstance("MD5")
        md.update(s.toByteArray())
        val byteArray = md.digest()
        val md5Hash = StringBuffer()

        // Bytes are appended without zero padding
        for (i in byteArray){
            md5Hash.append(Integer.toHexString((i.toInt() and 0xFF)))
        }

        md5Hash.toString()
    } catch (e: NoSuchAlgorithmException){""}
}

/**
 * 3725 gives h=1, m=2, s=5, so "1:02:05"; 125 gives "2:05". Hours are shown only when nonzero, and
 * minutes are padded only when hours appear.
 */
fun Int.formatDuration(): String{
    val h = this / 3600
    val m = this % 3600 / 60
    val s = this % 60

    return if (h > 0) "$h:${m.pad()}:${s.pad()}"
        else "$m:${s.pad()}"
}

/**
 * 0 gives "00", 7 gives "07" and 42 gives "42".
 */
fun Int.pad(): String{
    return when {
        (this == 0) -> "00"
        ((this / 10) == 0) -> "0$this"
        else -> this.toString()
    }
}

/**
 * Returns the same instance when there is no uppercase ASCII letter. Otherwise it copies once at
 * the first hit and flips bit 32 from there on; 'C' (67) xor 32 is 99, 'c'. Non-ASCII letters are
 * left as they are.
 */
fun String.toLowerAscii(): String{
    var i = 0
    while (i < this.length){
        val c = this[i]

        if (c in 'A'..'Z'){
            val charArray = this.toCharArray()

            while (i < this.length){
                val c1 = charArray[i]

                if (c1 in 'A'..'Z'){
                    charArray[i] = (c1.code xor 32.toChar().code).toChar()
                }

                i++
            }

            return String(charArray)
        }

        i++
    }

    return this
}

/**
 * Mirrors toLowerAscii for 'a'..'z': "de" becomes "DE", and text with no lowercase letter is
 * returned unchanged.
 */
fun String.toUpperAscii(): String{
    var i = 0
    while (i < this.length){
        val c = this[i]

        if (c in 'a'..'z'){
            val charArray = this.toCharArray()

            while (i < this.length){
                val c1 = charArray[i]

                if (c1 in 'a'..'z'){
                    charArray[i] = (c1.code xor 32.toChar().code).toChar()
                }

                i++
            }

            return String(charArray)
        }

        i++
    }

    return this
}

/**
 * The MIN_VALUE guard stops to - 1 from wrapping to Int.MAX_VALUE. 3 until 3 gives 3..2, which is
 * empty.
 */
infix fun Int.until(to: Int): IntRange {
    return if (to <= Int.MIN_VALUE) IntRange.EMPTY else this .. (to - 1)
}

/**
 * A missing column (index -1) falls back to column 0 rather than failing, and a null value becomes
 * "".
 */
fun getStringColumn(cursor: Cursor, colName: String): String{
    val colInd = cursor.getColumnIndex(colName)
    return cursor.getString(if (colInd < 0) 0 else colInd) ?: ""
}

/**
 * Like getStringColumn, a missing column name reads column 0.
 */
fun getIntColumn(cursor: Cursor, colName: String): Int{
    val colInd = cursor.getColumnIndex(colName)
    return cursor.getInt(if (colInd < 0) 0 else colInd)
}

/**
 * The fallback is used only when the key is absent. A present key is read with the strict getter,
 * so a value that cannot be converted throws JSONException; optInt and optBoolean behave the same
 * way.
 */
fun JSONObject.optString(key: String, fallback: String): String{
    return if (!this.has(key)) fallback else this.getString(key)
}

fun JSONObject.optInt(key: String, fallback: Int): Int{
    return if (!this.has(key)) fallback else this.getInt(key)
}

fun JSONObject.optBoolean(key: String, fallback: Boolean): Boolean{
    return if (!this.has(key)) fallback else this.getBoolean(key)
}

/**
 * A formatter, when given, takes priority. A null source matches CharSequence? and StringBuilder
 * appends "null". A Char is appended as a character, not as its code.
 */
fun appendFormatted(builders: StringBuilder, source: Any?, formatter: ((Any?) -> CharSequence)?) {
    if (formatter != null) {
        val textToAppend = formatter(source)
        builders.append(textToAppend)
    } else if (source is CharSequence?) {
        builders.append(source)
    } else if (source is Char) {
        builders.append(source)
    } else {
        builders.append(source.toString())
    }
}

/**
 * The !! throws when the activity has no view with this id.
 */
fun<T : Activity> T.setOnClick(id: Int, action: () -> Unit){
    this@setOnClick.findViewById<View>(id)!!
            .setOnClickListener { action() }
}

/**
 * Writes only on a change, so visibility is not reassigned on a view that is already visible.
 */
fun View.show(){
    if (visibility != View.VISIBLE){
        visibility = View.VISIBLE
    }
}

/**
 * GONE also frees the view's layout space, unlike INVISIBLE.
 */
fun View.hide(){
    visibility = View.GONE
}

/**
 * readOptionalParcelable must read at the same parcel position, since it expects this leading int
 * before the object.
 */
fun writeOptionalParcelable(parcel: Parcel, parcelable: Parcelable?) {
    // A leading int tells whether a value follows
    if (parcelable != null) {
        parcel.writeInt(1)
        parcelable.writeToParcel(parcel, 1)
    } else {
        parcel.writeInt(0)
    }
}

/**
 * Any nonzero marker means an object follows and is read with creator.
 */
fun readOptionalParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
    return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
}

/**
 * Only IOException is swallowed; other exceptions from close propagate, and a null receiver does
 * nothing.
 */
fun c0.l_2?.closeQuietly() {
    try {
        this?.close()
    } catch (e: IOException){}
}

/**
 * With no primary throwable, a failure in close propagates. Otherwise it is attached with
 * addSuppressed so the primary throwable is not replaced.
 */
fun Closeable?.closeAndSuppress(throwable: Throwable?) {
    if (this != null) {
        if (throwable == null) {
            this.close()
            return
        }

        try {
            this.close()
        } catch (t: Throwable) {
            throwable.addSuppressed(t)
        }
    }
}

/**
 * View.animate returns the view's single animator, so the three calls set up one animation to
 * alpha 1 over 250 ms. A view already at alpha 1 shows no change.
 */
fun View.fadeInView(){
    this.animate().alpha(1f)
    this.animate().duration = 250
    this.animate().start()
}

fun navigationBarHeight(context: Context): Int {
    val resources = context.getResources()
    // getIdentifier returns 0 when the system has no such dimension, and that case yields 0 here.
    val i = resources.getIdentifier("navigation_bar_height", "dimen", "android")

    return if (i > 0) {
        resources.getDimensionPixelSize(i)
    } else {
        0
    }
}

/**
 * Fills a Point with the default display size as reported by Display.getSize.
 */
fun Context.getSize(): Point{
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val size = Point()

    wm.defaultDisplay.getSize(size)

    return size
}

/**
 * Returns the stored value's b() when the key exists; a key that maps to null makes the !! throw.
 */
fun ArrayMap<String, AttrValue>.getValueOr(name: String, defValue: String): String {
    return if (this.containsKey(name)) {
        this[name]!!.b()
    } else {
        defValue
    }
}

/**
 * If contentType.a(null) yields a charset, the text is encoded with it. Otherwise UTF-8 is used
 * and the type is rebuilt with "; charset=utf-8" appended, or set to null if that parse throws
 * IllegalArgumentException. The bytes, their size and the type are then stored into a new A_2.
 */
fun String.toRequestBody(contentType: u_2): A_2 {
    var contentType: u_2? = contentType
    var charset: Charset = Charsets.UTF_8

    contentType!!

    val resolvedContentType = contentType.a(null)

    if (resolvedContentType != null) {
        charset = resolvedContentType
    } else {
        contentType = try {
            I0.d_2.o("$contentType; charset=utf-8")
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    val bytes = toByteArray(charset)
    B0.c_2.b(bytes.size.toLong(), 0, bytes.size.toLong())
    return A_2(0).apply {
        i = contentType
        g = bytes.size
        j = bytes
        h = 0
    }
}

/**
 * Takes names and values in alternating order, trims each one and validates each pair before
 * building q_2. For example, (" Accept ", "text/plain ") is stored as "Accept" and "text/plain".
 */
fun headersOf(vararg namesAndValues: String): q_2 {
    require(namesAndValues.size % 2 == 0) { "Expected alternating header names and values" }

    val namesAndValues = Array(namesAndValues.size) { i -> namesAndValues[i] }

    // Make a defensive copy and clean it up.
    for (i in namesAndValues.indices) {
        // Java callers can put nulls into the vararg despite its non-null type, so the check is
        // kept.
        @Suppress("SENSELESS_COMPARISON")
        require(namesAndValues[i] != null) { "Headers cannot be null" }
        namesAndValues[i] = namesAndValues[i].trim()
    }

    // The even-size requirement above guarantees that i + 1 exists for every step.
    for (i in namesAndValues.indices step 2) {
        val name = namesAndValues[i]
        val value = namesAndValues[i + 1]
        checkHeaderName(name)
        checkHeaderValue(value, name)
    }

    return q_2(namesAndValues)
}

/**
 * Names must be nonempty and use only '!'..'~', so spaces, tabs and non-ASCII characters are
 * rejected. The message is built only when a check fails, because require's lambda runs lazily.
 */
fun checkHeaderName(name: String) {
    require(name.isNotEmpty()) { "name is empty" }

    for (i in name.indices) {
        val c = name[i]
        require(c in '\u0021'..'\u007e') {
            B0.c_2.h(
                "Unexpected char %#04x at %d in header name: %s",
                c.code, i, name
            )
        }
    }
}

/**
 * Values may be empty and may contain tab and printable ASCII. The offending value is added to the
 * message only when B0.c_2.p(name) is false.
 */
fun checkHeaderValue(value: String, name: String) {
    for (i in value.indices) {
        val c = value[i]
        require(c == '\t' || c in ' '..'~') {
            B0.c_2.h(
                "Unexpected char %#04x at %d in %s value",
                c.code, i, name
            ) +
                    if (B0.c_2.p(name)) "" else ": $value"
        }
    }
}

/**
 * Walks each SEI payload in turn and passes only qualifying type-4 payloads to consumeCeaPayload.
 * After each payload, reading continues from endPosition whatever was read inside, so a partial
 * read cannot shift the next payload.
 */
fun parseSeiMessages(pts: Long, pData: t_2, output: Array<o_2>) {
    while (pData.a() > 1) {
        // Read msg type
        var payloadType = 0

        var b: Int
        // Each value is a sum of pieces, and a piece of 0xFF means another follows, so 0xFF, 0x05
        // gives 260. -1 marks running out of data partway through a value.
        do {
            if (pData.a() == 0) {
                payloadType = -1
                break
            }
            b = pData.l()
            payloadType += b
        } while (b == 0xFF)

        // Read msg size
        var payloadSize = 0
        do {
            if (pData.a() == 0) {
                payloadSize = -1
                break
            }
            b = pData.l()
            payloadSize += b
        } while (b == 0xFF)

        // Position right after this payload
        val endPosition = pData.b + payloadSize
        // A type that ran out of data also leaves payloadSize at -1, because no data remained for
        // the size loop, so both cases end here.
        if (payloadSize == -1 || payloadSize > pData.a()) {
            d0.a_2.x(
                "CeaUtil", "Skipping remainder of malformed SEI NAL unit."
            )
            // If the size of the payload is unknown, the rest of the data is discarded. It isn't
            // possible to parse the next payload
            pData.u(pData.c)
            return
        }

        // Eight bytes cover the header fields read below before any caption data.
        if (payloadType == 4 && payloadSize >= 8) {
            val countryCode: Int = pData.l()
            val providerCode: Int = pData.q()
            var userIdentifier: Int = 0
            if (providerCode == 0x31) { //'1'
                userIdentifier = pData.d()
            }
            val userDataTypeCode: Int = pData.l()

            // skip one byte for provider 0x2F
            if (providerCode == 0x2F) { //b00101111
                pData.v(1)
            }

            // A payload qualifies only with country code 0xB5, provider 0x31 or 0x2F and type code
            // 0x03.
            var messageIsSupportedCeaCaption: Boolean = (countryCode == 0xB5
                    && (providerCode == 0x31  || providerCode == 0x2F)
                    && userDataTypeCode == 0x03)

            // Provider 0x31 also needs the identifier to equal the four characters 'G','A','9','4'
            // packed big-endian.
            if (providerCode == 0x31){
                messageIsSupportedCeaCaption = messageIsSupportedCeaCaption and (userIdentifier == 'G'.code shl 24 or ('A'.code shl 16)
                        or ('9'.code shl 8) or ('4'.code))
            }

            if (messageIsSupportedCeaCaption) {
                consumeCeaPayload(pts, pData, output)
            }
        }

        // Skip the rest of the payload
        pData.u(endPosition)
    }
}

/**
 * The low 5 bits of the flag give the number of 3-byte entries, so a flag of 0x43 carries 3
 * entries, or 9 bytes. Nothing is passed on unless bit 0x40 is set.
 */
fun consumeCeaPayload(pts: Long, pData: t_2, output: Array<o_2>) {
    val payloadDataFlag: Int = pData.l()

    // Ignore not caption data
    if ((payloadDataFlag and 0x40) != 0x40) //b01000000
    {
        return
    }

    // skip one byte
    pData.v(1)

    val subtitleDataSize = (payloadDataFlag and 0x1F) * 3
    val newPosition: Int = pData.b

    // pData.b is saved before the loop and restored for each output, so every element of output is
    // handed the same starting data.
    for (out in output) {
        pData.u(newPosition)
        out.a(subtitleDataSize, pData)

        // When pts is the unset marker, the data is still handed to out.a but out.d is not called.
        if (pts != -9223372036854775807L) {
            out.d(pts, 1, subtitleDataSize, 0, null)
        }
    }
}

/**
 * Parses input[pos until limit] as IPv6 into 16 bytes, or returns null on any syntax error. pos
 * and limit let canonicalizeHost skip enclosing brackets.
 */
fun decodeIpv6(input: String, pos: Int, limit: Int): InetAddress? {
    var pos = pos
    val address = ByteArray(16)
    var b = 0
    var compress = -1
    var groupOffset = -1

    while (pos < limit) {
        if (b == address.size) {
            return null // Too many groups.
        }

        // Read a delimiter.
        if (pos + 2 <= limit && input.startsWith("::", pos)) {
            // Compression "::" delimiter, which is anywhere in the input, including its prefix.
            if (compress != -1) {
                return null // Multiple "::" delimiters.
            }
            pos += 2
            // Advancing b reserves at least one zero group for "::". Seven explicit groups plus
            // "::" reach b == 16 and fail the check at the loop top.
            b += 2
            compress = b
            if (pos == limit) break
        } else if (b != 0) {
            // Group separator ":" delimiter.
            if (input.startsWith(":", pos)) {
                pos++
            } else if (input.startsWith(".", pos)) {
                // If we see a '.', rewind to the beginning of the previous group and parse as IPv4.
                if (!decodeIpv4Suffix(input, groupOffset, limit, address, b - 2)) {
                    return null
                }
                b += 2 // We rewound two bytes and then added four.
                break
            } else {
                return null // Wrong delimiter.
            }
        }

        // Read a group, one to four hex digits.
        var value = 0
        groupOffset = pos
        while (pos < limit) {
            // B0.c_2.q gives -1 for a character that is not a hex digit, and that ends the group.
            val hexDigit = B0.c_2.q(input[pos])
            if (hexDigit == -1) break
            value = (value shl 4) + hexDigit
            pos++
        }
        val groupLength = pos - groupOffset
        if (groupLength == 0 || groupLength > 4) {
            return null // Group is the wrong size.
        }

        // We've successfully read a group. Assign its value to our byte array.
        address[b++] = (value.ushr(8) and 0xff).toByte()
        address[b++] = (value and 0xff).toByte()
    }

    // All done. If compression happened, we need to move bytes to the right place in the
    // address. Here's a sample:
    //
    //      input: "1111:2222:3333::7777:8888"
    //     before: { 11, 11, 22, 22, 33, 33, 00, 00, 77, 77, 88, 88, 00, 00, 00, 00 }
    //   compress: 8
    //          b: 12
    //      after: { 11, 11, 22, 22, 33, 33, 00, 00, 00, 00, 00, 00, 77, 77, 88, 88 }
    //
    if (b != address.size) {
        if (compress == -1) {
            return null // Address didn't have compression or enough groups.
        }
        System.arraycopy(address, compress, address, address.size - (b - compress), b - compress)
        Arrays.fill(address, compress, compress + (address.size - b), 0.toByte())
    }

    return InetAddress.getByAddress(address)
}

/**
 * Decodes an IPv4 address suffix of an IPv6 address, like "1111::5555:6666:192.168.0.1",
 * into [address] starting at [addressOffset]. Groups with a leading 0 are rejected.
 * Returns true if exactly four groups were read.
 */
private fun decodeIpv4Suffix(
    input: String, pos: Int, groupLimit: Int, address: ByteArray, addressOffset: Int
): Boolean {
    var b = addressOffset

    var i = pos
    while (i < groupLimit) {
        if (b == address.size) {
            return false // Too many groups.
        }

        if (b != addressOffset) {
            if (input[i] != '.') {
                return false // Wrong delimiter.
            }
            i++
        }

        // Read 1 or more decimal digits for a value in 0..255.
        var value = 0
        val groupOffset = i
        while (i < groupLimit) {
            val c: Char = input[i]
            if (c < '0' || c > '9') break
            // "0" alone is allowed, but "01" fails at its second digit because value is still 0
            // and i has moved past groupOffset.
            if (value == 0 && groupOffset != i) {
                return false // Reject unneeded leading '0'.
            }
            value = value * 10 + c.code - '0'.code
            if (value > 255) {
                return false // Value out of range.
            }
            i++
        }
        val groupLength = i - groupOffset
        if (groupLength == 0) {
            return false // No digits.
        }

        // We've successfully read a byte.
        address[b++] = value.toByte()
    }

    if (b != addressOffset + 4) {
        return false // Too few groups. We wanted exactly four.
    }

    return true // Successful decode.
}

/** The static names the Java and Kotlin callers use for the functions above. */
object JsonUtils {
    /** Called once the small player is inflated; the helpers here take their context per call, so nothing is kept. */
    @JvmStatic fun setup(context: Context) {}
    @JvmStatic fun hideKeyboard(view: View) = view.hideKeyboard()
    @JvmStatic fun fromHtmlCompat(html: String): Spanned = html.fromHtmlCompat()
    @JvmStatic fun parseHtml(html: String): Spanned = html.fromHtmlCompat()
    /**
     * Delegates to readUInt24, so only three bytes from offset are read.
     */
    @JvmStatic fun readInt(bytes: ByteArray, offset: Int): Int = readUInt24(bytes, offset)
    @JvmStatic fun dp(value: Int, ctx: Context): Int = toPx(value, ctx)
    /** An offset given in dp, in pixels (as dp). */
    @JvmStatic fun resolveOffset(value: Int, ctx: Context): Int = toPx(value, ctx)
    @JvmStatic fun dpToPx(value: Float, ctx: Context): Float = toPx(value, ctx)
    @JvmStatic fun childAt(group: ViewGroup, position: Int): View = group.getChildAtOrThrow(position)
    @JvmStatic fun userAgent(ctx: Context): String = app.util.userAgent(ctx)
    @JvmStatic fun deviceId(ctx: Context): String = app.util.deviceId(ctx)
    @JvmStatic fun formatDuration(seconds: Int): String = seconds.formatDuration()
    @JvmStatic fun formatTime(seconds: Int): String = seconds.formatDuration()
    /**
     * Only ASCII letters are upper-cased.
     */
    @JvmStatic fun normalizeCountry(country: String): String = country.toUpperAscii()
    @JvmStatic fun getStringColumn(cursor: Cursor, colName: String): String = app.util.getStringColumn(cursor, colName)
    @JvmStatic fun getIntColumn(cursor: Cursor, colName: String): Int = app.util.getIntColumn(cursor, colName)
    @JvmStatic fun optString(json: JSONObject, key: String, fallback: String): String = json.jsonOptString(key, fallback)
    @JvmStatic fun optInt(json: JSONObject, key: String, fallback: Int): Int = json.jsonOptInt(key, fallback)
    @JvmStatic fun optBoolean(json: JSONObject, key: String, fallback: Boolean): Boolean = json.jsonOptBoolean(key, fallback)
    /**
     * This overload and the ArrayMap getString further down differ only in their first parameter's
     * type, which picks between them.
     */
    @JvmStatic fun getString(json: JSONObject, key: String, fallback: String) = json.jsonOptString(key, fallback)
    @JvmStatic fun getInt(json: JSONObject, key: String, fallback: Int) = json.jsonOptInt(key, fallback)
    @JvmStatic fun getBoolean(json: JSONObject, key: String, fallback: Boolean) = json.jsonOptBoolean(key, fallback)
    @JvmStatic fun getBool(json: JSONObject, key: String, fallback: Boolean) = json.jsonOptBoolean(key, fallback)
    @JvmStatic fun show(view: View) = view.show()
    /**
     * The !! throws when a null view is passed.
     */
    @JvmStatic fun showView(view: View?) = view!!.show()
    /**
     * Only sets visibility to VISIBLE; nothing is redrawn or reloaded.
     */
    @JvmStatic fun refresh(view: View) = view.show()
    @JvmStatic fun hide(view: View) = view.hide()
    @JvmStatic fun hideView(view: View) = view.hide()
    @JvmStatic fun clearChildren(group: ViewGroup) = group.removeAllViews()
    @JvmStatic fun clearViews(group: ViewGroup) = group.removeAllViews()
    @JvmStatic fun fadeInView(view: View) = view.fadeInView()
    /**
     * Fades alpha to 0 over 250 ms and leaves visibility unchanged, so the view still takes layout
     * space.
     */
    @JvmStatic fun fadeOut(view: View) = view.animate().alpha(0f).setDuration(250).start()

    /** Shows the view and fades it in. */
    @JvmStatic fun animateIn(view: View) {
        view.show()
        view.fadeInView()
    }

    @JvmStatic fun navigationBarHeight(context: Context): Int = app.util.navigationBarHeight(context)
    @JvmStatic fun getScreenSize(ctx: Context): Point = ctx.getSize()

    /** A skin attribute's text, or defValue when it is missing (the skin reader's name). */
    @JvmStatic fun getString(map: ArrayMap<String, AttrValue>, name: String, defValue: String): String = map.getValueOr(name, defValue)
}
