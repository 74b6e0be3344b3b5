/*
 * Wraps a mutable map so that each map operation, including equals, hashCode and toString, passes
 * straight through to it. getWithDefault adds a fallback: the default function supplies a value
 * for keys the map lacks.
 */
package unnamed

// A map wrapper that answers getWithDefault with the default function for absent keys
class DefaultValueMap<K, V>(
    override val map: MutableMap<K, V>,
    private val default: (key: K) -> V
) : MapView<K, V> {
    override fun equals(other: Any?): Boolean = map.equals(other)

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = map.toString()

    override val size: Int get() = map.size

    override fun isEmpty(): Boolean = map.isEmpty()

    override fun containsKey(key: K): Boolean = map.containsKey(key)

    override fun containsValue(value: V): Boolean = map.containsValue(value)

    override fun get(key: K): V? = map.get(key)

    override val keys: MutableSet<K> get() = map.keys

    override val values: MutableCollection<V> get() = map.values

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() = map.entries

    override fun put(key: K, value: V): V? = map.put(key, value)

    override fun remove(key: K): V? = map.remove(key)

    override fun putAll(from: Map<out K, V>) = map.putAll(from)

    override fun clear() = map.clear()

    @Suppress("UNCHECKED_CAST")
    override fun getWithDefault(key: K): V {
        val map = this.map
        val value = map[key]
        // A null from the lookup can mean the key is missing or that it maps to null. Only a
        // missing key calls default, and that result is not stored. A key stored with null returns
        // null, cast to V.
        return if (value == null && !map.containsKey(key)) default(key) else value as V
    }
}
