/*
 * Asks the authenticator to add an account from an options bundle, but only if that account is
 * still registered to the given user. runAddAccount looks up that user's accounts through the
 * service, and results and errors go unchanged to the base session.
 */
package unnamed

import android.accounts.Account
import android.accounts.IAccountManagerResponse
import android.os.Bundle

import com.zenvolix.lib.system.server.accounts.FUserAccounts

class AccountCredentialsSession(
    private val accountManager: AccountManagerService,
    accounts: FUserAccounts,
    response: IAccountManagerResponse?,
    val account: Account,
    val userId: Int,
    val options: Bundle,
    accountType: String?,
    packageName: String?
) : AccountManagerService.AccountManagerSession(
    accounts,
    response,
    accountType,
    false,
    false,
    packageName,
    false,
) {
    override fun runAddAccount() {
        accountManager.context.packageName
        // The !! throws if the service has no account store for userId. The break limits the
        // authenticator call to one, and a null authenticator skips it.
        val accounts = accountManager.getUserAccounts(userId)!!
        // only forward the credentials if the account still exists for this user
        for (userAccount in accounts.getAccounts()) {
            if (userAccount != account) continue
            authenticator?.addAccountFromCredentials(this, account, options)
            break
        }
    }

    /**
     * Appends a fixed tag and the account type to the base session's debug text.
     */
    override fun toDebugString(now: Long): String {
        return super.toDebugString(now) + ", getAccountCredentialsForClone" +
                ", " + account.type
    }

    override fun onResult(result: Bundle?) {
        super.onResult(result)
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        super.onError(errorCode, errorMessage)
    }
}
