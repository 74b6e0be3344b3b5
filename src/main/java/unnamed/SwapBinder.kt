package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.Parcel

/**
 * Stands in the system side for a client's binder: every transaction goes on to the real binder,
 * under the interface name the client gave.
 */
class SwapBinder(
    @JvmField val binder: IBinder,
    @JvmField val clientBinder: IBinder,
    @JvmField val className: String?,
    @JvmField val interfaceName: String?
) : Binder() {

    /**
     * The client's name comes first. Only without one is the real binder asked.
     */
    override fun getInterfaceDescriptor(): String? = interfaceName ?: binder.interfaceDescriptor

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean =
        binder.transact(code, data, reply, flags)
}
