/*
 * Exports one package's per-user data to a zip file and imports it back, as a Binder service.
 * Export parcels an FAppData with the package name and its accounts into app.data, then zips that
 * file with the private and external app directories. Import reads app.data, restores both
 * directories from the archive and appends the saved accounts. Import keeps "_bak" copies of the
 * directories and copies them back when decompression fails.
 */
package unnamed

import android.os.Parcel
import android.os.Trace
import com.zenvolix.lib.FCore
import com.zenvolix.lib.R
import com.zenvolix.lib.common.FMessageResult
import com.zenvolix.lib.system.server.data.FAppData
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile
import kotlin.jvm.JvmStatic
import unnamed.ZipArchive.ZipEntry

internal class DataManagerService : IDataManagerService.Stub() {

    /**
     * Returns an error result when the package is not installed for userId or when any step
     * throws. Otherwise the result carries the compression outcome.
     */
    override fun exportAppData(userId: Int, packageName: String, outFile: String): FMessageResult {
        var result: FMessageResult? = null
        // Scratch directory per user and package. For example, user 0 and package a.b gives
        // cacheDir/0-a.b. The finally block deletes it on every exit.
        val exportDir = File(FCore.getContext().cacheDir, "$userId-$packageName")
        val appDataFile = File(exportDir, "app.data")

        val parcel = Parcel.obtain()
        try {
            logDebug(TAG, "exportAppData userId: $userId, packageName: $packageName")
            if (!FServiceHolder.getInstance().isAppInstalled(packageName, userId)) {
                result = FMessageResult.buildError(FCore.getContext().getString(R.string.not_install_app))
                return result
            }
            if (exportDir.exists()) {
                AcceptAllFilter.delete(exportDir)
            }
            AcceptAllFilter.mkdirs(exportDir)
            /**
             * 关闭对应进程
             */
            ProcessManagerService.instance.killPackageProcesses(packageName, userId)
            val zipEntries = arrayListOf<ZipEntry>()

            /**
             * 获取当前用户的账号
             */
            val allAccounts = AccountManagerService.getInstance().getUserAccounts(userId).accounts.filter { it.packageName == packageName }.toCollection(arrayListOf())

            // allAccounts holds only the user's accounts whose packageName matches the exported
            // package.
            val appData = FAppData(0, packageName, allAccounts)
            //写入应用信息
            logDebug(TAG, "appData $appData")
            // The raw parcel bytes become app.data, and importAppData rebuilds them with
            // FAppData(Parcel), so both sides must keep the same field order.
            appData.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            FileOutputStream(appDataFile).use {
                it.write(parcel.marshall())
            }

            // The archive names "private" and "external" must match the prefixes that
            // importAppData passes to decompress.
            zipEntries.add(ZipEntry(appDataFile.absolutePath))
            zipEntries.add(ZipEntry(AppDirectories.privateDir(packageName, userId).absolutePath, DIR_PRIVATE))
            zipEntries.add(ZipEntry(AppDirectories.externalDir(packageName, userId).absolutePath, DIR_EXTERNAL))
            val compressionResult = ZipArchive.compress(zipEntries, outFile)
            result = FMessageResult(compressionResult, FCore.getContext().getString(R.string.compress_error))
            return result
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            logError(TAG, "exportAppData", throwable)
            result = FMessageResult.buildError(FCore.getContext().getString(R.string.export_data_error))
            return result
        } finally {
            // Also runs on the early not-installed return, so the parcel is always recycled and
            // the scratch directory removed.
            parcel.recycle()
            AcceptAllFilter.delete(exportDir)
        }
    }

    override fun importAppData(userId: Int, inFile: String): FMessageResult {
        var result: FMessageResult? = null
        try {
            logDebug(TAG, "importAppData userId: $userId, file: $inFile")
            val bytes = ZipFile(inFile).use { zipFile ->
                val entry = zipFile.getEntry("app.data")
                zipFile.getInputStream(entry).use { it.readBytes() }
            }
            val appDataParcel = Parcel.obtain()
            // The data position is reset to 0 after unmarshall so the FAppData constructor reads
            // from the first byte. The finally block recycles the parcel even if parsing throws.
            appDataParcel.unmarshall(bytes, 0, bytes.size)
            appDataParcel.setDataPosition(0)
            val appData: FAppData = try {
                FAppData(appDataParcel)
            } finally {
                appDataParcel.recycle()
            }
            logDebug(TAG, "appData $appData")
            val packageName = appData.packageName
            // The package checked is the one stored in the archive, not one passed in by the
            // caller.
            if (!FServiceHolder.getInstance().isAppInstalled(packageName, userId)) {
                result = FMessageResult.buildError(FCore.getContext().getString(R.string.not_install_app))
                return result
            }
            val privateDir = AppDirectories.privateDir(packageName, userId)
            val externalDir = AppDirectories.externalDir(packageName, userId)
            val zipEntries = arrayListOf<ZipEntry>()
            zipEntries.add(ZipEntry("$DIR_PRIVATE/", privateDir.absolutePath))
            zipEntries.add(ZipEntry("$DIR_EXTERNAL/", externalDir.absolutePath))

            /**
             * 关闭对应进程
             */
            ProcessManagerService.instance.killPackageProcesses(packageName, userId)

            // 备份原始数据
            val privateDirBackup = File("${AppDirectories.privateDir(packageName, userId)}_bak")
            val externalDirBackup = File("${AppDirectories.externalDir(packageName, userId)}_bak")
            // Each directory is copied to a sibling with "_bak" appended before the archive
            // overwrites it. For example, /x/files becomes /x/files_bak.
            AcceptAllFilter.copyFile(privateDir, privateDirBackup)
            AcceptAllFilter.copyFile(externalDir, externalDirBackup)

            val decompression = ZipArchive.decompress(zipEntries, inFile)

            // 解压失败，恢复数据
            if (!decompression) {
                // Failed decompression copies both backups back over their directories and returns
                // an error.
                AcceptAllFilter.copyFile(privateDirBackup, privateDir)
                AcceptAllFilter.copyFile(externalDirBackup, externalDir)
                result = FMessageResult.buildError(FCore.getContext().getString(R.string.decompression_error))
                return result
            }
            AcceptAllFilter.delete(privateDirBackup)
            AcceptAllFilter.delete(externalDirBackup)

            val userAccounts = AccountManagerService.getInstance().getUserAccounts(userId).accounts
            // Saved accounts are appended to the user's live account list with no check for
            // accounts already present.
            userAccounts.addAll(appData.accounts)
            Trace.endSection()
            logDebug(TAG, "decompression $decompression")
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            logError(TAG, "importAppData", throwable)
            result = FMessageResult.buildError(FCore.getContext().getString(R.string.parse_data_error))
            return result
        }
        result = FMessageResult.buildSuccess()
        return result
    }

    companion object {
        private const val TAG = "FDataManagerService"
        private const val DIR_PRIVATE = "private"
        private const val DIR_EXTERNAL = "external"
        private const val DATA_MANAGER_NAME = "data_manager"

        private var cachedService: IDataManagerService? = null

        @JvmStatic
        fun getService(): IDataManagerService {
            // The cached service is reused while its binder still answers a ping; otherwise it is
            // looked up again.
            if (this.cachedService != null && this.cachedService!!.asBinder().pingBinder()) {
                return this.cachedService!!
            }

            // In the server process this class itself is the implementation. Elsewhere the
            // "data_manager" binder is wrapped in a proxy, and if it cannot be found, the !! below
            // throws NullPointerException.
            cachedService = if (FCore.isServer()) {
                DataManagerService()
            } else {
                FCore.get().getService(DATA_MANAGER_NAME)?.let {
                    IDataManagerService.Stub.asInterface(it)
                }
            }
            return cachedService!!
        }
    }
}
