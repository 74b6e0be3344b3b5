/*
 * Parcelable wrapper around a single user id, read from and written to a Parcel as one int.
 * Equality, hashing and the string form all use only that id. CREATOR lets Parcel rebuild
 * instances through the parcel constructor.
 */
package com.zenvolix.lib.system.server.user

import android.os.Parcel
import android.os.Parcelable

class FUserHandle(`in`: Parcel) : Parcelable {
    val userId: Int

    init {
        userId = `in`.readInt()
    }

    override fun equals(other: Any?): Boolean {
        return try {
            if (other != null) {
                // A non-FUserHandle argument makes this cast throw ClassCastException, which is
                // caught and reported as not equal.
                val that = other as FUserHandle
                userId == that.userId
            } else {
                false
            }
        } catch (e: ClassCastException) {
            false
        }
    }

    override fun hashCode(): Int {
        return userId
    }

    override fun toString(): String {
        return "UserHandle{$userId}"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(userId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FUserHandle> = object : Parcelable.Creator<FUserHandle> {
            override fun createFromParcel(`in`: Parcel): FUserHandle {
                return FUserHandle(`in`)
            }

            override fun newArray(size: Int): Array<FUserHandle?> {
                return arrayOfNulls(size)
            }
        }
    }
}
