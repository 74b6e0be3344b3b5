package com.zenvolix.lib.system.server.data

import android.os.Parcel
import android.os.Parcelable
import com.zenvolix.lib.system.server.accounts.FAccount

/** The header of an exported app's data: its package and its accounts. */
class FAppData(
    @JvmField val version: Int,
    @JvmField val packageName: String,
    @JvmField val accounts: ArrayList<FAccount>
) : Parcelable {

    /**
     * A null package name throws on read. A null account list reads back as empty, not null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readString()!!, parcel.createTypedArrayList(FAccount.CREATOR) ?: ArrayList()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(version)
        dest.writeString(packageName)
        dest.writeTypedList(accounts)
    }

    override fun describeContents() = 0

    override fun toString() = "FAppData(packageName=$packageName, accounts=$accounts)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FAppData> {
            override fun createFromParcel(source: Parcel) = FAppData(source)
            override fun newArray(size: Int) = arrayOfNulls<FAppData>(size)
        }
    }
}
