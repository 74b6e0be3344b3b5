/*
 * A preference delegate backed by MMKV whose setter writes only when the stored value is a Boolean
 * that differs from the new data. After that write it restarts the core system.
 */
package unnamed

import com.zenvolix.lib.FCore
import com.tencent.mmkv.MMKV
import kotlin.reflect.KProperty

open class MmkvRulePreference<Data : Any>(key: String, default: Data, mmkvImpl: MMKV) :
    MmkvPreference<Data>(key, default, mmkvImpl) {
    override fun getValue(thisRef: Any, property: KProperty<*>): Data {
        return super.getValue(thisRef, property)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, data: Data) {
        val oldValue = getValue(thisRef, property)
        if (oldValue is Boolean && oldValue != data) {
            super.setValue(thisRef, property, data)
            FCore.get().restartCoreSystem()
        }
    }

}
