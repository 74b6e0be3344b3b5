/*
 * Records one hosted process: its application info, process name, uid, pid, fuid, fpid, calling
 * fuid and user id, plus binder handles to its client thread. Being a Binder lets a record serve
 * as an identity token, and being Parcelable lets its identity fields cross processes. Only info,
 * processName and the six integers are written to a parcel. fActivityThread, appThread and
 * initLock stay local and get their defaults on the receiving side. getClientConfig copies the
 * identity into an AppConfig, and kill asks the client thread to exit before ending the process.
 */
package com.zenvolix.lib.common

import android.content.pm.ApplicationInfo
import android.os.Binder
import android.os.ConditionVariable
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import com.zenvolix.lib.client.proxy.FManifest
import unnamed.FSystemConfig
import unnamed.IFActivityThread

class ProcessRecord(
    val info: ApplicationInfo, val processName: String
) : Binder(), Parcelable {

    val packageName: String
        get() = info.packageName

    /**
     * Recomputed from fpid on every read, so it is only meaningful once fpid has been assigned.
     */
    val providerAuthority: String
        get() = FManifest.getProxyAuthorities(fpid)

    var fActivityThread: IFActivityThread? = null

    var appThread: IInterface? = null

    var uid: Int = 0
    var pid: Int = 0

    var fuid: Int = 0
    var fpid: Int = 0
    var callingFUid = 0
    var userId = 0

    var initLock: ConditionVariable = ConditionVariable()

    /**
     * Reads the fields in the exact order writeToParcel writes them. The !! makes a missing info
     * or processName throw instead of yielding a half-built record.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ApplicationInfo::class.java.classLoader)!!, parcel.readString()!!
    ) {
        uid = parcel.readInt()
        pid = parcel.readInt()
        fuid = parcel.readInt()
        fpid = parcel.readInt()
        callingFUid = parcel.readInt()
        userId = parcel.readInt()
    }

    fun getClientConfig(): AppConfig {
        return AppConfig().apply {
            packageName = this@ProcessRecord.info.packageName
            processName = this@ProcessRecord.processName
            fpid = this@ProcessRecord.fpid
            fuid = this@ProcessRecord.fuid
            uid = this@ProcessRecord.uid
            callingFUid = this@ProcessRecord.callingFUid
            userId = this@ProcessRecord.userId

            // The token is this record itself, so a holder of the config can hand back a binder
            // that identifies this process.
            token = this@ProcessRecord
        }
    }

    fun kill() {
        // Ask the client thread to exit on its own before killing the process
        if (FSystemConfig.killPackageAndRemoveTask) {
            // Any failure here is swallowed silently, for example a client that is already gone.
            // The pid kill below still runs either way.
            runCatching {
                fActivityThread?.scheduleExit(1)
            }
        }
        // pid stays 0 until it is set, so a record that never got a process skips the kill.
        if (pid > 0) {
            runCatching {
                Process.killProcess(pid)
            }.onFailure { it.printStackTrace() }
        }
    }

    override fun toString(): String {
        return "ProcessRecord(info=$info, processName='$processName', fActivityThread=$fActivityThread, appThread=$appThread, uid=$uid, pid=$pid, fuid=$fuid, fpid=$fpid, callingFUid=$callingFUid, userId=$userId, initLock=$initLock)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must stay in step with the Parcel constructor, or every later field is read
     * into the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(info, flags)
        parcel.writeString(processName)
        parcel.writeInt(uid)
        parcel.writeInt(pid)
        parcel.writeInt(fuid)
        parcel.writeInt(fpid)
        parcel.writeInt(callingFUid)
        parcel.writeInt(userId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProcessRecord> = object : Parcelable.Creator<ProcessRecord> {
            override fun createFromParcel(parcel: Parcel): ProcessRecord {
                return ProcessRecord(parcel)
            }

            override fun newArray(size: Int): Array<ProcessRecord?> {
                return arrayOfNulls(size)
            }
        }
    }
}
