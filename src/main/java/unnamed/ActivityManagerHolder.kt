package unnamed

import android.app.IServiceConnection
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import com.zenvolix.lib.FCore
import com.zenvolix.lib.abs.ISystemService
import com.zenvolix.lib.client.proxy.FManifest
import com.zenvolix.lib.client.proxy.record.ProxyActivityRecord

/** The activity manager of the box: "activity_manager". */
object ActivityManagerHolder {
    private val impl by lazy { FActivityManagerService() }

    @JvmStatic
    fun get(): FActivityManagerService = impl

    @JvmStatic
    fun getService(): FActivityManagerService = impl
}

/**
 * Starts a box app's activity in its slot: the app's process gets a free slot :scN, and the
 * proxy activity FManifest names for that slot is started with the target intent.
 */
class FActivityManagerService : Binder(), IInterface, ISystemService {
    private val tasks = HashMap<String, ActivityRecord.TaskStack>()
    private val serviceRegistries = HashMap<Int, ServiceRegistry>()

    private fun services(userId: Int) = synchronized(serviceRegistries) { serviceRegistries.getOrPut(userId) { ServiceRegistry() } }

    init {
        attachInterface(this, "com.zenvolix.lib.system.server.am.IFActivityManagerService")
    }

    override fun asBinder(): IBinder = this

    /** 0 when the proxy activity was started, -1 when the intent names no activity of a box app or no process could start. */
    fun startActivity(intent: Intent, userId: Int): Int {
        val activityInfo = FServiceHolder.get().resolveActivity(intent, 0, null, userId)?.activityInfo ?: return -1
        val process = ProcessManagerService.instance.startProcessLocked(
            activityInfo.packageName, activityInfo.processName, userId, -1, Binder.getCallingPid()
        ) ?: return -1
        val target = Intent(intent).setComponent(ComponentName(activityInfo.packageName, activityInfo.name))
        val affinity = activityInfo.taskAffinity ?: activityInfo.packageName
        val stack = synchronized(tasks) {
            tasks.getOrPut("$userId/$affinity") { ActivityRecord.TaskStack(affinity, userId) }
        }
        synchronized(stack) {
            val record = ActivityRecord(target, activityInfo, userId, stack)
            val proxyName = FManifest.getProxyActivity(target, activityInfo, process.fpid, record)
            record.component = ComponentName(FCore.getHostPkg(), proxyName)
            record.index = proxyName.substringAfterLast('_', "0").toIntOrNull() ?: 0
            stack.records.add(record)
            val shadow = Intent().setComponent(record.component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ProxyActivityRecord.saveStub(shadow, target, activityInfo, record, userId)
            FCore.getContext().startActivity(shadow)
        }
        return 0
    }

    /** Starts a box app's service: its process starts, and the record with the start intent goes to it. */
    fun startService(intent: Intent, resolvedType: String?, userId: Int): Int {
        val registry = services(userId)
        val info = registry.resolveService(intent, resolvedType, userId)?.serviceInfo ?: return 0
        ProcessManagerService.instance.startProcessLocked(info.packageName, info.processName, userId, -1, Binder.getCallingPid()) ?: return 0
        with(registry.getOrCreateRecord(info)) {
            val startId = pendingStarts.size + 1
            pendingStarts[startId] = ServiceRegistry.ServiceRecord.PendingStart(startId, intent).also { it.startId = startId }
        }
        return registry.startService(intent, resolvedType, userId)
    }

    /**
     * The intent the framework is to bind: null when the service is a box app's and the engine binds
     * it itself, else the intent unchanged (a service outside the box).
     */
    fun resolveBindIntent(intent: Intent, connection: IServiceConnection?, resolvedType: String?, userId: Int): Intent? {
        connection ?: return intent
        return if (services(userId).bindService(intent, connection, resolvedType, userId)) null else intent
    }

    fun unbindService(connection: IServiceConnection, userId: Int): Boolean = services(userId).unbindService(connection)

    /** Starts a box app's process for a proxy activity that finds its process not bound. */
    fun initProcess(packageName: String, processName: String, userId: Int) {
        ProcessManagerService.instance.startProcessLocked(packageName, processName, userId, -1, Binder.getCallingPid())
    }

    fun preloadApplication(packageName: String?, processName: String?, userId: Int) {
        val info = FServiceHolder.get().getApplicationInfo(packageName, 0, userId) ?: return
        ProcessManagerService.instance.startProcessLocked(
            info.packageName, processName ?: info.processName, userId, -1, Binder.getCallingPid()
        )
    }

    /** Drops the tasks of a package whose process starts anew. */
    fun prepareForPackage(packageName: String) {
        synchronized(tasks) {
            tasks.values.forEach { stack -> synchronized(stack) { stack.records.removeAll { it.info().packageName == packageName } } }
        }
    }

    override fun systemReady() {}
}
