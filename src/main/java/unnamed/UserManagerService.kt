/*
 * Keeps the users table keyed by id and saves it as a parcelled typed list in the user list file.
 * systemReady reloads that list. getInstance returns an in-process service on the server, and
 * elsewhere a binder looked up by name, cached while it answers ping. Reads take the users
 * monitor. Changes that also save or delete data take usersLock first, then users. The table
 * starts empty until systemReady loads it.
 */
package unnamed

import android.os.Parcel
import androidx.core.util.AtomicFile
import com.zenvolix.lib.FCore
import com.zenvolix.lib.abs.ISystemService
import com.zenvolix.lib.common.user.FUserInfo
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

class UserManagerService : IUserManager.Stub(), ISystemService {

    companion object {
        @JvmField
        var managerProxy: IUserManager? = null

        @JvmStatic
        fun getInstance(): IUserManager {
            // reuse the cached proxy while its binder is alive
            val proxy = managerProxy
            // A proxy whose remote side has died fails pingBinder, so a fresh one is looked up.
            if (null != proxy && proxy.asBinder().pingBinder()) {
                return proxy
            }
            managerProxy = if (FCore.isServer) {
                UserManagerService()
            } else {
                val b = FCore.get().getService("user_manager")
                b?.let {
                    // A same-process interface is used directly, and a Proxy wrapper is built
                    // only when the binder is remote.
                    it.queryLocalInterface("com.zenvolix.lib.system.server.user.IFUserManagerService") as? IUserManager
                        ?: IUserManager.Stub.Proxy(it)
                }
            }

            // The looked-up proxy is returned as it is; a missing one throws here.
            return managerProxy!!
        }
    }

    /**
     * Code here takes usersLock before users and never the other way round, which keeps the two
     * monitors nested in one order.
     */
    private val usersLock = Object() // lock for modify
    private val users = HashMap<Int, FUserInfo>()


    /**
     * Returns a copy, so callers can iterate without holding the lock.
     */
    override fun getAllUsers(): List<FUserInfo> {
        synchronized(users) {
            return ArrayList(users.values)
        }
    }

    override fun removeUser(id: Int) {
        synchronized(usersLock) {
            synchronized(users) {
                // An id that is not in the table still triggers a save and the folder deletions.
                ISystemServiceManagerService.get().removeUserId(id)
                users.remove(id)
                saveUsers()

                // get user data folder
                val dataDir: File =
                    File(
                        AppDirectories.userDataDirectory,
                        String.format(Locale.CHINA, "data/user/%d", id)
                    )
                // For id 3 the path is "data/user/3" under the user data directory. The fixed
                // locale keeps the number formatting independent of the device locale.
                AcceptAllFilter.delete(dataDir)
                // get user storage folder
                val storageDir = AppDirectories.getUserStorageDir(id)
                AcceptAllFilter.delete(storageDir)
            }
        }
    }

    override fun getRealUsers(): List<FUserInfo> {
        val users = ArrayList<FUserInfo>()
        synchronized(this.users) {
            for (info in this.users.values) {
                // Negative ids are left out, including -1, which exists reports as present.
                if (0 <= info.id) {
                    users.add(info)
                }
            }
        }
        return users
    }

    override fun exists(userId: Int): Boolean {
        // -1 always counts as present even though it is never inserted. getOrCreateUser(-1)
        // therefore returns whatever is stored under -1, possibly null, instead of creating an
        // entry.
        if (-1 == userId) return true
        synchronized(users) {
            return users[userId] != null
        }
    }

    override fun getOrCreateUser(userId: Int): FUserInfo? {
        synchronized(usersLock) {
            return if (exists(userId)) {
                synchronized(usersLock) { users[userId] }
            } else {
                FUserInfo().apply {
                    id = userId
                    // A new user starts enabled and is saved right away.
                    status = UserStatus.ENABLE
                    synchronized(users) {
                        users[userId] = this
                        saveUsers()
                    }
                }
            }
        }
    }

    /**
     * Callers must hold the users monitor, because the values are read here without locking.
     * AtomicFile keeps the previous file when a write fails.
     */
    private fun saveUsers() {
        val data = Parcel.obtain()
        val atomicFile = AtomicFile(AppDirectories.getUserListFile())
        try {
            data.writeTypedList(ArrayList(users.values))
            var stream: FileOutputStream? = null
            try {
                stream = atomicFile.startWrite()
                stream.write(data.marshall())
                atomicFile.finishWrite(stream)

            } catch (e: IOException) {
                e.printStackTrace()
                atomicFile.failWrite(stream)
            } finally {
                IoUtils.closeQuietly(stream)
            }
        } finally {
            // The parcel is recycled on every path, including a failed write.
            data.recycle()
        }
    }

    override fun systemReady() {
        synchronized(usersLock) {
            val data = Parcel.obtain()
            var fs: FileInputStream? = null
            try {
                val userListFile = AppDirectories.getUserListFile()
                // With no saved file, the table stays as it is.
                if (!userListFile.exists()) {
                    return
                }
                fs = FileInputStream(userListFile)

                val baos = ByteArrayOutputStream()
                val b = ByteArray(100)
                var len: Int
                // Reads in 100-byte chunks until read returns -1, or 0.
                while (fs.read(b, 0, 100).also { len = it } > 0) {
                    baos.write(b, 0, len)
                }

                val bytes = baos.toByteArray()
                data.unmarshall(bytes, 0, bytes.size)
                // unmarshall leaves the position at the end, so it is rewound before reading.
                data.setDataPosition(0)

                // A null list returns early, and the finally block still recycles and closes.
                val loadUsers = data.createTypedArrayList(FUserInfo.CREATOR) ?: return
                synchronized(users) {
                    users.clear()
                    for (user in loadUsers) {
                        // If saved ids repeat, the later entry overwrites the earlier one.
                        users[user.id] = user
                    }
                }
            } catch (e: Exception) {
                // Any failure before the list is built leaves the table unchanged, because clear
                // runs only after a successful read.
                e.printStackTrace()
            } finally {
                data.recycle()
                IoUtils.closeQuietly(fs)
            }
        }

    }

    /**
     * Loading happens in systemReady, so nothing is done here.
     */
    override fun systemStarted() {
    }
}
