/*
 * Holds one user's token for an account, caller package and token type, with its expiry, compared
 * by value over all six fields.
 */
package unnamed

import android.accounts.Account

import java.util.Objects

class AccountToken(
	var mUserId: Int, 
	var mAccount: Account, 
	var mCallerPkg: String, 
	var mTokenType: String, 
	var mToken: String, 
	var mExpiryMillis: Long
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is AccountToken) {
			return false
		}
		return ((mUserId == other.mUserId && (mExpiryMillis == other.mExpiryMillis
				&& ((mAccount == other.mAccount && mToken == other.mToken
					&& mTokenType == other.mTokenType)) && (mCallerPkg == other.mCallerPkg))))
	}

	/**
	 * Fields are var, so changing one while the token is stored in a hash set or map loses the
	 * entry.
	 */
	override fun hashCode(): Int {
		return Objects.hash(mUserId, mAccount, mExpiryMillis, mToken, mTokenType, mCallerPkg)
	}
}
