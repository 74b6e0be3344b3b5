package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.ServiceManager
import com.zenvolix.lib.system.binder.FInvocationHandler
import com.zenvolix.lib.system.proxy.hook.ProxyMethod
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy

/**
 * Base of a hooked framework interface. The subclass names the interface with @ProxyServiceName
 * and its hooks as nested @ProxyMethod classes (more come from the classes @ProxyRegistration
 * names). install() wraps the interface in a proxy whose hooked methods run first, and puts the
 * proxy where the framework finds the interface: behind the service's binder, in ServiceManager's
 * cache and in the managers' static singletons.
 */
open class BinderProxy {
    val handler = FInvocationHandler()

    private fun collectHooks() {
        val owners = listOf(javaClass) +
            (javaClass.getAnnotation(ProxyRegistration::class.java)?.value?.map { it.java } ?: emptyList())
        // Only nested classes count. A class needs @ProxyMethod, a MethodHook type and a
        // non-abstract modifier.
        for (owner in owners) for (clazz in owner.declaredClasses) {
            val name = clazz.getAnnotation(ProxyMethod::class.java)?.value ?: continue
            if (!MethodHook::class.java.isAssignableFrom(clazz) || Modifier.isAbstract(clazz.modifiers)) continue
            // The hook class needs a no-argument constructor. methodName comes from the
            // annotation, not the class name.
            handler.addHook((clazz.getDeclaredConstructor().newInstance() as MethodHook).apply { methodName = name })
        }
    }

    /** Installs the proxy over [real], or over the interface the framework holds now; returns the proxy. */
    fun install(real: Any? = null): IInterface? {
        // Throws if the subclass lacks @ProxyServiceName.
        val descriptor = javaClass.getAnnotation(ProxyServiceName::class.java)!!.value
        val clazz = Class.forName(descriptor)
        val service = SERVICE_NAMES[descriptor]
        val binder = service?.let { ServiceManager.getService(it) }
        // The interface comes from the argument, then the ServiceManager binder, then the
        // manager's getService. If none is found, nothing is installed and null is returned.
        val current = real ?: binder?.let { asInterface(descriptor, it) } ?: managerService(descriptor) ?: return null
        // Already one of these proxies, so it is returned as is and never wrapped again.
        if (Proxy.isProxyClass(current.javaClass) && Proxy.getInvocationHandler(current) is FInvocationHandler) {
            return current as IInterface
        }
        handler.attachCaller(current)
        collectHooks()
        val proxy = Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz), handler) as IInterface
        // For a local Binder, attaching the proxy makes queryLocalInterface return it in place of
        // the original.
        if (binder is Binder) {
            binder.attachInterface(proxy, descriptor)
        } else if (service != null) {
            val hooked = HookedBinder(binder, proxy, descriptor)
            runCatching { sCache()[service] = hooked }
            // Added only when the service had no binder at all.
            if (binder == null) runCatching { ServiceManager.addService(service, hooked) }
        }
        // Static fields typed as the interface, or Singletons holding it, are pointed at the
        // proxy. A failure on one field skips only that field.
        for (holder in HOLDERS) {
            val holderClass = runCatching { Class.forName(holder) }.getOrNull() ?: continue
            for (field in holderClass.declaredFields) {
                if (!Modifier.isStatic(field.modifiers)) continue
                runCatching {
                    field.isAccessible = true
                    if (field.type == clazz) {
                        field.set(null, proxy)
                    } else if (field.type.name == "android.util.Singleton") {
                        val singleton = field.get(null) ?: return@runCatching
                        val instance = field.type.getDeclaredField("mInstance").apply { isAccessible = true }
                        val value = runCatching { field.type.getMethod("get").invoke(singleton) }.getOrNull()
                        // A Singleton is replaced only when its value is an instance of this
                        // interface.
                        if (clazz.isInstance(value)) instance.set(singleton, proxy)
                    }
                }
            }
        }
        return proxy
    }

    /** Stands for a remote service binder: local queries get the proxy, transactions go on to the service. */
    private class HookedBinder(private val remote: IBinder?, proxy: IInterface, descriptor: String) : Binder() {
        init {
            attachInterface(proxy, descriptor)
        }

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Transactions go to the real service unchanged; only local interface lookups see the
            // proxy. With no remote, Binder's default handling applies.
            return remote?.transact(code, data, reply, flags) ?: super.onTransact(code, data, reply, flags)
        }
    }

    companion object {
        /**
         * Only these descriptors have a ServiceManager name. Others are reached through their
         * manager's getService.
         */
        private val SERVICE_NAMES = mapOf(
            "android.app.IActivityManager" to "activity",
            "android.app.IActivityTaskManager" to "activity_task",
            "android.app.INotificationManager" to "notification",
            "android.location.ILocationManager" to "location",
            "android.app.job.IJobScheduler" to "jobscheduler"
        )
        private val HOLDERS = listOf(
            "android.app.ActivityManager", "android.app.ActivityManagerNative",
            "android.app.ActivityTaskManager", "android.app.NotificationManager"
        )

        @Suppress("UNCHECKED_CAST")
        private fun sCache(): MutableMap<String, IBinder> =
            ServiceManager::class.java.getDeclaredField("sCache").apply { isAccessible = true }
                .get(null) as MutableMap<String, IBinder>

        /**
         * Any failure gives null, so install falls through to managerService.
         */
        private fun asInterface(descriptor: String, binder: IBinder): Any? = runCatching {
            Class.forName("$descriptor\$Stub").getMethod("asInterface", IBinder::class.java).invoke(null, binder)
        }.getOrNull()

        /** The interface as its manager gives it, for services ServiceManager doesn't list. */
        private fun managerService(descriptor: String): Any? = runCatching {
            // Every ".I" is replaced, so android.app.INotificationManager gives
            // android.app.NotificationManager.
            val manager = descriptor.replace(".I", ".")
            Class.forName(manager).getDeclaredMethod("getService").apply { isAccessible = true }.invoke(null)
        }.getOrNull()
    }
}
