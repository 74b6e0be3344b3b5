package com.zenvolix.lib.common

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

/** What a slot process needs to become a box app's process: handed to it by "_init_". */
class AppConfig() : Parcelable {
    var packageName: String? = null
    var processName: String? = null
    var fpid = 0
    var fuid = 0
    var uid = 0
    var callingFUid = 0
    var userId = 0
    var token: IBinder? = null

    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field must go at the
     * same position on both sides.
     */
    constructor(parcel: Parcel) : this() {
        packageName = parcel.readString()
        processName = parcel.readString()
        fpid = parcel.readInt()
        fuid = parcel.readInt()
        uid = parcel.readInt()
        callingFUid = parcel.readInt()
        userId = parcel.readInt()
        token = parcel.readStrongBinder()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(packageName)
        dest.writeString(processName)
        dest.writeInt(fpid)
        dest.writeInt(fuid)
        dest.writeInt(uid)
        dest.writeInt(callingFUid)
        dest.writeInt(userId)
        dest.writeStrongBinder(token)
    }

    override fun describeContents() = 0

    /**
     * uid, callingFUid and the token are left out of the string.
     */
    override fun toString() =
        "AppConfig(packageName=$packageName, processName=$processName, fpid=$fpid, fuid=$fuid, userId=$userId)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppConfig> {
            override fun createFromParcel(source: Parcel) = AppConfig(source)
            override fun newArray(size: Int) = arrayOfNulls<AppConfig>(size)
        }
    }
}
