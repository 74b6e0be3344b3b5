/*
 * Receives an account-manager result over binder and turns the parcelable array under KEY_ACCOUNTS
 * into an Account array. It passes that array, with the stored response, account type and request
 * code, to handleAccountsResult on the service.
 */
package unnamed

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountManagerResponse
import android.os.Bundle

class AccountsResponseCallback(
    val handler: AccountManagerService,
    val response: IAccountManagerResponse,
    val accountType: String,
    val requestCode: Int
) : IAccountManagerResponse.Stub() {

    override fun onResult(value: Bundle) {
        // If the bundle has no KEY_ACCOUNTS entry, this throws. Any element that is not an Account
        // makes the cast below throw.
        val bundles = value.getParcelableArray(AccountManager.KEY_ACCOUNTS)!!
        var accounts = arrayOfNulls<Account>(bundles.size)
        (0 until bundles.size).forEach {
            accounts[it] = bundles[it] as Account
        }
        handler.handleAccountsResult(response, accounts, accountType, requestCode)
    }

    /**
     * Errors go to the waiting response; handleAccountsResult is not called on failure.
     */
    override fun onError(errorCode: Int, errorMessage: String) {
        response.onError(errorCode, errorMessage)
    }
}
