package unnamed

import com.zenvolix.lib.abs.ISystemService

/** Boots the engine's system side once: every service of ServiceBinderRegistry gets ready, then started. */
object SystemBootstrap {
    @JvmField
    val initializer = this

    @Volatile
    private var started = false

    @Synchronized
    fun init() {
        if (started) return
        // Set before any service runs, so if a service throws, a second call still does nothing.
        started = true
        val services = ServiceBinderRegistry.serviceBinders.values.filterIsInstance<ISystemService>()
        // Every service is ready before any is started.
        services.forEach { it.systemReady() }
        services.forEach { it.systemStarted() }
    }
}
