package unnamed

import com.zenvolix.lib.FCore
import java.io.File
import java.util.Locale

/**
 * The engine's data folder, laid out as Android lays out its own: data/user/N/pkg for an app's
 * private data, storage/emulated/N for a user's storage, data/app/pkg for installed packages.
 */
object AppDirectories {
    /**
     * Read on every access, so it follows the host context's data dir and nothing is cached.
     */
    @JvmStatic
    val baseDir: File
        get() = File(FCore.getContext().dataDir, "fv")

    @JvmStatic
    val userDataDirectory: File
        get() = baseDir

    @JvmStatic
    fun getUserListFile() = File(baseDir, "system/users.list")

    @JvmStatic
    fun getPackageListFile() = File(baseDir, "system/packages.list")

    /**
     * A fixed locale keeps %d in ASCII digits, whatever the device's locale.
     */
    @JvmStatic
    fun getUserStorageDir(userId: Int) = File(baseDir, String.format(Locale.CHINA, "storage/emulated/%d", userId))

    @JvmStatic
    fun privateDir(packageName: String, userId: Int) =
        File(baseDir, String.format(Locale.CHINA, "data/user/%d/%s", userId, packageName))

    /**
     * Placed under the user's emulated storage, like Android's own Android/data layout.
     */
    @JvmStatic
    fun externalDir(packageName: String, userId: Int) = File(getUserStorageDir(userId), "Android/data/$packageName")

    @JvmStatic
    fun dataDir(packageName: String, userId: Int) = privateDir(packageName, userId)

    @JvmStatic
    fun cacheDir(packageName: String, userId: Int) = File(privateDir(packageName, userId), "cache")

    @JvmStatic
    fun mediaDir(packageName: String, userId: Int) = File(getUserStorageDir(userId), "Android/media/$packageName")
}

/** Where an installed package's files live, for all users. */
object PackageDirs {
    /**
     * Not per user: one copy of a package serves every user.
     */
    @JvmStatic
    fun getDataDir(packageName: String) = File(AppDirectories.baseDir, "data/app/$packageName")

    @JvmStatic
    fun getCacheDir(packageName: String) = File(AppDirectories.baseDir, "cache/$packageName")
}

/** The folder where processes leave their per-process files; emptied when the system side starts. */
object ProcessDirectory {
    @JvmStatic
    fun getProcessDir() = File(AppDirectories.baseDir, "proc")
}
