/*
 * Holds a page's reload as two single-method callbacks, which Kotlin callers can write as lambdas.
 */
package app.ui2

/** A page's reload: [source] loads the list from a position and [result] hands it to the page. */
class PageLoader(@JvmField val source: PageSource, @JvmField val result: PageResult)

fun interface PageSource {
    fun load(position: Int): Any?
}

fun interface PageResult {
    fun post(state: Any?)
}
