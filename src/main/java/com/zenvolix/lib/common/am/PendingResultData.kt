package com.zenvolix.lib.common.am

import android.content.BroadcastReceiver
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

/** A broadcast's pending result, carried to the engine so that the box app's receiver can finish it. */
class PendingResultData : Parcelable {
    var resultCode = 0
    var resultData: String? = null
    var resultExtras: Bundle? = null
    var abortBroadcast = false
    var sendingUser = 0
    var token: IBinder? = null

    /**
     * Copies the pending result's state so it can cross a parcel. The receiving side rebuilds it
     * with build().
     */
    constructor(result: BroadcastReceiver.PendingResult) {
        resultCode = result.resultCode
        resultData = result.resultData
        // false: a broadcast without result extras keeps null here instead of getting a new empty
        // Bundle.
        resultExtras = result.getResultExtras(false)
        abortBroadcast = result.abortBroadcast
        sendingUser = result.sendingUserId
        // The token is private in PendingResult, so it is read by reflection. If the field is
        // absent or cannot be read, the token stays null.
        token = runCatching {
            BroadcastReceiver.PendingResult::class.java.getDeclaredField("mToken")
                .apply { isAccessible = true }.get(result) as IBinder?
        }.getOrNull()
    }

    constructor(parcel: Parcel) {
        resultCode = parcel.readInt()
        resultData = parcel.readString()
        // Read order matches writeToParcel field by field.
        resultExtras = parcel.readBundle(javaClass.classLoader)
        abortBroadcast = parcel.readInt() != 0
        sendingUser = parcel.readInt()
        token = parcel.readStrongBinder()
    }

    /** The pending result as the receiving side finishes it: finish() answers the host's broadcast. */
    fun build() = BroadcastReceiver.PendingResult(
        resultCode, resultData, resultExtras, BroadcastReceiver.PendingResult.TYPE_COMPONENT,
        false, false, token, sendingUser, 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        dest.writeString(resultData)
        dest.writeBundle(resultExtras)
        dest.writeInt(if (abortBroadcast) 1 else 0)
        dest.writeInt(sendingUser)
        dest.writeStrongBinder(token)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PendingResultData> {
            override fun createFromParcel(source: Parcel) = PendingResultData(source)
            override fun newArray(size: Int) = arrayOfNulls<PendingResultData>(size)
        }
    }
}
