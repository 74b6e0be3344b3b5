package com.zenvolix.lib.system.server.pm

import android.content.pm.PackageInfo
import android.os.Parcel
import android.os.Parcelable
import com.zenvolix.lib.common.pm.InstallOption

/** A package installed in the box: its parsed info, app id, launcher activity and the users it is installed for. */
class FPackageSettings() : Parcelable {
    var pkg: PackageInfo? = null
    var appId = 0
    var installOption = InstallOption()
    var launcherActivity: String? = null
    /**
     * A val: the set is filled in place and never replaced.
     */
    val userIds = HashSet<Int>()

    constructor(parcel: Parcel) : this() {
        pkg = parcel.readParcelable(PackageInfo::class.java.classLoader)
        appId = parcel.readInt()
        // Fields are read in writeToParcel's order. A null install option throws here.
        installOption = parcel.readParcelable(InstallOption::class.java.classLoader)!!
        launcherActivity = parcel.readString()
        // Users travel as an int array and are added back into the set.
        parcel.createIntArray()!!.forEach { userIds.add(it) }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(pkg, flags)
        dest.writeInt(appId)
        dest.writeParcelable(installOption, flags)
        dest.writeString(launcherActivity)
        dest.writeIntArray(userIds.toIntArray())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FPackageSettings> {
            override fun createFromParcel(source: Parcel) = FPackageSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<FPackageSettings>(size)
        }
    }
}
