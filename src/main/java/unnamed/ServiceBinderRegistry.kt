/*
 * Maps fixed service names to their binders. The map is filled once, in the object's initializer,
 * the first time the object is used. That is when each service singleton is fetched. An exception
 * from any getter makes the object's initialization fail.
 */
package unnamed

import android.os.IBinder

object ServiceBinderRegistry {

    @JvmField
    val serviceBinders: HashMap<String, IBinder>

    /**
     * A lookup with any name other than these ten keys returns null.
     */
    init {
        serviceBinders = hashMapOf()
        serviceBinders["activity_manager"] =
            ActivityManagerHolder.get().asBinder()
        serviceBinders["package_manager"] =
            FServiceHolder.get().asBinder()
        serviceBinders["user_manager"] =
            UserManagerService.getInstance().asBinder()
        serviceBinders["xposed_manager"] =
            XposedManagerService.binder
        serviceBinders["location_manager"] =
            FLocationManagerService.get().asBinder()
        serviceBinders["device_manager"] =
            DeviceManager.get().asBinder()
        serviceBinders["data_manager"] =
            DataManagerService.getService().asBinder()
        serviceBinders["process_manager"] =
            ProcessManagerService.instance.asBinder()
        serviceBinders["permission_manager"] =
            PermissionManagerHolder.get().asBinder()
        serviceBinders["system_monitor_manager"] =
            SystemMonitorService.get().asBinder()
    }
}
