package com.zenvolix.lib.common.pm

import android.os.Parcel
import android.os.Parcelable

/**
 * How a package comes into the box: from a package installed on the device (FLAG_SYSTEM) or from
 * an APK file (FLAG_STORAGE); FLAG_XPOSED marks an xposed module.
 */
class InstallOption() : Parcelable {
    var flags = 0

    constructor(parcel: Parcel) : this() {
        flags = parcel.readInt()
    }

    /**
     * This parses as (flags and flag) != 0, because infix and binds tighter than !=. It is true
     * when any bit of flag is set.
     */
    fun isFlag(flag: Int) = flags and flag != 0

    /**
     * Adds bits and returns this same option, so calls chain. Bits are never cleared.
     */
    fun makeFlag(flag: Int): InstallOption = apply { flags = flags or flag }

    /**
     * this.flags is needed because the parameter named flags shadows the property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.flags)
    }

    override fun describeContents() = 0

    companion object {
        const val FLAG_SYSTEM = 1
        const val FLAG_STORAGE = 1 shl 1
        const val FLAG_XPOSED = 1 shl 2

        @JvmStatic
        fun installBySystem() = InstallOption().makeFlag(FLAG_SYSTEM)

        @JvmStatic
        fun installByStorage() = InstallOption().makeFlag(FLAG_STORAGE)

        @JvmField
        val CREATOR = object : Parcelable.Creator<InstallOption> {
            override fun createFromParcel(source: Parcel) = InstallOption(source)
            override fun newArray(size: Int) = arrayOfNulls<InstallOption>(size)
        }
    }
}
