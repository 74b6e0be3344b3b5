package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

/** The system monitor of the box: "system_monitor_manager". */
object SystemMonitorService {
    /**
     * Built on the first get() under lazy's default lock, and the same instance is returned after
     * that.
     */
    private val impl by lazy { FSystemMonitorService() }

    @JvmStatic
    fun get(): FSystemMonitorService = impl
}

class FSystemMonitorService : Binder(), IInterface {
    init {
        attachInterface(this, "com.zenvolix.lib.system.server.IFSystemMonitorService")
    }

    override fun asBinder(): IBinder = this
}
