package com.zenvolix.lib.system.server.accounts

import android.accounts.Account
import android.os.Parcel
import android.os.Parcelable

/** An account that a box app added, with its password and user data. */
class FAccount(
    private val account: Account,
    @JvmField var packageName: String?,
    @JvmField var password: String? = null,
    @JvmField val userData: HashMap<String, String?> = HashMap()
) : Parcelable {

    fun getAccount(): Account = account

    /**
     * The Account is read first from the same parcel, matching writeToParcel's order. The map
     * comes back as a raw HashMap, hence the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        Account(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readHashMap(FAccount::class.java.classLoader) as HashMap<String, String?>
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        account.writeToParcel(dest, flags)
        dest.writeString(packageName)
        dest.writeString(password)
        dest.writeMap(userData as Map<*, *>)
    }

    override fun describeContents() = 0

    override fun toString() = "FAccount(account=$account, packageName=$packageName)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FAccount> {
            override fun createFromParcel(source: Parcel) = FAccount(source)
            override fun newArray(size: Int) = arrayOfNulls<FAccount>(size)
        }
    }
}
