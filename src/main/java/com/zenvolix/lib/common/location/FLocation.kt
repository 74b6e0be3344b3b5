package com.zenvolix.lib.common.location

import android.location.Location
import android.os.Parcel
import android.os.Parcelable

/** A location set for a box app. */
class FLocation(
    @JvmField var latitude: Double = 0.0,
    @JvmField var longitude: Double = 0.0,
    @JvmField var altitude: Double = 0.0,
    @JvmField var accuracy: Float = 0f
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readFloat())

    /**
     * Builds a platform Location stamped with the current wall-clock time at each conversion. The
     * provider defaults to "gps".
     */
    fun convert2SystemLocation(provider: String = "gps") = Location(provider).also {
        it.latitude = latitude
        it.longitude = longitude
        it.altitude = altitude
        it.accuracy = accuracy
        it.time = System.currentTimeMillis()
    }

    /**
     * Order must match the parcel constructor: latitude, longitude, altitude, accuracy.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeDouble(altitude)
        dest.writeFloat(accuracy)
    }

    override fun describeContents() = 0

    /**
     * Only latitude and longitude appear in the string.
     */
    override fun toString() = "FLocation($latitude, $longitude)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FLocation> {
            override fun createFromParcel(source: Parcel) = FLocation(source)
            override fun newArray(size: Int) = arrayOfNulls<FLocation>(size)
        }
    }
}
