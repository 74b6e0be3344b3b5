package unnamed

// A read-only map backed by [map] whose getWithDefault answers absent keys with a default
interface MapSource<K, out V> : Map<K, V> {
    val map: Map<K, V>

    /**
     * An absent key gets the implementation's default instead of null.
     */
    fun getWithDefault(key: K): V
}
