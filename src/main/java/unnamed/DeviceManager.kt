package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

/** The device manager of the box: "device_manager", the device identity box apps see. */
object DeviceManager {
    /**
     * Built once, on the first get(); lazy is synchronized by default.
     */
    private val impl by lazy { FDeviceManagerService() }

    @JvmStatic
    fun get(): FDeviceManagerService = impl
}

class FDeviceManagerService : Binder(), IInterface {
    init {
        // The descriptor lets queryLocalInterface return this object within the same process.
        attachInterface(this, "com.zenvolix.lib.system.server.device.IFDeviceManagerService")
    }

    override fun asBinder(): IBinder = this
}
