package com.zenvolix.lib.common.user

import android.os.Parcel
import android.os.Parcelable
import unnamed.UserStatus

/** A user (box) of the engine. */
class FUserInfo() : Parcelable {
    var id = 0
    var status: UserStatus = UserStatus.ENABLE
    var name: String? = null
    /**
     * Reading from a parcel overwrites this creation time.
     */
    var createTime = System.currentTimeMillis()

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // Status travels as its enum ordinal. Reordering UserStatus constants changes what stored
        // values mean, and an out-of-range ordinal throws.
        status = UserStatus.values()[parcel.readInt()]
        name = parcel.readString()
        createTime = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(status.ordinal)
        dest.writeString(name)
        dest.writeLong(createTime)
    }

    override fun describeContents() = 0

    override fun toString() = "FUserInfo(id=$id, status=$status)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FUserInfo> {
            override fun createFromParcel(source: Parcel) = FUserInfo(source)
            override fun newArray(size: Int) = arrayOfNulls<FUserInfo>(size)
        }
    }
}
