/*
 * Deletes a package's data and cache directories and returns 0 once done. The data directory is
 * emptied two levels deep, and directories that look like symlinks are not descended into.
 */
package unnamed

import com.zenvolix.lib.common.pm.InstallOption
import com.zenvolix.lib.system.server.pm.FPackageSettings
import java.io.File

class PackageDataCleaner : PackageCleaner {
    override fun removePackage(ps: FPackageSettings, option: InstallOption, userId: Int): Int {
        // ps.pkg must be non-null, or the !! throws before anything is deleted.
        val dataDir = PackageDirs.getDataDir(ps.pkg!!.packageName)
        if (dataDir.isDirectory) {
            if (!isSymlink(dataDir)) {
                val children = dataDir.list()
                if (children != null) {
                    for (child in children) {
                        val childFile = File(dataDir, child)
                        if (childFile.isDirectory) {
                            if (!isSymlink(childFile)) {
                                val grandChildren = childFile.list()
                                if (grandChildren != null) {
                                    for (grandChild in grandChildren) {
                                        // Each grandchild name is handed to recursiveDelete
                                        // together with a filter that accepts every entry.
                                        childFile.recursiveDelete(grandChild, AcceptAllFilter)
                                    }
                                }
                            }
                        }
                        // This runs for files and for skipped symlinked directories too; on a
                        // symlink, File.delete removes the link itself, not its target.
                        childFile.delete()
                    }
                }
            }
        }
        dataDir.delete()

        // These passes cover the data directory again and the cache directory, which the loop
        // above never touches.
        AcceptAllFilter.deleteDir(PackageDirs.getDataDir(ps.pkg!!.packageName))
        AcceptAllFilter.deleteDir(PackageDirs.getCacheDir(ps.pkg!!.packageName))

        return 0
    }

    // A file is treated as a symlink when its canonical form differs from its path under the canonical parent
    private fun isSymlink(file: File): Boolean {
        // A file with no parent is compared as it is. Any exception makes the file count as a
        // non-symlink, so it is descended into.
        return try {
            val fileInCanonicalDir = if (file.parent == null) {
                file
            } else {
                File(file.parentFile.canonicalFile, file.name)
            }
            fileInCanonicalDir.canonicalFile != fileInCanonicalDir.absoluteFile
        } catch (e: Exception) {
            false
        }
    }
}
