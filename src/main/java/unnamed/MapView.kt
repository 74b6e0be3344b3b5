/*
 * Mutable map whose map property, from MapSource, is also mutable.
 */
package unnamed

interface MapView<K, V> : MutableMap<K, V>, MapSource<K, V> {

    override val map: MutableMap<K, V>
}
