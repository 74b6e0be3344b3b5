package unnamed

import android.app.ActivityManager
import android.app.IServiceConnection
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ProviderInfo
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import com.zenvolix.lib.FCore
import com.zenvolix.lib.abs.ISystemService
import com.zenvolix.lib.client.proxy.FManifest
import com.zenvolix.lib.client.proxy.record.ProxyActivityRecord
import com.zenvolix.lib.client.proxy.record.ProxyPendingRecord
import com.zenvolix.lib.common.AppConfig
import com.zenvolix.lib.common.am.PendingResultData
import com.zenvolix.lib.common.am.ReceiverData
import com.zenvolix.lib.common.am.RunningAppProcesses
import com.zenvolix.lib.common.am.RunningServices

/** The activity manager of the box: "activity_manager". */
object ActivityManagerHolder {
    /**
     * Lazy, so the service and its binder are built on the first get, not when the class loads.
     */
    private val impl by lazy { FActivityManagerService() }

    @JvmStatic
    fun get(): FActivityManagerService = impl

    @JvmStatic
    fun getService(): FActivityManagerService = impl

    /** The holder itself, as the hooks reach the service: holder.get(). */
    @JvmStatic
    val holder: ActivityManagerHolder get() = this
}

/**
 * Starts a box app's activity in its slot: the app's process gets a free slot :scN, and the
 * proxy activity FManifest names for that slot is started with the target intent.
 */
class FActivityManagerService : Binder(), IInterface, ISystemService {
    /**
     * Stacks are keyed "userId/affinity", so the same affinity under two users gives two separate
     * tasks.
     */
    private val tasks = HashMap<String, ActivityRecord.TaskStack>()
    private val serviceRegistries = HashMap<Int, ServiceRegistry>()

    /**
     * One service registry per user, made on first use under the map's lock.
     */
    private fun services(userId: Int) = synchronized(serviceRegistries) { serviceRegistries.getOrPut(userId) { ServiceRegistry() } }

    /** The box app's process, started in a free slot if need be, for the calling process. */
    private fun startProcess(packageName: String, processName: String, userId: Int) =
        ProcessManagerService.instance.startProcessLocked(packageName, processName, userId, -1, Binder.getCallingPid())

    init {
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process.
        attachInterface(this, "com.zenvolix.lib.system.server.am.IFActivityManagerService")
    }

    override fun asBinder(): IBinder = this

    /** Activities started and not yet reporting their token, oldest first; and the reported ones by token. */
    private val unbound = ArrayDeque<ActivityRecord>()
    private val tokens = HashMap<IBinder, ActivityRecord>()
    private val intentSenders = HashMap<IBinder, IntentSenderRecord>()

    /** A pending intent a box app created: its package and uid, and the (proxy) intents it sends. */
    class IntentSenderRecord(val packageName: String, val type: Int, val intents: Array<Intent>, val uid: Int, val userId: Int)

    /** 0 when the proxy activity was started, -1 when the intent names no activity of a box app or no process could start. */
    fun startActivity(intent: Intent, userId: Int): Int = startActivity(intent, userId, null)

    /** A box app's startActivity: [resultTo] is the calling activity's token, which learns the result when [requestCode] >= 0. */
    fun startActivityAms(
        userId: Int, intent: Intent, resolvedType: String?, resultTo: IBinder?, resultWho: String?,
        requestCode: Int, flags: Int, options: Bundle?
    ): Int = startActivity(intent, userId, resultTo?.takeIf { requestCode >= 0 }?.let { synchronized(tokens) { tokens[it] } })

    /**
     * Every intent is started, even after one fails. The result is the first nonzero result, or 0
     * if all succeed; null intents give 0.
     */
    fun startActivities(userId: Int, intents: Array<Intent>?, resolvedTypes: Array<String>?, resultTo: IBinder?, options: Bundle?): Int =
        intents.orEmpty().map { startActivity(it, userId, null) }.firstOrNull { it != 0 } ?: 0

    private fun startActivity(intent: Intent, userId: Int, caller: ActivityRecord?): Int {
        // When no activity resolves, nothing is started and the result is -1.
        val activityInfo = FServiceHolder.get().resolveActivity(intent, 0, null, userId)?.activityInfo ?: return -1
        // The process starts before the proxy is chosen, because the proxy name depends on the
        // process's fpid slot.
        val process = startProcess(activityInfo.packageName, activityInfo.processName, userId) ?: return -1
        val target = Intent(intent).setComponent(ComponentName(activityInfo.packageName, activityInfo.name))
        // Without an affinity, the package name groups the task.
        val affinity = activityInfo.taskAffinity ?: activityInfo.packageName
        val stack = synchronized(tasks) {
            tasks.getOrPut("$userId/$affinity") { ActivityRecord.TaskStack(affinity, userId) }
        }
        synchronized(stack) {
            // The stack's lock is held from creating the record to starting the proxy, so two
            // starts in one task can't interleave their records.
            val record = ActivityRecord(target, activityInfo, userId, stack)
            record.caller = caller
            // Queued before the proxy starts, so the proxy's resume finds this record waiting in
            // activityResumed.
            synchronized(tokens) { unbound.addLast(record) }
            val proxyName = FManifest.getProxyActivity(target, activityInfo, process.fpid, record)
            record.component = ComponentName(FCore.getHostPkg(), proxyName)
            // The stub index is the proxy name's suffix after the last underscore, so "..._2"
            // gives 2. A missing or non-numeric suffix gives 0.
            record.index = proxyName.substringAfterLast('_', "0").toIntOrNull() ?: 0
            stack.records.add(record)
            // NEW_TASK lets the start go through from a context that may not be an activity.
            val shadow = Intent().setComponent(record.component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Stores the real target, its info and its record in the shadow intent for the proxy
            // activity to read.
            ProxyActivityRecord.saveStub(shadow, target, activityInfo, record, userId)
            FCore.getContext().startActivity(shadow)
        }
        return 0
    }

    /** Starts a box app's service: its process starts, and the record with the start intent goes to it. */
    fun startService(intent: Intent, resolvedType: String?, userId: Int): Int {
        val registry = services(userId)
        // With no resolved service, or no process, the method returns 0 without recording a start.
        val info = registry.resolveService(intent, resolvedType, userId)?.serviceInfo ?: return 0
        startProcess(info.packageName, info.processName, userId) ?: return 0
        with(registry.getOrCreateRecord(info)) {
            // A startId is the pending count plus one, so with 2 starts pending the next is 3.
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
        // Without a connection there is nothing to deliver a binding to, so the framework gets the
        // intent unchanged.
        connection ?: return intent
        return if (services(userId).bindService(intent, connection, resolvedType, userId)) null else intent
    }

    fun unbindService(connection: IServiceConnection, userId: Int): Boolean = services(userId).unbindService(connection)

    /** Starts a box app's process for a proxy activity that finds its process not bound. */
    fun initProcess(packageName: String, processName: String, userId: Int) {
        startProcess(packageName, processName, userId)
    }

    fun preloadApplication(packageName: String?, processName: String?, userId: Int) {
        val info = FServiceHolder.get().getApplicationInfo(packageName, 0, userId) ?: return
        startProcess(info.packageName, processName ?: info.processName, userId)
    }

    /** Drops the tasks of a package whose process starts anew. */
    fun prepareForPackage(packageName: String) {
        synchronized(tasks) {
            // Each stack is locked while the tasks lock is held. Stacks left empty stay in the map
            // under their key.
            tasks.values.forEach { stack -> synchronized(stack) { stack.records.removeAll { it.info().packageName == packageName } } }
        }
    }

    /** The resumed activity's token goes to the oldest started record that has none. */
    fun activityResumed(token: IBinder) {
        // Matching is oldest first, so proxies must resume in start order. A token that is already
        // known takes no new record.
        synchronized(tokens) { if (token !in tokens) unbound.removeFirstOrNull()?.let { tokens[token] = it } }
    }

    /** The engine keeps no paused state: the call goes on to the system. */
    fun activityPaused(token: IBinder) {}

    fun activityDestroyed(token: IBinder) = finishActivity(token)

    /** Takes the activity's record out of its task. */
    fun finishActivity(token: IBinder) {
        // An unknown token returns at once. A known record leaves both the token map and its
        // stack.
        val record = synchronized(tokens) { tokens.remove(token) } ?: return
        synchronized(record.stack()) { record.stack().records.remove(record) }
    }

    /** The activity's task id; -1 when unknown, or with [onlyRoot] when it is not the task's root. */
    fun getTaskForActivity(token: IBinder, onlyRoot: Boolean, userId: Int): Int {
        val record = synchronized(tokens) { tokens[token] } ?: return -1
        val stack = record.stack()
        // Here the root is the first record in the stack, compared by identity.
        return if (onlyRoot && synchronized(stack) { stack.records.firstOrNull() } !== record) -1 else stack.taskId
    }

    /** Up to [maxNum] of the user's tasks that hold [packageName]'s activities. */
    fun getTasks(maxNum: Int, packageName: String?, userId: Int): List<ActivityManager.RunningTaskInfo> =
        synchronized(tasks) { tasks.values.filter { it.userId == userId } }.mapNotNull { stack ->
            synchronized(stack) {
                // Only stacks holding an activity of packageName count.
                stack.records.takeIf { records -> records.any { it.info().packageName == packageName } }?.let { records ->
                    ActivityManager.RunningTaskInfo().apply {
                        taskId = stack.taskId
                        // component() gives the box app's component, not the proxy's.
                        baseActivity = records.first().component()
                        topActivity = records.last().component()
                        numActivities = records.size
                    }
                }
            }
        }.take(maxNum)

    /**
     * caller is set only for starts that ask for a result (requestCode >= 0), so other activities
     * give null.
     */
    fun getCallingPackage(token: IBinder, userId: Int): String? = synchronized(tokens) { tokens[token]?.caller?.info()?.packageName }

    fun getCallingActivity(token: IBinder, userId: Int): ComponentName? = synchronized(tokens) { tokens[token]?.caller?.component() }

    /** The box app's process for [processName], started if need be, as the process sees its config. */
    fun getAppConfig(packageName: String, processName: String, userId: Int): AppConfig? =
        startProcess(packageName, processName, userId)?.getClientConfig()

    /** The binder of a box app's provider, from its process (the calling user's). */
    fun getProviderBinder(info: ProviderInfo): IBinder? {
        // The user comes from the calling pid, so each user reaches its own provider process.
        val userId = ProcessManagerService.instance.getUserIdForPid(Binder.getCallingPid())
        // A lookup only: nothing is started, so a provider whose process isn't running gives null.
        return ProcessManagerService.instance.getProcessRecord(info.packageName, info.processName, userId)
            ?.fActivityThread?.acquireProvider(info)
    }

    fun getRunningAppProcessInfo(packageName: String?, userId: Int) = RunningAppProcesses(
        ProcessManagerService.instance.getProcessRecords(packageName, userId).map { record ->
            ActivityManager.RunningAppProcessInfo(record.processName, record.pid, arrayOf(record.packageName)).apply {
                uid = record.uid
                /**
                 * Every process is reported as foreground, whatever its real state.
                 */
                importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        })

    fun getRunningServiceInfo(packageName: String?, userId: Int) = RunningServices(
        services(userId).getRunningServices(packageName).map { record ->
            ActivityManager.RunningServiceInfo().apply {
                service = record.componentName
                /**
                 * The !! throws if a running record has no serviceInfo.
                 */
                process = record.serviceInfo!!.processName
                /**
                 * Started means at least one start is still pending; clientCount is the number of
                 * connections.
                 */
                started = record.pendingStarts.isNotEmpty()
                clientCount = record.connectionList.size
            }
        })

    fun stopService(intent: Intent, resolvedType: String?, userId: Int): Int = services(userId).stopService(intent, resolvedType, userId)

    fun stopServiceToken(component: ComponentName, token: IBinder, startId: Int, userId: Int): Boolean =
        services(userId).stopServiceToken(component, token, startId, userId)

    fun peekService(intent: Intent, resolvedType: String?, userId: Int): IBinder? = services(userId).peekService(intent, resolvedType, userId)

    /**
     * The host's broadcast (ProxyBroadcastReceiver's action) that is to carry a box app's [intent] to the
     * user's receivers; null when none of them takes it.
     */
    fun getProxyBroadcastIntent(intent: Intent, resolvedType: String?, userId: Int): Intent? {
        // Null when no receiver matches, so nothing goes through the host.
        if (FServiceHolder.get().queryBroadcastReceivers(intent, resolvedType, userId).isEmpty()) return null
        // setPackage keeps the broadcast inside the host package.
        return Intent(FManifest.getProxyReceiver()).setPackage(FCore.getHostPkg())
    }

    /**
     * Delivers a box app's broadcast to each of the user's receivers that take it, in its app's process;
     * the last one finishes the host's [result], or the engine does when none takes it.
     */
    fun scheduleBroadcast(intent: Intent, result: PendingResultData, userId: Int) {
        val receivers = FServiceHolder.get().queryBroadcastReceivers(intent, null, userId).mapNotNull { resolve ->
            val info = resolve.activityInfo
            // Each receiver's process starts if need be. Receivers whose process or thread can't
            // be had are dropped.
            startProcess(info.packageName, info.processName, userId)
                ?.fActivityThread?.let { info to it }
        }
        // With no receiver left, the host's result is finished here so the host's broadcast does
        // not stay pending.
        if (receivers.isEmpty()) return result.build().finish()
        receivers.forEachIndexed { i, (info, thread) ->
            thread.scheduleReceiver(ReceiverData().apply {
                // Each receiver gets its own copy of the intent with an explicit component.
                this.intent = Intent(intent).setComponent(ComponentName(info.packageName, info.name))
                activityInfo = info
                // Only the last receiver carries the result, so it is finished once, not once per
                // receiver.
                data = result.takeIf { i == receivers.lastIndex }
            })
        }
    }

    fun saveIntentSenderRecord(sender: IBinder, packageName: String, type: Int, intents: Array<Intent>, uid: Int, userId: Int) {
        // A later save for the same sender replaces the earlier record.
        synchronized(intentSenders) { intentSenders[sender] = IntentSenderRecord(packageName, type, intents, uid, userId) }
    }

    fun getPackageForIntentSender(sender: IBinder, userId: Int): String? = synchronized(intentSenders) { intentSenders[sender]?.packageName }

    /**
     * -1 when the sender is unknown.
     */
    fun getUidForIntentSender(sender: IBinder, userId: Int): Int = synchronized(intentSenders) { intentSenders[sender]?.uid } ?: -1

    /** Replays a box app's pending intent: starts its activity or service, or sends its broadcast. */
    fun sendIntentSender(sender: IBinder, userId: Int) {
        // An unknown sender does nothing. The record's own user is used, not the userId argument.
        val record = synchronized(intentSenders) { intentSenders[sender] } ?: return
        record.intents.forEach { intent ->
            when (record.type) {
                // Activity and service intents are proxy intents, so the real target is unwrapped
                // first; one without a target is skipped.
                ActivityManager.INTENT_SENDER_ACTIVITY -> ProxyPendingRecord.create(intent).mTarget?.let { startActivity(it, record.userId) }
                ActivityManager.INTENT_SENDER_SERVICE -> ProxyPendingRecord.create(intent).mTarget?.let { startService(it, null, record.userId) }
                // Broadcast intents are sent as stored, through the host's context.
                ActivityManager.INTENT_SENDER_BROADCAST -> FCore.getContext().sendBroadcast(intent)
            }
        }
    }

    override fun systemReady() {}
}
