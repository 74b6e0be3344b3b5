package unnamed

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ComponentInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageParser
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import androidx.core.util.AtomicFile
import com.zenvolix.lib.FCore
import com.zenvolix.lib.R
import com.zenvolix.lib.abs.ISystemService
import com.zenvolix.lib.common.FMessageResult
import com.zenvolix.lib.common.pm.InstallOption
import com.zenvolix.lib.system.server.pm.FPackageSettings
import java.io.File

/** The package manager of the box: "package_manager". */
object FServiceHolder {
    private val impl by lazy { FPackageManagerService() }

    /**
     * get(), getInstance() and packageManager() all return the same instance.
     */
    @JvmStatic
    fun get(): FPackageManagerService = impl

    @JvmStatic
    fun getInstance(): FPackageManagerService = impl

    /** The holder itself, as the hooks reach the package manager: holder.packageManager(). */
    @JvmStatic
    val holder: FServiceHolder get() = this

    fun packageManager(): FPackageManagerService = impl
}

/**
 * Keeps the packages installed in the box, per user, in FPackageSettings saved under the engine's
 * data folder. A package comes from the device (InstallOption.FLAG_SYSTEM) or from an APK file
 * (FLAG_STORAGE), which is copied to data/app/pkg.
 */
class FPackageManagerService : Binder(), IInterface, ISystemService, ISystemServiceManagerService {
    /**
     * One entry per package name for all users; userIds lists the users that have it.
     */
    private val packages = HashMap<String, FPackageSettings>()
    private val accountCleaner: PackageCleaner = AccountCleaner()
    private val dataCleaner: PackageCleaner = PackageDataCleaner()
    private val parsedApks = HashMap<String, Pair<Long, PackageParser.Package>>()

    init {
        attachInterface(this, "com.zenvolix.lib.system.server.pm.IFPackageManagerService")
    }

    override fun asBinder(): IBinder = this

    fun installPackageAsUser(file: String, option: InstallOption, userId: Int): FMessageResult {
        val context = FCore.getContext()
        val pm = context.packageManager
        // Components and metadata are kept in full at install; getPackageInfo strips what a
        // caller's flags leave out.
        val parseFlags = PackageManager.GET_ACTIVITIES or PackageManager.GET_RECEIVERS or PackageManager.GET_SERVICES or
                PackageManager.GET_PROVIDERS or PackageManager.GET_PERMISSIONS or PackageManager.GET_META_DATA
        val ps = FPackageSettings()
        try {
            // With FLAG_SYSTEM, file is the package name of an app on the device, not a path.
            if (option.isFlag(InstallOption.FLAG_SYSTEM)) {
                ps.pkg = pm.getPackageInfo(file, parseFlags)
                ps.launcherActivity = pm.getLaunchIntentForPackage(file)?.component?.className
            } else {
                // An APK the device cannot read gives null here, and the exception ends in the
                // not_install_app result.
                val info = pm.getPackageArchiveInfo(file, parseFlags)!!
                val apk = File(PackageDirs.getDataDir(info.packageName), "base.apk")
                apk.parentFile!!.mkdirs()
                // Overwrites any earlier copy, so reinstalling replaces the APK.
                File(file).copyTo(apk, true)
                // Pointing the info at the copy keeps the package working without the file it was
                // installed from.
                info.applicationInfo!!.sourceDir = apk.absolutePath
                info.applicationInfo!!.publicSourceDir = apk.absolutePath
                ps.pkg = info
                ps.launcherActivity = findLauncherActivity(apk)
            }
        } catch (e: Exception) {
            logError(TAG, "install $file", e)
            return FMessageResult.buildError(context.getString(R.string.not_install_app))
        }
        val packageName = ps.pkg!!.packageName
        synchronized(packages) {
            val old = packages[packageName]
            ps.installOption = option
            // A reinstall keeps its app id. A new package takes one more than the highest id in
            // use, starting at 10000; for example, ids 10000 and 10003 give 10004.
            ps.appId = old?.appId ?: ((packages.values.maxOfOrNull { it.appId } ?: 9999) + 1)
            // Users who already had the package keep it when another user installs it.
            old?.let { ps.userIds.addAll(it.userIds) }
            ps.userIds.add(userId)
            packages[packageName] = ps
            // Saved under the lock, so the file matches the map.
            savePackages()
        }
        UserManagerService.getInstance().getOrCreateUser(userId)
        AppDirectories.privateDir(packageName, userId).mkdirs()
        return FMessageResult.buildSuccess()
    }

    /** The launcher activity of an APK file from its manifest; null when it has none. */
    private fun findLauncherActivity(apk: File): String? = parseApk(apk)?.activities?.firstOrNull { activity ->
        activity.intents.any { it.hasAction(Intent.ACTION_MAIN) && it.hasCategory(Intent.CATEGORY_LAUNCHER) }
    }?.className

    /** An APK's manifest as PackageParser reads it, read again only when the file changes; null when unreadable. */
    @Suppress("DEPRECATION")
    private fun parseApk(apk: File): PackageParser.Package? = synchronized(parsedApks) {
        // Cached by path and checked against lastModified; a failed parse is not cached and is
        // tried again next time.
        parsedApks[apk.path]?.takeIf { it.first == apk.lastModified() }?.second
            ?: runCatching { PackageParser().parsePackage(apk, 0) }.getOrNull()?.also { parsedApks[apk.path] = apk.lastModified() to it }
    }

    fun uninstallPackageAsUser(packageName: String, userId: Int) {
        val ps = synchronized(packages) { packages[packageName] } ?: return
        // Processes are killed and data deleted before the record changes, outside the lock.
        stopAndDeleteData(packageName, userId)
        synchronized(packages) {
            ps.userIds.remove(userId)
            // Accounts are cleaned for each user; the package's data, and its entry, go only with
            // the last user.
            accountCleaner.removePackage(ps, ps.installOption, userId)
            if (ps.userIds.isEmpty()) {
                dataCleaner.removePackage(ps, ps.installOption, userId)
                packages.remove(packageName)
            }
            savePackages()
        }
    }

    fun clearPackage(packageName: String, userId: Int) {
        if (!isAppInstalled(packageName, userId)) return
        stopAndDeleteData(packageName, userId)
        // Recreated empty so the app still finds its private folder.
        AppDirectories.privateDir(packageName, userId).mkdirs()
    }

    /** Kills the user's processes of the package and deletes its private and external folders. */
    private fun stopAndDeleteData(packageName: String, userId: Int) {
        ProcessManagerService.instance.killPackageProcesses(packageName, userId)
        AcceptAllFilter.delete(AppDirectories.privateDir(packageName, userId))
        AcceptAllFilter.delete(AppDirectories.externalDir(packageName, userId))
    }

    fun isAppInstalled(packageName: String?, userId: Int): Boolean =
        synchronized(packages) { packages[packageName]?.userIds?.contains(userId) == true }

    /**
     * -1 when the package is not installed for any user.
     */
    fun getAppId(packageName: String?): Int = synchronized(packages) { packages[packageName]?.appId ?: -1 }

    /** A user's copy of an installed package's info, with the components that [flags] ask for. */
    fun getPackageInfo(packageName: String?, flags: Int, userId: Int): PackageInfo? {
        val pkg = synchronized(packages) {
            packages[packageName]?.takeIf { userId in it.userIds }?.pkg
        } ?: return null
        // The parcel round trip makes a copy, so the per-user edits below never touch the stored
        // package.
        val parcel = Parcel.obtain()
        val info = try {
            pkg.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            PackageInfo.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
        val app = info.applicationInfo!!
        app.dataDir = AppDirectories.privateDir(pkg.packageName, userId).absolutePath
        // components run in the app's process unless they name their own
        app.processName = app.processName ?: app.packageName
        // The stored package holds every component kind; those the flags do not ask for are
        // dropped here.
        if (flags and PackageManager.GET_ACTIVITIES == 0) info.activities = null
        if (flags and PackageManager.GET_RECEIVERS == 0) info.receivers = null
        if (flags and PackageManager.GET_SERVICES == 0) info.services = null
        if (flags and PackageManager.GET_PROVIDERS == 0) info.providers = null
        listOfNotNull(info.activities, info.receivers, info.services, info.providers)
            .forEach { components ->
                components.forEach {
                    (it as ComponentInfo).applicationInfo = app
                    it.processName = it.processName ?: app.processName
                }
            }
        return info
    }

    fun getApplicationInfo(packageName: String?, flags: Int, userId: Int): ApplicationInfo? =
        getPackageInfo(packageName, flags, userId)?.applicationInfo

    fun getInstalledPackages(flags: Int, userId: Int): List<PackageInfo> =
        synchronized(packages) { packages.keys.toList() }.mapNotNull { getPackageInfo(it, flags, userId) }

    fun getInstalledApplications(flags: Int, userId: Int): List<ApplicationInfo> =
        getInstalledPackages(flags, userId).map { it.applicationInfo!! }

    fun getLaunchIntentForPackage(packageName: String, userId: Int): Intent? {
        val activity = synchronized(packages) {
            packages[packageName]?.takeIf { userId in it.userIds }?.launcherActivity
        } ?: return null
        return Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(ComponentName(packageName, activity))
    }

    /** The activity an explicit intent names, or the launcher activity of the package it is set to. */
    fun resolveActivity(intent: Intent, flags: Int, resolvedType: String?, userId: Int): ResolveInfo? {
        // An explicit component wins; otherwise the launcher activity of the intent's package is
        // used. With neither, the result is null.
        val component = intent.component ?: intent.`package`?.let { getLaunchIntentForPackage(it, userId)?.component }
            ?: return null
        val info = getPackageInfo(component.packageName, flags or PackageManager.GET_ACTIVITIES, userId) ?: return null
        val activity = info.activities?.firstOrNull { it.name == component.className } ?: return null
        return ResolveInfo().apply { activityInfo = activity }
    }

    fun resolveService(intent: Intent, flags: Int, resolvedType: String?, userId: Int): ResolveInfo? {
        // Only an explicit intent resolves a service.
        val component = intent.component ?: return null
        val info = getPackageInfo(component.packageName, flags or PackageManager.GET_SERVICES, userId) ?: return null
        val service = info.services?.firstOrNull { it.name == component.className } ?: return null
        return ResolveInfo().apply { serviceInfo = service }
    }

    /** A user's activities that take [intent]: the one an explicit intent names, else those whose filters match. */
    fun queryIntent(intent: Intent, flags: Int, resolvedType: String?, userId: Int): List<ResolveInfo>? =
        if (intent.component != null) listOfNotNull(resolveActivity(intent, flags, resolvedType, userId))
        else queryComponents(intent, resolvedType, userId, false)

    /** The first of a user's activities that take [intent]; null when none of the box does. */
    fun resolveIntentActivity(intent: Intent, flags: Int, resolvedType: String?, userId: Int): ResolveInfo? =
        queryIntent(intent, flags, resolvedType, userId)?.firstOrNull()

    /** A user's receivers that take [intent]: the one an explicit intent names, else those whose filters match. */
    fun queryBroadcastReceivers(intent: Intent, resolvedType: String?, userId: Int): List<ResolveInfo> {
        val component = intent.component ?: return queryComponents(intent, resolvedType, userId, true)
        return getPackageInfo(component.packageName, PackageManager.GET_RECEIVERS, userId)?.receivers
            ?.filter { it.name == component.className }.orEmpty().map { ResolveInfo().apply { activityInfo = it } }
    }

    /**
     * Matches an implicit intent against the filters of the user's packages (of the intent's package
     * only, when it names one): a device package's filters come from the device's package manager,
     * an APK's from its manifest.
     */
    private fun queryComponents(intent: Intent, resolvedType: String?, userId: Int, receivers: Boolean): List<ResolveInfo> {
        val pm = FCore.getContext().packageManager
        val installed = synchronized(packages) {
            packages.values.filter { userId in it.userIds && (intent.`package` == null || it.pkg!!.packageName == intent.`package`) }
        }
        return installed.flatMap { ps ->
            val name = ps.pkg!!.packageName
            // For a device package, the device's package manager matches its filters, limited to
            // that package.
            val matching: List<String> = if (ps.installOption.isFlag(InstallOption.FLAG_SYSTEM)) {
                val query = Intent(intent).setPackage(name)
                (if (receivers) pm.queryBroadcastReceivers(query, 0) else pm.queryIntentActivities(query, 0)).map { it.activityInfo.name }
            } else {
                val parsed = parseApk(File(ps.pkg!!.applicationInfo!!.sourceDir))
                (if (receivers) parsed?.receivers else parsed?.activities).orEmpty().filter { component ->
                    component.intents.any { it.match(intent.action, resolvedType ?: intent.type, intent.scheme, intent.data, intent.categories, TAG) >= 0 }
                }.map { it.className }
            }
            // Results come from the box's per-user info, so names matched above that it lacks are
            // left out.
            val info = getPackageInfo(name, PackageManager.GET_ACTIVITIES or PackageManager.GET_RECEIVERS, userId)
            (if (receivers) info?.receivers else info?.activities).orEmpty()
                .filter { it.name in matching }.map { ResolveInfo().apply { activityInfo = it } }
        }
    }

    /** The provider of a user's packages that serves [authority]. */
    fun resolveContentProvider(authority: String, flags: Int, userId: Int): ProviderInfo? =
        getInstalledPackages(flags or PackageManager.GET_PROVIDERS, userId).asSequence()
            .flatMap { it.providers.orEmpty().asSequence() }
            .firstOrNull { provider -> provider.authority?.split(';')?.contains(authority) == true }

    /** The user's packages that run under the box uid [uid] (the app id). */
    fun getPackagesForUid(uid: Int, userId: Int): Array<String> = synchronized(packages) {
        // The remainder by 100000 turns a per-user uid into an app id; for example, 1010005 gives
        // 10005.
        packages.values.filter { it.appId == uid % 100000 && userId in it.userIds }.map { it.pkg!!.packageName }.toTypedArray()
    }

    override fun removeUserId(userId: Int) {
        // Names are copied first because each uninstall changes the map.
        synchronized(packages) { packages.keys.toList() }.forEach { uninstallPackageAsUser(it, userId) }
    }

    private fun savePackages() {
        // AtomicFile writes beside the old file and swaps it in, so a reader sees the old list or
        // the new one, never a partial one.
        val file = AtomicFile(AppDirectories.getPackageListFile())
        file.baseFile.parentFile!!.mkdirs()
        val parcel = Parcel.obtain()
        try {
            parcel.writeTypedList(packages.values.toList())
            val stream = file.startWrite()
            stream.write(parcel.marshall())
            file.finishWrite(stream)
        } catch (e: Exception) {
            logError(TAG, "savePackages", e)
        } finally {
            parcel.recycle()
        }
    }

    override fun systemReady() {
        val file = AppDirectories.getPackageListFile()
        if (!file.exists()) return
        val parcel = Parcel.obtain()
        try {
            val bytes = file.readBytes()
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            // A null list leaves the packages as they were.
            val list = parcel.createTypedArrayList(FPackageSettings.CREATOR) ?: return
            synchronized(packages) {
                // The saved list replaces whatever the map held.
                packages.clear()
                list.forEach { packages[it.pkg!!.packageName] = it }
            }
        } catch (e: Exception) {
            logError(TAG, "systemReady", e)
        } finally {
            parcel.recycle()
        }
    }

    companion object {
        private const val TAG = "FPackageManagerService"
    }
}
