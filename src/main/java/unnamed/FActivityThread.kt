package unnamed

import android.app.ActivityThread
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.ProviderInfo
import android.os.IBinder
import android.os.IInterface
import android.os.Process
import com.zenvolix.lib.common.AppConfig
import com.zenvolix.lib.common.am.ReceiverData

/** The engine's handle on a slot process's activity thread, as ProcessRecord keeps it. */
typealias AppThreadProxy = IFActivityThread

/**
 * The box app's side of a slot process: ProxyContentProvider's "_init_" binds it to the app's
 * AppConfig and hands this binder to the engine.
 */
object FActivityThread : IFActivityThread.Stub() {
    /**
     * Reading it, or packageName, processName, userId or uid, before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAppConfig: AppConfig

    @JvmStatic
    val instance: FActivityThread
        get() = this

    val isAppConfigInitialized: Boolean
        get() = this::mAppConfig.isInitialized

    var appConfig: AppConfig
        get() = mAppConfig
        set(value) {
            mAppConfig = value
        }

    val packageName: String?
        get() = mAppConfig.packageName

    val processName: String?
        get() = mAppConfig.processName

    val userId: Int
        get() = mAppConfig.userId

    /** The box app's uid in the box. */
    val uid: Int
        get() = mAppConfig.fuid

    val currentActivityThread: ActivityThread?
        get() = ActivityThread.currentActivityThread()

    @JvmStatic
    fun hasAppConfig(): Boolean = isAppConfigInitialized

    /** Whether this slot process already serves a box app. */
    @JvmStatic
    fun isBound(): Boolean = isAppConfigInitialized

    /** EMUI caches API answers per process (HwApiCacheManagerEx); the cache must not outlive the app's hooks. */
    @JvmStatic
    fun clearHuaWeiCache() {
        // Any failure is swallowed, so this is a no-op where the class or its methods are absent.
        runCatching {
            val manager = Class.forName("android.app.HwApiCacheManagerEx")
            val instance = manager.getDeclaredMethod("getDefault").invoke(null)
            manager.getDeclaredMethod("disableCache").invoke(instance)
        }
    }

    override fun getApplicationThread(): IBinder? = currentActivityThread?.let {
        // ApplicationThread is private to ActivityThread: reached as the IInterface it is.
        (ActivityThread::class.java.getMethod("getApplicationThread").invoke(it) as IInterface).asBinder()
    }

    /**
     * Runs a service the engine hands over (ServiceRegistry.ServiceRecord): creates it in the app,
     * delivers the pending starts and answers the record's connections with its binder.
     */
    override fun handleServiceRecord(record: IBinder) {
        // A binder that is not a ServiceRecord in this process fails the cast and is ignored.
        val serviceRecord = record as? ServiceRegistry.ServiceRecord ?: return
        val info = serviceRecord.serviceInfo ?: return
        val thread = currentActivityThread ?: return
        val app = thread.application ?: return
        val service = app.classLoader.loadClass(info.name).getDeclaredConstructor().newInstance() as Service
        // The record's binder serves as the service's token.
        service.attach(app, thread, info.name, serviceRecord, app, null)
        // Stored before onCreate, so stopServiceRecord can already find the service while onCreate
        // runs.
        synchronized(services) { services[record] = service }
        service.onCreate()
        serviceRecord.startCount.incrementAndGet()
        // Each pending start is delivered with its own startId and flags 0.
        serviceRecord.pendingStarts.values.forEach { service.onStartCommand(it.intent, 0, it.startId) }
        if (serviceRecord.connectionList.isNotEmpty()) {
            // onBind runs only when connections are waiting, and its single binder answers every
            // connection.
            serviceRecord.binder = service.onBind(Intent().setComponent(serviceRecord.componentName))
            serviceRecord.bound = true
            serviceRecord.connectionList.forEach { it.connected(serviceRecord.componentName, serviceRecord.binder, false) }
        }
    }

    /** The services handleServiceRecord created, by record. */
    private val services = HashMap<IBinder, Service>()
    private val providers = HashMap<String, IBinder>()

    override fun stopServiceRecord(record: IBinder) {
        // Only the removal is locked; onDestroy runs outside the lock. An unknown record does
        // nothing.
        synchronized(services) { services.remove(record) }?.onDestroy()
    }

    override fun scheduleReceiver(data: ReceiverData) {
        val info = data.activityInfo ?: return
        val app = currentActivityThread?.application ?: return
        val receiver = app.classLoader.loadClass(info.name).getDeclaredConstructor().newInstance() as BroadcastReceiver
        // The result is set before onReceive so that goAsync inside it can take the result.
        receiver.setPendingResult(data.data?.build())
        data.intent?.setExtrasClassLoader(app.classLoader)
        receiver.onReceive(app, data.intent)
        // a receiver that called goAsync finishes the result itself
        receiver.pendingResult?.finish()
    }

    override fun acquireProvider(info: ProviderInfo): IBinder? = synchronized(providers) {
        // One provider per authority in this process; later calls get the cached binder.
        providers.getOrPut(info.authority) {
            // Returning here leaves getOrPut without storing anything, so a later call tries
            // again.
            val app = currentActivityThread?.application ?: return null
            val provider = app.classLoader.loadClass(info.name).getDeclaredConstructor().newInstance() as ContentProvider
            provider.attachInfo(app, info)
            provider.iContentProvider.asBinder()
        }
    }

    override fun scheduleExit(code: Int) {
        Process.killProcess(Process.myPid())
    }
}
