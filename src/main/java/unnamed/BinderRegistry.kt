/*
 * Holds shared string-keyed maps of descriptors and binders; findDescriptor looks up an
 * interface's full name and returns null when it is not registered.
 */
package unnamed

import android.os.IBinder
import android.util.ArrayMap

internal object BinderRegistry {

    /**
     * key: Interface full name
     */
    @JvmField
    val interfaceDescriptors = ArrayMap<String, String>()

    @JvmField
    val serviceBinders = ArrayMap<String, IBinder>()

    @JvmField
    val remoteBinders = ArrayMap<String, IBinder>()

    @JvmField
    val localBinders = ArrayMap<String, IBinder>()

    @JvmStatic
    fun findDescriptor(interfaceName: String): String? {
        return interfaceDescriptors[interfaceName]
    }
}
