package unnamed

import android.os.IBinder

/**
 * Every holder is resolved when the object is first accessed. A failure in any one of them fails
 * initialization of the whole registry, not just that entry.
 */
object ServiceBinderRegistry {

    @JvmField
    val serviceBinders: HashMap<String, IBinder>

    init {
        serviceBinders = hashMapOf()
        serviceBinders["activity_manager"] =
            ActivityManagerHolder.instance.get().asBinder()
        serviceBinders["package_manager"] =
            FServiceHolder.instance.get().asBinder()
        serviceBinders["user_manager"] =
            UserManagerService.holder.get().asBinder()
        serviceBinders["xposed_manager"] =
            XposedManagerService.binder
        serviceBinders["location_manager"] =
            BinderRegistry.instance.get().asBinder()
        serviceBinders["device_manager"] =
            DeviceManager.holder.get().asBinder()
        serviceBinders["data_manager"] =
            DataManagerService.holder.get().asBinder()
        serviceBinders["process_manager"] =
            ProcessManagerService.get().asBinder()
        serviceBinders["permission_manager"] =
            PermissionManagerHolder.instance.get().asBinder()
        serviceBinders["system_monitor_manager"] =
            SystemMonitorService.accessor.get().asBinder()
    }
}
