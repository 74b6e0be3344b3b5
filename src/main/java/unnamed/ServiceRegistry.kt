package unnamed

import android.annotation.SuppressLint
import android.app.IServiceConnection
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.IBinder
import java.util.concurrent.atomic.AtomicInteger

/**
 *  管理应用内部启动的 Service
 * */
@SuppressLint("NewApi")
class ServiceRegistry {

    /**
     * Access to services is synchronized on the map itself.
     */
    private val services: MutableMap<ComponentName, ServiceRecord> = HashMap()
    private val bindingRecords: MutableMap<IBinder, ServiceRecord.Binding> = HashMap()
    private val connections: MutableMap<IBinder, MutableList<IServiceConnection>> = HashMap()
    /** Records handed to their process (started or bound), by component, until the service stops. */
    private val running: MutableMap<ComponentName, ServiceRecord> = HashMap()

    /**
     * 启动 Service
     * */
    fun startService(intent: Intent, resolvedType: String?, userId: Int): Int {
        // Every exit returns 0, including after the async start is queued; failures are never
        // reported to the caller.
        val targetInfo = resolveService(intent, resolvedType, userId)?: return 0

        val serviceInfo = targetInfo.serviceInfo
        // 获取服务记录
        val serviceRecord = findRecord(serviceInfo)?:return 0
        // A startCount above 0 counts as already started, so the service is not started again.
        if (serviceRecord.startCount.get() > 0) {
            // 服务已经启动过了
            return 0
        }
        // 获取进程记录
        val processRecord = ProcessManagerService.instance
            .getProcessRecord(serviceInfo.packageName, serviceInfo.processName, userId)
            ?: return 0
        // The start runs off the calling thread under the record's lock. An exception is logged
        // and skips removeRecord, leaving the record registered for a later start.
        doAsync {
            synchronized(serviceRecord.lock) {
                try {
                    val fActivityThread = processRecord.fActivityThread!!
                    fActivityThread.handleServiceRecord(serviceRecord)
                    synchronized(running) { running[serviceRecord.componentName!!] = serviceRecord }
                    // Once the record is handed to the process it leaves services, so findRecord
                    // returns null and startService returns 0 until getOrCreateRecord adds it
                    // again.
                    removeRecord(serviceRecord)
                } catch (e: Throwable) { logError("ServiceRegistry", "startService", e) }
            }
        }
        return 0
    }


    /**
     * 绑定 Service: the record keeps the connection; a bound service answers it at once, else the
     * record goes to the service's process, which binds it. False when the service or its process
     * is not found.
     * */
    fun bindService(intent: Intent, connection: IServiceConnection, resolvedType: String?, userId: Int): Boolean {
        val serviceInfo = resolveService(intent, resolvedType, userId)?.serviceInfo ?: return false
        val processRecord = ProcessManagerService.instance.startProcessLocked(
            serviceInfo.packageName, serviceInfo.processName, userId, -1, Binder.getCallingPid()
        ) ?: return false
        val serviceRecord = getOrCreateRecord(serviceInfo)
        synchronized(serviceRecord.lock) {
            serviceRecord.connectionList.add(connection)
            synchronized(bindingRecords) {
                bindingRecords[connection.asBinder()] = ServiceRecord.Binding(intent, serviceRecord)
            }
            if (serviceRecord.bound) {
                connection.connected(serviceRecord.componentName, serviceRecord.binder, false)
            } else {
                processRecord.fActivityThread?.handleServiceRecord(serviceRecord) ?: return false
                synchronized(running) { running[serviceRecord.componentName!!] = serviceRecord }
            }
        }
        return true
    }

    /** Drops a connection's binding; false when it bound nothing here. */
    fun unbindService(connection: IServiceConnection): Boolean {
        val binding = synchronized(bindingRecords) { bindingRecords.remove(connection.asBinder()) } ?: return false
        synchronized(binding.serviceRecord.lock) {
            binding.serviceRecord.connectionList.removeAll { it.asBinder() == connection.asBinder() }
        }
        return true
    }

    /** Stops a running service in its process: 1 when it ran, 0 when it was not running. */
    fun stopService(intent: Intent, resolvedType: String?, userId: Int): Int {
        val info = resolveService(intent, resolvedType, userId)?.serviceInfo ?: return 0
        val record = synchronized(running) {
            running.remove(ComponentName.createRelative(info.packageName, info.name))
        } ?: return 0
        stop(record, userId)
        return 1
    }

    /**
     * A service's stopSelf([startId]): [token] is its record; the service stops unless a later start
     * came in (startId below 0 stops it regardless).
     */
    fun stopServiceToken(component: ComponentName, token: IBinder, startId: Int, userId: Int): Boolean {
        val record = synchronized(running) {
            running[component]?.takeIf { it === token }?.takeIf { startId < 0 || startId >= (it.pendingStarts.keys.maxOrNull() ?: 0) }
                ?.also { running.remove(component) }
        } ?: return false
        stop(record, userId)
        return true
    }

    private fun stop(record: ServiceRecord, userId: Int) {
        val info = record.serviceInfo!!
        ProcessManagerService.instance.getProcessRecord(info.packageName, info.processName, userId)
            ?.fActivityThread?.stopServiceRecord(record)
    }

    /** The binder of a bound, running service; null when it is not bound. */
    fun peekService(intent: Intent, resolvedType: String?, userId: Int): IBinder? {
        val info = resolveService(intent, resolvedType, userId)?.serviceInfo ?: return null
        return synchronized(running) { running[ComponentName.createRelative(info.packageName, info.name)]?.binder }
    }

    /** The running services of a package. */
    fun getRunningServices(packageName: String?): List<ServiceRecord> =
        synchronized(running) { running.values.filter { it.serviceInfo?.packageName == packageName } }

    /**
     * * 查询 Service 信息
     * */
    fun resolveService(
        intent: Intent, resolvedType: String?, userId: Int
    ): ResolveInfo? {
        return FServiceHolder.get().resolveService(intent, 0, resolvedType, userId)
    }

    /**
     * 根据 ServiceInfo 获取 ServiceRecord
     * */
    fun findRecord(serviceInfo: ServiceInfo): ServiceRecord? {
        synchronized(services) {
            // Records are keyed by package plus class name. createRelative prepends the package to
            // a class name that starts with '.'.
            val componentName =
                ComponentName.createRelative(serviceInfo.packageName, serviceInfo.name)
            return services[componentName]
        }
    }

    fun removeRecord(serviceRecord: ServiceRecord) {
        synchronized(services) {
            serviceRecord.componentName?.let { services.remove(it) }
        }
    }

    /**
     * 获取或者创建 ServiceRecord
     * */
    fun getOrCreateRecord(serviceInfo: ServiceInfo): ServiceRecord {
        synchronized(services) {
            // findRecord re-enters the same monitor, which JVM locks allow. Holding it across
            // lookup and insert means two callers never create two records for one component.
            var serviceRecord = findRecord(serviceInfo)
            if (serviceRecord == null) {
                val componentName =
                    ComponentName.createRelative(serviceInfo.packageName, serviceInfo.name)
                serviceRecord = ServiceRecord().apply {
                    this.serviceInfo = serviceInfo
                    this.componentName = componentName
                }
                services[componentName] = serviceRecord
            }
            return serviceRecord
        }
    }

    class ServiceRecord : BaseRecord() {
        var componentName: ComponentName? = null
        var serviceInfo: ServiceInfo? = null
        var binder: IBinder? = null
        var bound = false
        var rebinding = false
        val lock = Any()
        /**
         * refCount starts at 1 for the creator, and startCount starts at 0, meaning not yet
         * started.
         */
        val refCount = AtomicInteger(1)
        val startCount = AtomicInteger(0)
        var connectionList = ArrayList<IServiceConnection>()
        // 保存待处理的启动服务
        internal val pendingStarts = LinkedHashMap<Int, PendingStart>()

        internal class PendingStart internal constructor(
            var serviceId: Int, var intent: Intent
        ) {
            var startId: Int = 0
        }

        internal class Binding internal constructor(
            var intent: Intent, var serviceRecord: ServiceRecord)
    }

}
