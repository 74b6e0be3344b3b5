package com.zenvolix.lib.common.location

import android.os.Parcel
import android.os.Parcelable

/**
 * A box app's location settings. pattern: 0 the device's own, 1 the shared settings, 2 the app's
 * own.
 */
class FLocationConfig() : Parcelable {
    var pattern = 0
    var location: FLocation? = null
    var cell: FCell? = null
    var allCell: List<FCell>? = null

    constructor(parcel: Parcel) : this() {
        pattern = parcel.readInt()
        location = parcel.readParcelable(FLocation::class.java.classLoader)
        cell = parcel.readParcelable(FCell::class.java.classLoader)
        // A null list written by writeTypedList reads back as null, not empty. location and cell
        // may likewise be null.
        allCell = parcel.createTypedArrayList(FCell.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pattern)
        dest.writeParcelable(location, flags)
        dest.writeParcelable(cell, flags)
        dest.writeTypedList(allCell)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FLocationConfig> {
            override fun createFromParcel(source: Parcel) = FLocationConfig(source)
            override fun newArray(size: Int) = arrayOfNulls<FLocationConfig>(size)
        }
    }
}
