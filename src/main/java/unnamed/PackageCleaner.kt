package unnamed

import com.zenvolix.lib.common.pm.InstallOption
import com.zenvolix.lib.system.server.pm.FPackageSettings

/** Removes what a package leaves behind when it is uninstalled for a user. */
interface PackageCleaner {
    /**
     * Called for one user at a time; userId selects whose data goes.
     */
    fun removePackage(ps: FPackageSettings, option: InstallOption, userId: Int): Int
}
