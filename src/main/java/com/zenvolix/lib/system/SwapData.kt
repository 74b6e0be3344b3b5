package com.zenvolix.lib.system

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

data class SwapData(
    val realBinder: IBinder,
    val clientBinder: IBinder,
    val name: String?,
    val className: String?,
    val interfaceName: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeStrongBinder(realBinder)
            it.writeStrongBinder(clientBinder)
            it.writeString(name)
            it.writeString(className)
            it.writeString(interfaceName)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<SwapData?> {
        override fun createFromParcel(source: Parcel): SwapData {
            val realBinder: IBinder = source.readStrongBinder()
            val clientBinder: IBinder = source.readStrongBinder()
            val name = source.readString()
            val className = source.readString()
            val interfaceName = source.readString()
            return SwapData(realBinder, clientBinder, name, className, interfaceName)
        }

        override fun newArray(size: Int): Array<SwapData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

}
