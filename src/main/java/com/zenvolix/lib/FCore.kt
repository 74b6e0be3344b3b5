package com.zenvolix.lib

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import com.zenvolix.lib.abs.ApplicationCallback
import com.zenvolix.lib.common.FMessageResult
import com.zenvolix.lib.common.pm.InstallOption
import com.zenvolix.lib.common.user.FUserInfo
import com.zenvolix.lib.system.FSystemProvider
import unnamed.ActivityManagerHolder
import unnamed.FSystemConfig
import unnamed.DataManagerService
import unnamed.FServiceHolder
import unnamed.ProcessManagerService
import unnamed.UserManagerService
import java.io.File

/**
 * The engine's facade. Its role in a process comes from the process name: the host's own process
 * runs the system side (FSystemProvider) and the app's screens, a slot process ":scN" runs a box
 * app.
 */
class FCore private constructor() {

    lateinit var context: Context
        private set

    lateinit var hostPackageName: String
        private set

    /**
     * This stays empty until init runs.
     */
    var processName: String = ""
        private set

    var debug = false
        private set

    var applicationCallback: ApplicationCallback? = null
        private set

    /** Whether the host itself may be cloned into the box. */
    var isSamePkg = false

    /**
     * Binders are cached per name for this process only.
     */
    private val services = HashMap<String, IBinder>()

    val packageManager: PackageManager
        get() = context.packageManager

    val version: Int
        get() = runCatching {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(hostPackageName, 0).versionCode
        }.getOrDefault(0)

    fun init(context: Context, debug: Boolean) {
        this.context = context
        this.debug = debug
        hostPackageName = context.packageName
        // A null process name falls back to the package name, which makes this process count as
        // the host.
        processName = Application.getProcessName() ?: context.packageName
    }

    fun setApplicationCallback(callback: ApplicationCallback?) {
        applicationCallback = callback
    }

    /** The binder of an engine service by name, from FSystemProvider; null for a name it doesn't serve. */
    fun getService(name: String): IBinder? {
        // The lock serializes lookups, so the HashMap is never touched concurrently and one name
        // is fetched once at a time.
        synchronized(services) {
            // A cached binder is reused only while it is alive. A dead one is fetched again.
            services[name]?.takeIf { it.isBinderAlive }?.let { return it }
            // The name travels under the key "fv_service", and the binder comes back under the
            // same key. A null result is returned and not cached.
            val binder = FSystemProvider.callProvider("fv_service", Bundle().apply { putString("fv_service", name) })
                ?.getBinder("fv_service") ?: return null
            services[name] = binder
            return binder
        }
    }

    fun getPackageInfo(packageName: String, flags: Int, userId: Int): PackageInfo? =
        FServiceHolder.get().getPackageInfo(packageName, flags, userId)

    /** Whether a box app may start the device's system apps; the engine's setting. */
    fun allowSystemInteraction(userId: Int, packageName: String?, callingPackage: String?): Boolean =
        FSystemConfig.allowSystemInteraction

    /**
     * User 2 with label "Maps" gives "[2] Maps". A null label gives "[2] ".
     */
    fun getSpaceTaskDescriptionPrefix(userId: Int, packageName: String?, label: String?): String =
        "[$userId] ${label ?: ""}"

    // Packages

    /** Installs a package of the device into the box for a user. */
    fun installPackageAsUser(packageName: String, userId: Int): FMessageResult =
        FServiceHolder.get().installPackageAsUser(packageName, InstallOption.installBySystem(), userId)

    /** Installs an APK file into the box for a user. */
    fun installPackageAsUser(apk: File, userId: Int): FMessageResult =
        FServiceHolder.get().installPackageAsUser(apk.absolutePath, InstallOption.installByStorage(), userId)

    fun uninstallPackageAsUser(packageName: String, userId: Int) {
        FServiceHolder.get().uninstallPackageAsUser(packageName, userId)
    }

    fun isInstalled(packageName: String, userId: Int): Boolean =
        FServiceHolder.get().isAppInstalled(packageName, userId)

    fun getInstalledPackages(flags: Int, userId: Int): List<PackageInfo> =
        FServiceHolder.get().getInstalledPackages(flags, userId)

    fun getInstalledApplications(flags: Int, userId: Int): List<ApplicationInfo> =
        FServiceHolder.get().getInstalledApplications(flags, userId)

    /** Starts a box app's launcher activity; false when it has none. */
    fun launchApk(packageName: String, userId: Int): Boolean {
        val intent = FServiceHolder.get().getLaunchIntentForPackage(packageName, userId) ?: return false
        // A start result of 0 or more counts as started.
        return ActivityManagerHolder.get().startActivity(intent, userId) >= 0
    }

    fun startActivity(intent: Intent, userId: Int): Int = ActivityManagerHolder.get().startActivity(intent, userId)

    fun stopPackage(packageName: String, userId: Int) {
        ProcessManagerService.instance.killPackageProcesses(packageName, userId)
    }

    fun clearPackage(packageName: String, userId: Int) {
        FServiceHolder.get().clearPackage(packageName, userId)
    }

    fun stopAllPackages() {
        ProcessManagerService.instance.killAllProcesses()
    }

    /**
     * Cached binders are dropped so that the next getService asks the provider again.
     */
    fun restartCoreSystem() {
        stopAllPackages()
        synchronized(services) { services.clear() }
    }

    fun exportAppData(userId: Int, packageName: String, outFile: File): FMessageResult =
        DataManagerService.getService().exportAppData(userId, packageName, outFile.absolutePath)

    fun importAppData(userId: Int, inFile: File): FMessageResult =
        DataManagerService.getService().importAppData(userId, inFile.absolutePath)

    // Users

    /** The users of the box, by id. */
    val users: List<FUserInfo>
        get() = UserManagerService.getInstance().realUsers.sortedBy { it.id }

    /**
     * This returns the existing user when the id is taken, and creates one otherwise.
     */
    fun createUser(userId: Int): FUserInfo? = UserManagerService.getInstance().getOrCreateUser(userId)

    /** Deletes a user with its apps and folders. */
    fun deleteUser(userId: Int) {
        UserManagerService.getInstance().removeUser(userId)
    }

    companion object {
        /**
         * There is one instance per process, shared by every caller.
         */
        private val instance = FCore()

        @JvmStatic
        fun get(): FCore = instance

        fun getHostPkg(): String = instance.hostPackageName

        /**
         * The JvmName avoids a clash with getHostPkg(), which the default getter name would
         * duplicate on the JVM. The same applies to context and isServer.
         */
        val hostPkg: String
            @JvmName("hostPkgValue") get() = getHostPkg()

        fun getContext(): Context = instance.context

        val context: Context
            @JvmName("contextValue") get() = getContext()

        /** The engine's system side runs in the host's own process. */
        fun isServer(): Boolean = instance.processName == instance.hostPackageName

        val isServer: Boolean
            @JvmName("isServerValue") get() = isServer()

        /**
         * This is the same test as isServer. Both are true in the host's own process.
         */
        fun isHost(): Boolean = instance.processName == instance.hostPackageName

        /** A slot process ":scN" of the host. */
        fun isClient(): Boolean = instance.processName.startsWith(instance.hostPackageName + ":sc")

        fun isDebug(): Boolean = instance.debug

        fun getHostUid(): Int = Process.myUid()

        /**
         * Android gives each user a range of 100000 uids, so uid 1010123 belongs to user 10.
         */
        fun getHostUserId(): Int = Process.myUid() / 100000
    }
}
