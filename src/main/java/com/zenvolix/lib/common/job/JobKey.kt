package com.zenvolix.lib.common.job

import android.os.Parcel
import android.os.Parcelable

/** A box app's job: its own job id, package and user. */
data class JobKey(val jobId: Int, val packageName: String?, val userId: Int) : Parcelable {

    /**
     * Fields are read in writeToParcel's order. As a data class, keys with equal fields are equal
     * and hash alike, so it can key a map.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(jobId)
        dest.writeString(packageName)
        dest.writeInt(userId)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JobKey> {
            override fun createFromParcel(source: Parcel) = JobKey(source)
            override fun newArray(size: Int) = arrayOfNulls<JobKey>(size)
        }
    }
}
