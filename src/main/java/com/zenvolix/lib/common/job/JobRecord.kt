package com.zenvolix.lib.common.job

import android.content.ComponentName
import android.os.Parcel
import android.os.Parcelable

/** A box app's job and the virtual job id it is scheduled under on the device. */
data class JobRecord(
    val jobId: Int,
    val virtualJobId: Int,
    val packageName: String?,
    val service: ComponentName?,
    val userId: Int
) : Parcelable {

    /**
     * Job id, virtual id, package, service and user come in the same order as writeToParcel. A
     * null service reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readInt(), parcel.readString(),
        parcel.readParcelable(ComponentName::class.java.classLoader), parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(jobId)
        dest.writeInt(virtualJobId)
        dest.writeString(packageName)
        dest.writeParcelable(service, flags)
        dest.writeInt(userId)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JobRecord> {
            override fun createFromParcel(source: Parcel) = JobRecord(source)
            override fun newArray(size: Int) = arrayOfNulls<JobRecord>(size)
        }
    }
}
