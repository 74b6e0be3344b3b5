package unnamed

interface MapView<K, V> : MutableMap<K, V>, MapSource<K, V> {

    override fun toMap(): Map<K, V>
}
