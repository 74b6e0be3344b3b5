package com.zenvolix.lib.common.location

import android.os.Parcel
import android.os.Parcelable

/** A cell tower set for a box app. */
data class FCell(
    @JvmField var mcc: Int = 0,
    @JvmField var mnc: Int = 0,
    @JvmField var lac: Int = 0,
    @JvmField var cid: Int = 0
) : Parcelable {

    /**
     * The four ints are written and read in mcc, mnc, lac, cid order. Swapping two on one side
     * silently mixes up the values.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mcc)
        dest.writeInt(mnc)
        dest.writeInt(lac)
        dest.writeInt(cid)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FCell> {
            override fun createFromParcel(source: Parcel) = FCell(source)
            override fun newArray(size: Int) = arrayOfNulls<FCell>(size)
        }
    }
}
