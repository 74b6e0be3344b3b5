package unnamed

import android.location.Location
import com.zenvolix.lib.FCore
import com.zenvolix.lib.system.binder.FInvocationHandler
import java.lang.reflect.Method

/** The engine's location_manager, as the box app's hooks ask it. */
object LocationManagerHolder {
    val service: LocationManagerService
        get() {
            // Looked up on every read. The !! throws if the engine has no location_manager.
            val binder = FCore.get().getService("location_manager")!!
            // In the same process this is the service object itself. Otherwise a proxy is built
            // over the binder.
            return binder.queryLocalInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                as? LocationManagerService ?: LocationManagerService.LocationManagerStub.LocationManagerProxy(binder)
        }
}

/** A box app's location listener: while its location is set in the box, updates carry that location. */
class LocationListenerProxy(private val userSpace: FInvocationHandler.UserSpace) : FInvocationHandler() {
    override fun invoke(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
        // Every other method passes straight through.
        if (method.name == "onLocationChanged" && args != null) {
            val service = LocationManagerHolder.service
            if (service.isEnabled(userSpace.userId, userSpace.packageName)) {
                val location = service.getLocationFor(userSpace.userId, userSpace.packageName)?.convert2SystemLocation()
                if (location != null) {
                    // The first argument is either a single Location or a list, as in the batched
                    // callback. Either form is replaced by the box location.
                    args[0] = if (args[0] is Location) location else listOf(location)
                }
            }
        }
        return callReal(method, args)
    }
}
