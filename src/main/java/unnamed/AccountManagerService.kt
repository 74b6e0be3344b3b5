package unnamed

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.accounts.IAccountManagerResponse
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.zenvolix.lib.FCore
import com.zenvolix.lib.system.server.accounts.FUserAccounts

/** The accounts that box apps add, per user of the box. */
class AccountManagerService {
    private val userAccounts = HashMap<Int, FUserAccounts>()

    val context: Context
        get() = FCore.getContext()

    /**
     * One FUserAccounts per box user, made on first request. The map's lock keeps two threads from
     * making two.
     */
    fun getUserAccounts(userId: Int): FUserAccounts = synchronized(userAccounts) {
        userAccounts.getOrPut(userId) { FUserAccounts() }
    }

    /** Answers a request's caller with the accounts the request found (AccountsResponseCallback). */
    fun handleAccountsResult(response: IAccountManagerResponse, accounts: Array<Account?>, accountType: String, requestCode: Int) {
        // Only the accounts go back; accountType and requestCode are not used here.
        response.onResult(Bundle().apply { putParcelableArray(AccountManager.KEY_ACCOUNTS, accounts) })
    }

    /**
     * One request to a box app's account authenticator: once the authenticator's service is
     * connected the session runs, and the authenticator's answer goes back to the caller's response.
     */
    abstract class AccountManagerSession(
        val accounts: FUserAccounts,
        val response: IAccountManagerResponse?,
        val accountType: String?,
        val expectActivityLaunch: Boolean,
        val stripAuthTokenFromResult: Boolean,
        val packageName: String?,
        val authDetailsRequired: Boolean
    ) : IAccountAuthenticatorResponse.Stub(), ServiceConnection {
        var authenticator: IAccountAuthenticator? = null

        abstract fun runAddAccount()

        open fun toDebugString(now: Long): String =
            "Session: expectLaunch $expectActivityLaunch, connected ${authenticator != null}, type $accountType"

        /**
         * The binder is wrapped and the request runs on every connect, a reconnect included.
         */
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            authenticator = IAccountAuthenticator.Stub.asInterface(service)
            runAddAccount()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Dropping the binder marks the session as not connected, as toDebugString reports.
            // The caller gets a remote-exception error.
            authenticator = null
            response?.onError(android.accounts.AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "disconnected")
        }

        override fun onResult(result: Bundle?) {
            response?.onResult(result)
        }

        override fun onRequestContinued() {}

        override fun onError(errorCode: Int, errorMessage: String) {
            response?.onError(errorCode, errorMessage)
        }
    }

    companion object {
        /**
         * Created on first use. get and getInstance return this same single instance.
         */
        private val accounts by lazy { AccountManagerService() }

        @JvmStatic
        fun get(): AccountManagerService = accounts

        @JvmStatic
        fun getInstance(): AccountManagerService = accounts
    }
}
