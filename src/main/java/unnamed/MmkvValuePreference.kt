/*
 * Property delegate over an MMKV-backed preference that stores a change only for Boolean values.
 */
package unnamed

import com.zenvolix.lib.FCore
import com.tencent.mmkv.MMKV
import kotlin.reflect.KProperty

open class MmkvValuePreference<Data>(key: String, defaultValue: Data, mmkvImpl: MMKV) : MmkvPreference<Data>(key, defaultValue, mmkvImpl) {

    override fun getValue(thisRef: Any, property: KProperty<*>): Data {
        return super.getValue(thisRef, property)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Data) {
        val current = getValue(thisRef, property)
        // A write is dropped unless the stored value is a Boolean and differs. After storing it,
        // all packages are stopped.
        if (current is Boolean && current != value) {
            super.setValue(thisRef, property, value)
            FCore.get().stopAllPackages()
        }
    }
}
