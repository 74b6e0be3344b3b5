package unnamed

import android.content.Context
import com.zenvolix.lib.FCore
import com.zenvolix.lib.system.server.accounts.FUserAccounts

/** The accounts that box apps add, per user of the box. */
class AccountManagerService {
    private val userAccounts = HashMap<Int, FUserAccounts>()

    val context: Context
        get() = FCore.getContext()

    fun getUserAccounts(userId: Int): FUserAccounts = synchronized(userAccounts) {
        userAccounts.getOrPut(userId) { FUserAccounts() }
    }

    companion object {
        private val accounts by lazy { AccountManagerService() }

        @JvmStatic
        fun get(): AccountManagerService = accounts

        @JvmStatic
        fun getInstance(): AccountManagerService = accounts
    }
}
