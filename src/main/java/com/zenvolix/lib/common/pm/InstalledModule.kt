package com.zenvolix.lib.common.pm

import android.os.Parcel
import android.os.Parcelable

/** An xposed module installed in the box, and whether it is enabled. */
class InstalledModule(
    @JvmField var packageName: String?,
    @JvmField var name: String?,
    @JvmField var enable: Boolean
) : Parcelable {

    /**
     * Fields are read in writeToParcel's order. enable travels as 1 or 0, and any non-zero reads
     * back as true.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readInt() != 0)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(packageName)
        dest.writeString(name)
        dest.writeInt(if (enable) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InstalledModule> {
            override fun createFromParcel(source: Parcel) = InstalledModule(source)
            override fun newArray(size: Int) = arrayOfNulls<InstalledModule>(size)
        }
    }
}
