/*
 * Manages the sandboxed app processes that run in numbered host slots, each reached through a
 * slot-specific content provider. Starting a process picks a free slot and records a ProcessRecord
 * in ProcessCache under a key built from user and app id. It then calls the slot's provider to
 * initialize it, keeps the returned client binder and notifies the registered monitors. The kill
 * methods and systemReady clear that cache, and the companion hands out one shared instance,
 * either built locally in the server or as a proxy to the "process_manager" service. Cache changes
 * run under processLock, and startProcessForCaller takes that lock before calling
 * startProcessLocked.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Process
import android.os.RemoteException
import com.zenvolix.lib.FCore
import com.zenvolix.lib.abs.ISystemService
import com.zenvolix.lib.client.proxy.FManifest
import com.zenvolix.lib.common.ProcessRecord
import com.zenvolix.lib.system.server.DaemonService
import com.zenvolix.lib.utils.compat.BuildCompat
import com.zenvolix.mirror.android.app.ApplicationThreadNativeStatic
import com.zenvolix.mirror.android.app.IApplicationThreadOreoStubStatic
import top.niunaijun.blackreflection.BlackReflection
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Objects

class ProcessManagerService : IProcessManagerService.Stub(), ISystemService {
    @JvmField
    val processLock = Any()
    @JvmField
    val processMonitors = HashMap<IBinder, IProcessMonitor>()
    @JvmField
    var preloaded = false
    /**
     * Reuses a live record or takes a free slot, then initializes it. A callingFPid of -1 means
     * the caller is not in a slot. Returns null when the package has no application info or is
     * blacklisted, and throws when no slot is free.
     */
    override fun startProcessLocked(packageName: String?, processName: String, userId: Int, callingFPid: Int, callingPid: Int): ProcessRecord? {
        val info = FServiceHolder.get().getApplicationInfo(packageName, 0, userId) ?: return null
        var fPid = callingFPid
        val PREFIX = "FProcessManager"
        // Combines user and app id. For example, userId 1 and app id 10050 give 1 * 100000 + 10050
        // = 110050, which is the key for this user's process map.
        val fuid = userId * 100000 + FServiceHolder.get().getAppId(packageName) % 100000
        logD(PREFIX, "startProcessLocked packageName: $packageName, processName: $processName, userId: $userId, fuid: $fuid")

        if (BlackListManager.isBlackListed(userId, packageName, processName)) {
            return null
        }

        // reading the companion loads DaemonService
        DaemonService.ACTION_START_FOREGROUND

        val intent = Intent()
        // The foreground broadcast is sent on every start, before the lock is taken, even if an
        // existing record is returned.
        intent.setAction("sc.ACTION_START_FOREGROUND")
        FCore.getContext().sendBroadcast(intent)

        synchronized(processLock) {
            val processRecordMap = ProcessCache.loadProcessMap(fuid)
                ?: HashMap()

            // Only callers without a slot look for an existing record. initLock.block() waits
            // until initProcess has opened the lock for that record. The record is reused only if
            // it got a client thread; otherwise a new slot is chosen.
            if (fPid == -1) {
                val record = processRecordMap[processName]
                if (record != null) {
                    record.initLock.block()
                    if (record.fActivityThread != null) {
                        return record
                    }
                }
                fPid = findAvailableFPid()
                logD(PREFIX, "init fUid = $fuid, fPid = $fPid")
            }

            if (fPid == -1) {
                throw RuntimeException("No processes available")
            }

            // After preloading, the next slot (fPid + 1) gets a "_pre_init_" call in the
            // background; all errors from that call are swallowed.
            if (preloaded) {
                doAsync {
                    val providerName = FManifest.getProxyAuthorities(fPid + 1)
                    try {
                        FCore.getContext().contentResolver.let { contentResolver ->
                            try {
                                contentResolver.query(Uri.parse("content://$providerName"), null, null, null, null, null)?.close()
                                contentResolver.call(Uri.parse("content://$providerName"), "_pre_init_", null, null)
                            } catch (e: Throwable) {
                            }
                        }
                    } catch (e2: Throwable) {
                        e2.printStackTrace()
                    }
                }
            }

            val newProcess = ProcessRecord(info, processName)
            newProcess.uid = Process.myUid()
            newProcess.fpid = fPid
            // fuid here holds only the app id, not the user-combined key, which is why other
            // methods take it modulo 100000.
            newProcess.fuid = FServiceHolder.get().getAppId(packageName)
            val callingProcess = getProcessRecordByPid(callingPid)
            // Uses the caller's app id when the calling pid has a record, otherwise falls back to
            // this package's own app id.
            newProcess.callingFUid = callingProcess?.fuid?.rem(100000) ?: FServiceHolder.get().getAppId(packageName)
            newProcess.userId = userId
            // The record is put in the map and the cache and saved before initialization, so
            // concurrent lookups can already find it.
            processRecordMap[processName] = newProcess

            ProcessCache.addRecord(newProcess)
            ProcessCache.saveProcessMap(fuid, processRecordMap)

            var timeMillis = System.currentTimeMillis()
            // On failure the record is taken back out of the local map and the record list, but
            // the saved map is not written again. On success the pid is looked up again by the
            // slot's process name.
            if (!initProcess(newProcess)) {
                processRecordMap.remove(processName)
                ProcessCache.removeRecord(newProcess)
            } else {
                newProcess.pid = getProcessPid(FCore.getContext(), FManifest.getProcessName(newProcess.fpid))
            }

            // packageName must be non-null here, or the !! throws.
            ActivityManagerHolder.get().prepareForPackage(packageName!!)

            synchronized(processMonitors) {
                val monitors: MutableCollection<IProcessMonitor> = processMonitors.values
                val iterator: Iterator<*> = monitors.iterator()
                // Each monitor is called in its own try block, so one failing or dead monitor does
                // not stop the rest from being notified.
                while (iterator.hasNext()) {
                    try {
                        val monitor = iterator.next() as IProcessMonitor?
                        monitor!!.onProcessStart(newProcess.packageName, newProcess.processName, newProcess.userId)
                    } catch (e: Throwable) {
                    }
                } // processMonitors
            }

            timeMillis = System.currentTimeMillis() - timeMillis
            logD(PREFIX, "startProcessLocked: " + packageName + ":" + processName + " " + timeMillis + "ms")

            return newProcess
        } // synchronized(processLock)
    }

    /**
     * Returns the lowest slot index in 0 until FREE_COUNT that no running slot process reports as
     * initialized, or -1 if all are busy. For example, if the slots answering "_init_" = true are
     * 0, 1 and 3, the result is 2.
     */
    fun findAvailableFPid(): Int {
        val manager = Objects.requireNonNull(FCore.getContext().getSystemService(Context.ACTIVITY_SERVICE),
            "null cannot be cast to non-null type android.app.ActivityManager") as ActivityManager
        val apps = manager.runningAppProcesses
        val busySlots = HashSet<Int>()
        // Only running processes whose names parse to a slot index are asked. A slot whose process
        // is not running is treated as free without any call.
        for (runningAppProcessInfo in apps) {
            val index = parseProcessIndex(runningAppProcessInfo.processName)
            if (index != -1) {
                val providerName = FManifest.getProxyAuthorities(index)
                var r: Bundle? = null
                try {
                    FCore.getContext().contentResolver.let { contentResolver ->
                        try {
                            contentResolver.query(Uri.parse("content://$providerName"), null, null, null, null, null)?.close()
                            // A slot counts as busy only when "_check_" returns a bundle with
                            // "_init_" true. Null results and exceptions leave it free.
                            r = contentResolver.call(Uri.parse("content://$providerName"), "_check_", null, null)
                        } catch (e: Throwable) {
                        }
                    }
                } catch (e2: Throwable) {
                    e2.printStackTrace()
                }
                if (r != null && r!!.getBoolean("_init_", false)) {
                    busySlots.add(index)
                }
            } // index
        } // apps
        var fPid = -1
        for (i in 0 until FManifest.FREE_COUNT) {
            if (!busySlots.contains(i)) {
                fPid = i
                break
            }
        }
        return fPid
    }

    /**
     * Sends the client config to the slot's provider under the "_init_" method and expects back a
     * live "_client_" binder. Returns false if the call fails, returns null, or the binder is
     * missing or dead.
     */
    fun initProcess(record: ProcessRecord): Boolean {
        val PREFIX = "FProcessManager"
        logD(PREFIX, "initProcess: " + record.processName)
        val timeMillis = System.currentTimeMillis()
        val config = record.getClientConfig()
        val args = Bundle()
        args.putParcelable("_client_config_", config)
        val providerName = record.providerAuthority

        var r: Bundle?
        try {
            FCore.getContext().contentResolver.let { contentResolver ->
                r = try {
                    contentResolver.query(Uri.parse("content://$providerName"), null, null, null, null, null)?.close()
                    contentResolver.call(Uri.parse("content://$providerName"), "_init_", null, args)
                } catch (e: Throwable) {
                    null
                }
            }
        } catch (e2: Throwable) {
            e2.printStackTrace()
            r = null
        }
        var binder: IBinder? = null
        // Assigns binder inside the condition. The chain short-circuits, so isBinderAlive is only
        // checked when a binder was returned.
        if (r == null || r!!.getBinder("_client_").also {
                binder = it
            } == null || !binder!!.isBinderAlive()) {
            return false
        }
        val tme = System.currentTimeMillis() - timeMillis

        logD(PREFIX, "ProviderCall.call: $tme" + "ms")
        record.pid = getProcessPid(FCore.getContext(), FManifest.getProcessName(record.fpid))
        // In-process binders give the local object; remote ones are wrapped in a proxy.
        var appThread: IFActivityThread? = binder!!.queryLocalInterface("com.zenvolix.lib.system.server.IFActivityThread") as? IFActivityThread
        if (appThread == null) {
            appThread = IFActivityThread.Stub.Proxy(binder!!)
        }
        try {
            // RecordRecipient gets the binder, this service and the record, so the slot's death
            // can be tied back to this record. A failed link is only logged.
            binder!!.linkToDeath(RecordRecipient(binder!!, this, record), 0)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        record.fActivityThread = appThread
        try {
            val applicationThread = appThread.getApplicationThread()
            var applicationThreadInterface: IInterface
            // The application thread binder is converted to the platform IApplicationThread
            // interface through the mirror class matching the OS level. If getApplicationThread
            // throws, record.appThread stays unset but the method still returns true.
            if (BuildCompat.isOreo()) {
                applicationThreadInterface = BlackReflection.create(IApplicationThreadOreoStubStatic::class.java, null, false).asInterface(applicationThread)
            } else {
                applicationThreadInterface = BlackReflection.create(ApplicationThreadNativeStatic::class.java, null, false).asInterface(applicationThread)
            }
            record.appThread = applicationThreadInterface
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        // Opens the condition that startProcessLocked blocks on. It is only reached on success,
        // after fActivityThread is set.
        record.initLock.open()
        return true
    }

    override fun getCallingPackageName(): String {
        val record = getProcessRecordByPid(Binder.getCallingPid())
        // Returns an empty string when the calling pid has no record.
        return record?.packageName ?: ""
    }

    override fun getProcessRecord(packageName: String?, processName: String, userId: Int): ProcessRecord? {
        // Same key as startProcessLocked; null when that user and package has no saved map or no
        // entry for the process name.
        val fuid = userId * 100000 + FServiceHolder.get().getAppId(packageName) % 100000
        val processRecordMap = ProcessCache.loadProcessMap(fuid)
        return processRecordMap?.get(processName)
    }

    /**
     * Only acts when the calling pid has no record. It finds the caller's process name among
     * running processes and parses its slot index, so a caller already in a slot gets the new
     * process in that same slot.
     */
    override fun startProcessForCaller(packageName: String?, processName: String, userId: Int) {
        synchronized(processLock) {
            Binder.getCallingUid()
            val pid = Binder.getCallingPid()
            val callingProcess = getProcessRecordByPid(pid)
            if (callingProcess == null) {
                var callerProcessName: String? = null
                val manager = Objects.requireNonNull(FCore.getContext().getSystemService(Context.ACTIVITY_SERVICE),
                    "null cannot be cast to non-null type android.app.ActivityManager") as ActivityManager
                val apps = manager.runningAppProcesses
                val iterator: Iterator<*> = apps.iterator()
                while (iterator.hasNext()) {
                    val process = iterator.next() as ActivityManager.RunningAppProcessInfo
                    if (process.pid == pid) {
                        callerProcessName = process.processName
                        break
                    }
                }
                // If the caller's pid is not among running processes, the name stays null, the
                // index is -1 and a fresh slot is chosen.
                startProcessLocked(packageName, processName, userId, parseProcessIndex(callerProcessName), pid)
            }
        }
    }

    /**
     * Parses the slot number that follows the host package name plus ":sc". For a host "host",
     * "host:sc3" gives 3, while "host:sc" and "host:scx" give -1 because parseInt fails.
     */
    fun parseProcessIndex(processName: String?): Int {
        if (processName == null) return -1
        val hostPkg = FCore.getHostPkg() + ":sc"
        if (processName.startsWith(hostPkg)) {
            try {
                return Integer.parseInt(processName.substring(hostPkg.length))
            } catch ( ignored: NumberFormatException) {
            }
        }
        return -1
    }

    override fun getUserIdForPid(pid: Int): Int {
        val record = getProcessRecordByPid(pid)
        // Unknown pids map to user 0.
        return record?.userId ?: 0
    }

    /**
     * Linear scan over cached records that returns the first one with a matching pid. Records
     * whose pid lookup found nothing hold -1.
     */
    override fun getProcessRecordByPid(pid: Int): ProcessRecord? {
        for (record in ProcessCache.getRecords()) {
            if (record.pid == pid) {
                return record
            }
        }
        return null
    }

    /**
     * Kills every running process whose name parses to a slot index, repeating the full sweep ten
     * times and re-reading the process list on each pass.
     */
    fun killHostProcesses() {
        var retry = 0
        while (retry < 10) {
            retry++
            val am = Objects.requireNonNull(FCore.getContext().getSystemService(Context.ACTIVITY_SERVICE),
                "null cannot be cast to non-null type android.app.ActivityManager") as ActivityManager

            for (ps in am.runningAppProcesses) {
                if (parseProcessIndex(ps.processName) != -1) {
                    Process.killProcess(ps.pid)
                }
            }
        }
    }

    /**
     * Kills each cached record first, then sweeps slot processes both before and while holding
     * processLock. The record store and list are cleared under the list's own monitor before the
     * whole cache is cleared.
     */
    override fun killAllProcesses() {
        val processRecordList = ProcessCache.getRecords()
        for (ip in processRecordList) {
            ip.kill()
        }

        killHostProcesses()

        synchronized(processLock) {
            killHostProcesses()
            val recordList = ProcessCache.records
            synchronized(recordList) {
                ProcessCache.clearRecordStore()
                recordList.clear()
            }
            ProcessCache.clearAll()
        }
    }

    /**
     * Matches records across all users by app id only. For example, a record with fuid 10050 and
     * userId 2 matches app id 10050 and clears map key 210050. The filtered copy is then written
     * back as the record list.
     */
    override fun killProcessesByPackage(packageName: String?) {
        synchronized(processLock) {
            val records: MutableList<ProcessRecord> = ArrayList<ProcessRecord>(ProcessCache.getRecords())
            val targetRecords: MutableList<ProcessRecord> = ArrayList()
            val pUid = FServiceHolder.get().getAppId(packageName)
            val iterator: Iterator<ProcessRecord> = records.iterator()
            while (iterator.hasNext()) {
                val record: ProcessRecord = iterator.next()
                if (pUid == (record.fuid % 100000)) {
                    ProcessCache.clearProcessMap(record.userId * 100000 + record.fuid % 100000)
                    targetRecords.add(record)
                    record.kill()
                }
            }
            records.removeAll(targetRecords)
            ProcessCache.setRecords(records)
        }
    }

    /**
     * Limited to one user. Each record in that user's map is killed and dropped from the record
     * list before the map itself is cleared; nothing happens if no map exists.
     */
    override fun killPackageProcesses(packageName: String?, userId: Int) {
        synchronized(processLock) {
            val fuid = userId * 100000 + (FServiceHolder.get().getAppId(packageName) % 100000)
            val processRecordMap = ProcessCache.loadProcessMap(fuid) ?: return
            for (record in processRecordMap.values) {
                record.kill()
                ProcessCache.removeRecord(record)
            }
            ProcessCache.clearProcessMap(fuid)
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the cache; empty when no map
     * is saved.
     */
    override fun getProcessRecords(packageName: String?, userId: Int): List<ProcessRecord> {
        val fuid = userId * 100000 + FServiceHolder.get().getAppId(packageName) % 100000
        val processRecordMap = ProcessCache.loadProcessMap(fuid)
            ?: return ArrayList<ProcessRecord>()
        return ArrayList<ProcessRecord>(processRecordMap.values)
    }

    @Throws(RemoteException::class)
    override fun registerProcessMonitor(monitor: IBinder?) {
        monitor ?: return
        synchronized(processMonitors) {
            // Wraps the binder as a local or proxy IProcessMonitor. When the monitor's process
            // dies, the recipient unlinks itself and removes the entry.
            if (!processMonitors.containsKey(monitor)) {
                var process: IProcessMonitor? = monitor.queryLocalInterface("com.zenvolix.lib.system.server.IProcessMonitor") as? IProcessMonitor
                if (process == null) {
                    process = IProcessMonitor.Stub.Proxy(monitor)
                }
                processMonitors[monitor] = process
                monitor.linkToDeath(object : IBinder.DeathRecipient {
                    override fun binderDied() {
                        monitor.unlinkToDeath(this, 0)
                        unregisterProcessMonitor(monitor)
                    }
                }, 0)
            }
        }
    }

    override fun unregisterProcessMonitor(monitor: IBinder?) {
        monitor ?: return
        synchronized(processMonitors) {
            processMonitors.remove(monitor)
        }
    }

    /**
     * Runs in the background: first preloads applications, then pre-initializes slots, then loops
     * forever.
     */
    override fun systemStarted() {
        doAsync {
            val PREFIX = "FProcessManager"
            logD(PREFIX, "wait")
            var index = 0
            if (FSystemConfig.preloadApplication) {
                try {
                    val preLoadApp = ApplicationListLoader.load(FSystemConfig.preloadApplicationCount)
                    val iterator: Iterator<*> = preLoadApp.iterator()
                    while (iterator.hasNext()) {
                        val p = iterator.next() as Pair<*, *>?
                        logD(PREFIX, "Preload Application: " + p!!.first)
                        ActivityManagerHolder.get().preloadApplication(p.first as String?, null, (p.second as Number).toInt())
                        logD(PREFIX, "Preload Application: " + (p.first as String?) + " done.")
                        // index counts the preloaded applications, so process preloading starts
                        // after them. For example, with two apps preloaded and preloadProcessCount
                        // 3, slots 2, 3 and 4 get "_pre_init_". Any error ends application
                        // preloading and is ignored.
                        index++
                    }
                } catch (ignored: Throwable) {
                }
            }
            val preload = FSystemConfig.preloadProcessCount
            for (i in 0 until preload) {
                val fPid = index + i
                val providerName = FManifest.getProxyAuthorities(fPid)
                try {
                    FCore.getContext().contentResolver.let { contentResolver ->
                        try {
                            contentResolver.query(Uri.parse("content://$providerName"), null, null, null, null, null)?.close()
                            contentResolver.call(Uri.parse("content://$providerName"), "_pre_init_", null, null)
                        } catch (e: Throwable) {
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                logD(PREFIX, "Preload Process: $fPid")
            }
            // Set before the endless loop, which calls findAvailableFPid every two seconds and
            // discards the result, so each running slot's provider keeps getting "_check_" calls.
            preloaded = true
            while (true) {
                findAvailableFPid()
                Thread.sleep(2000)
            }
        }
    }

    /**
     * Clears the cache and deletes the process directory's contents, skipping any directory
     * treated as a link.
     */
    override fun systemReady() {
        ProcessCache.clearAll()
        val processDirectory = ProcessDirectory.getProcessDir()
        if (processDirectory.isDirectory()) {
            // A directory counts as a link when the canonical path of its canonical parent plus
            // its name differs from its absolute path. For example, a directory that links
            // elsewhere resolves to the target's path. Any exception counts as not a link.
            val isDirLink: Boolean =
                try {
                    val parent = processDirectory.getParentFile()
                    var lnkFile: File = processDirectory
                    if (parent != null) {
                        val canonicalParent = processDirectory.getParentFile().getCanonicalFile()
                        lnkFile = File(canonicalParent, processDirectory.getName())
                    }
                    (lnkFile.getCanonicalFile() != lnkFile.getAbsoluteFile())
                } catch (ignored: Exception) {
                    false
                }
            if (!isDirLink) {
                val file: Array<String>? = processDirectory.list()
                if (file != null) {
                    for (subdir in file) {
                        val f = processDirectory.let { File(it, subdir) }
                        if (f.isDirectory()) {
                            val isSubdirLink = try {
                                val parent = f.getParentFile()
                                var lnkFile: File = f
                                if (parent != null) {
                                    val canonicalParent = f.getParentFile().getCanonicalFile()
                                    lnkFile = File(canonicalParent, f.getName())
                                }
                                (lnkFile.getCanonicalFile() != lnkFile.getAbsoluteFile())
                            } catch (ignored: Exception) {
                                false
                            }
                            if (!isSubdirLink) {
                                val del = f.list()
                                if (del != null) {
                                    for (filename in del) {
                                        // Only the entries of non-link subdirectories are removed
                                        // recursively. A link's target is left untouched.
                                        RecursiveDeleter.delete(f, filename, AcceptAllFilter)
                                    }
                                }
                            }
                        }
                        // Called for every entry. It removes files and the now-emptied
                        // subdirectories, and for links it removes only the link itself.
                        f.delete()
                    }
                }
            }
        }
        // Runs even when the directory was a link or its listing failed; delete only removes a
        // file or an empty directory.
        processDirectory.delete()
    }

    companion object {
        @JvmField
        var sService: IProcessManagerService? = null

        @JvmStatic
        val instance: IProcessManagerService
            get() {
                // The cached service is reused only while its binder still answers a ping;
                // otherwise a new one is built or looked up.
                if (sService != null && sService!!.asBinder().pingBinder()) {
                    return sService!!
                }
                var pm: IProcessManagerService? = null
                if (FCore.isServer()) {
                    pm = ProcessManagerService()
                } else {
                    val binder = FCore.get().getService("process_manager")
                    var i: IInterface? = null
                    if (binder != null) {
                        i = binder.queryLocalInterface("com.zenvolix.lib.system.server.IFProcessManagerService")
                        if (i == null || i !is IProcessManagerService) {
                            i = IProcessManagerService.Stub.Proxy(binder)
                        }
                    }
                    // If no "process_manager" binder is registered, pm stays null and the !! below
                    // throws.
                    pm = i as IProcessManagerService?
                }
                sService = pm
                return pm!!
            }

        /**
         * Returns the pid of the first running process whose name matches exactly, or -1 if none
         * matches or the lookup throws.
         */
        fun getProcessPid(context: Context, processName: String): Int {
            var pid = -1
            try {
                val am = Objects.requireNonNull(context.getSystemService(Context.ACTIVITY_SERVICE),
                    "null cannot be cast to non-null type android.app.ActivityManager") as ActivityManager
                for (ps in am.runningAppProcesses) {
                    if (ps.processName == processName) {
                        pid = ps.pid
                        break
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return pid
        }
    }
}
