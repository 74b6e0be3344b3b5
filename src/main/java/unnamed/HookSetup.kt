package unnamed

import android.content.pm.PackageInstaller
import com.zenvolix.lib.FCore
import com.zenvolix.lib.abs.FHook
import com.zenvolix.lib.system.proxy.FActivityCommon
import com.zenvolix.lib.system.proxy.FIActivityManager
import com.zenvolix.lib.system.proxy.FIJobScheduler
import com.zenvolix.lib.system.proxy.FILocationManager
import com.zenvolix.lib.system.proxy.FINotificationManager
import com.zenvolix.lib.system.proxy.FIPackageInstaller

/** The client's hooks; install() puts all of them in place, a repeat finds them there. */
object HookSetup : FHook {
    @JvmStatic
    fun get(): HookSetup = this

    @JvmStatic
    fun install() {
        // Runs in this order. forEach has no catch, so one setup that throws skips all the ones
        // after it.
        listOf(ActivityHook, this, PackageHook, ServiceHook).forEach { it.setup() }
    }

    override fun setup() {
        PreloadHandlerHook.instance.setup()
    }
}

/** Activity starts, services and broadcasts: IActivityManager, and IActivityTaskManager where starts go on R and later. */
object ActivityHook : FHook {
    @ProxyServiceName("android.app.IActivityTaskManager")
    @ProxyRegistration(FActivityCommon::class)
    class FIActivityTaskManager : BinderProxy()

    @JvmStatic
    fun get(): ActivityHook = this

    override fun setup() {
        // Both managers are hooked because activity starts go through IActivityTaskManager on R
        // and later.
        FIActivityManager().install()
        FIActivityTaskManager().install()
    }
}

object PackageHook : FHook {
    @JvmStatic
    fun get(): PackageHook = this

    override fun setup() {
        // IPackageInstaller has no service of its own: the host's PackageInstaller holds it.
        runCatching {
            val installer = FCore.getContext().packageManager.packageInstaller
            val field = PackageInstaller::class.java.getDeclaredField("mInstaller").apply { isAccessible = true }
            // The field is replaced only when install returns a non-null proxy.
            FIPackageInstaller().install(field.get(installer))?.let { field.set(installer, it) }
        }
    }
}

object ServiceHook : FHook {
    @JvmStatic
    fun get(): ServiceHook = this

    override fun setup() {
        // Each proxy installs independently. One that throws stops the ones after it.
        listOf(FIJobScheduler(), FILocationManager(), FINotificationManager()).forEach { it.install() }
    }
}
