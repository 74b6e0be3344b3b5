package com.zenvolix.lib.system.server.accounts

import android.accounts.Account

/** The accounts of one user of the engine. */
class FUserAccounts {
    @JvmField
    val accounts: ArrayList<FAccount> = ArrayList()

    fun getAccounts(): List<Account> = accounts.map { it.getAccount() }

    /**
     * Matches by Account equality, which compares name and type. Returns null if no account
     * matches.
     */
    fun findAccount(account: Account): FAccount? = accounts.firstOrNull { it.getAccount() == account }
}
