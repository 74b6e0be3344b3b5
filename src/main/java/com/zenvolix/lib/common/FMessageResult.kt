package com.zenvolix.lib.common

import android.os.Parcel
import android.os.Parcelable

/** The engine's answer to a data or install request: success, or the message to show. */
class FMessageResult(@JvmField val isSuccess: Boolean, @JvmField val msg: String?) : Parcelable {

    /**
     * The boolean travels as an int: 1 is written for success, and any non-zero reads back as
     * true. msg may be null.
     */
    constructor(parcel: Parcel) : this(parcel.readInt() != 0, parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isSuccess) 1 else 0)
        dest.writeString(msg)
    }

    override fun describeContents() = 0

    override fun toString() = "FMessageResult(isSuccess=$isSuccess, msg=$msg)"

    companion object {
        @JvmStatic
        fun buildSuccess() = FMessageResult(true, null)

        @JvmStatic
        fun buildError(msg: String?) = FMessageResult(false, msg)

        @JvmField
        val CREATOR = object : Parcelable.Creator<FMessageResult> {
            override fun createFromParcel(source: Parcel) = FMessageResult(source)
            override fun newArray(size: Int) = arrayOfNulls<FMessageResult>(size)
        }
    }
}
