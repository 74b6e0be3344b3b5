/*
 * Deletes what a package left behind for one user, returning 0. It passes the package's data,
 * cache and media directories for that user to AcceptAllFilter.accept. It then removes from that
 * user's account list every account whose packageName equals the package's name, logging each
 * removal. If ps.pkg is null, the !! throws before any step runs.
 */
package unnamed

import com.zenvolix.lib.common.pm.InstallOption
import com.zenvolix.lib.system.server.accounts.FAccount
import com.zenvolix.lib.system.server.pm.FPackageSettings

class AccountCleaner : PackageCleaner {
    override fun removePackage(ps: FPackageSettings, option: InstallOption, userId: Int): Int {
        val pkg = ps.pkg!!
        val packageName: String = pkg.packageName
        AcceptAllFilter.accept(AppDirectories.dataDir(packageName, userId))
        AcceptAllFilter.accept(AppDirectories.cacheDir(packageName, userId))
        AcceptAllFilter.accept(AppDirectories.mediaDir(packageName, userId))
        val accounts = AccountManagerService.get().getUserAccounts(userId)
        val removeAccounts: MutableList<FAccount> = ArrayList()
        for (account in accounts.accounts) {
            if (packageName == account.packageName) {
                removeAccounts.add(account)
            }
        }
        // Matches are gathered first and removed in this second loop, so the account collection is
        // never changed while it is being iterated. Each removal goes through findAccount on the
        // account's getAccount() value.
        for (account in removeAccounts) {
            val findAccount = accounts.findAccount(account.getAccount())
            accounts.accounts.remove(findAccount)
            FUtils.log("AccountManagerService", "delete account $account")
        }
        return 0
    }
}
