package unnamed

import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in an MMKV store under [key]; the type of [defaultValue] picks how it is stored.
 */
open class MmkvPreference<Data>(
    private val key: String,
    private val defaultValue: Data,
    private val mmkvImpl: MMKV
) : ReadWriteProperty<Any, Data> {

    /**
     * Only Boolean and Int defaults are supported. Any other type, such as a String default,
     * throws on every read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): Data = when (defaultValue) {
        is Boolean -> mmkvImpl.decodeBool(key, defaultValue)
        is Int -> mmkvImpl.decodeInt(key, defaultValue)
        else -> throw IllegalArgumentException("Unsupported type for $key")
    } as Data

    /**
     * Dispatch is on the value's own type, so a null value throws.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Data) {
        when (value) {
            is Boolean -> mmkvImpl.encode(key, value)
            is Int -> mmkvImpl.encode(key, value)
            else -> throw IllegalArgumentException("Unsupported type for $key")
        }
    }
}
