package k0

/** Kotlin's map builder under its shrunk name: a map of the pairs, in their order. */
object r_2 {
    fun <K, V> F(vararg pairs: Pair<K, V>): Map<K, V> = mapOf(*pairs)
}
