/*
 * Carries one broadcast delivery across a Parcel: the Intent, the receiver's ActivityInfo and its
 * PendingResultData. All three fields are nullable. Each is written with writeParcelable and read
 * back with readParcelable, so a null field comes back as null. The parcel constructor and
 * readFromParcel read the fields in the same order that writeToParcel writes them.
 */
package com.zenvolix.lib.common.am

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Parcel
import android.os.Parcelable

class ReceiverData : Parcelable {
    var intent: Intent? = null
    var activityInfo: ActivityInfo? = null
    var data: PendingResultData? = null

    constructor()

    constructor(parcel: Parcel) {
        intent = parcel.readParcelable(Intent::class.java.classLoader)
        activityInfo = parcel.readParcelable(ActivityInfo::class.java.classLoader)
        data = parcel.readParcelable(PendingResultData::class.java.classLoader)
    }

    /**
     * Refills an existing instance in place, using the same field order as the parcel constructor.
     */
    fun readFromParcel(source: Parcel) {
        intent = source.readParcelable(Intent::class.java.classLoader)
        activityInfo = source.readParcelable(ActivityInfo::class.java.classLoader)
        data = source.readParcelable(PendingResultData::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intent, flags)
        dest.writeParcelable(activityInfo, flags)
        dest.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReceiverData> = object : Parcelable.Creator<ReceiverData> {
            // Declared to return a nullable value, but it always returns a new instance.
            override fun createFromParcel(source: Parcel): ReceiverData? {
                return ReceiverData(source)
            }

            override fun newArray(size: Int): Array<ReceiverData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
