package com.jalmenix.dualopen.data

import android.net.Uri
import com.jalmenix.dualopen.app.config.BoxConfigLoader
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.data.bean.box.BoxInstallBean
import com.jalmenix.dualopen.data.bean.box.BoxUserInfo
import com.jalmenix.dualopen.util.ContextHolder
import com.zenvolix.lib.FCore
import com.zenvolix.lib.common.FMessageResult
import java.io.File

/**
 * 克隆空间的应用与用户: every call goes to the engine through FCore.
 */
object BoxRepository {

    fun initialize() {
        BoxConfigLoader.load()
    }

    /**
     * Installs an app of the device into the box of a user.
     */
    fun addApp(pkg: String, userID: Int): BoxInstallBean =
        FCore.get().installPackageAsUser(pkg, userID).toBean(pkg)

    /**
     * Installs an APK that the user picked; the copy made for the engine is removed afterwards.
     */
    fun addApp(uri: Uri, userID: Int): BoxInstallBean {
        val context = ContextHolder.instance.context
        // The copy is named by the current time in milliseconds, in the cache dir. The finally
        // below deletes it whether the install succeeds or fails.
        val apk = File(context.cacheDir, "${System.currentTimeMillis()}.apk")
        return try {
            // A null stream from the resolver throws here through !!. The catch below turns that
            // into a failed bean.
            context.contentResolver.openInputStream(uri)!!.use { input -> apk.outputStream().use { input.copyTo(it) } }
            // An archive the package manager cannot parse gives an empty package name. The install
            // is still attempted.
            val pkg = context.packageManager.getPackageArchiveInfo(apk.path, 0)?.packageName ?: ""
            FCore.get().installPackageAsUser(apk, userID).toBean(pkg)
        } catch (e: Exception) {
            // On any exception the bean has an empty package name and the exception's message, or
            // "" when it has none.
            BoxInstallBean("", false, e.message ?: "")
        } finally {
            apk.delete()
        }
    }

    /**
     * Installs the device's current version over the one in the box.
     */
    fun updateApp(pkg: String, userID: Int): BoxInstallBean = addApp(pkg, userID)

    fun deleteApp(pkg: String, userID: Int) {
        FCore.get().uninstallPackageAsUser(pkg, userID)
    }

    fun stopApp(pkg: String, userID: Int) {
        FCore.get().stopPackage(pkg, userID)
    }

    fun clearApp(pkg: String, userID: Int) {
        FCore.get().clearPackage(pkg, userID)
    }

    /**
     * Throws when the app has no launcher activity in the box, so the caller reports a failure.
     */
    fun launchApp(pkg: String, userID: Int) {
        check(FCore.get().launchApk(pkg, userID)) { "$pkg cannot be launched for user $userID" }
    }

    fun listApps(userID: Int): List<BoxAppBean> {
        val pm = ContextHolder.instance.context.packageManager
        return FCore.get().getInstalledApplications(0, userID).map {
            BoxAppBean(userID, it.packageName, it.loadLabel(pm).toString(), it.loadIcon(pm))
        }
    }

    /**
     * FCore.users is already sorted by id, so the boxes keep that order.
     */
    fun loadBoxUsers(): List<BoxUserInfo> = FCore.get().users.map { BoxUserInfo(it.id) }

    fun deleteUser(userID: Int) {
        FCore.get().deleteUser(userID)
    }

    /**
     * Restarts the engine so that changed feature rules take effect.
     */
    fun resetBoxConfig() {
        FCore.get().restartCoreSystem()
    }

    /**
     * Stops every box app so that changed component rules take effect at their next start.
     */
    fun resetBoxes() {
        FCore.get().stopAllPackages()
    }

    /**
     * A null engine message becomes "".
     */
    private fun FMessageResult.toBean(pkg: String) = BoxInstallBean(pkg, isSuccess, msg ?: "")
}
