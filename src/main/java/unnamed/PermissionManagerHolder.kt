package unnamed

import android.content.pm.PackageManager
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import com.zenvolix.lib.abs.ISystemService

/** The permission manager of the box: "permission_manager". */
object PermissionManagerHolder {
    /**
     * Created on the first get and shared by the whole process.
     */
    private val impl by lazy { FPermissionManagerService() }

    @JvmStatic
    fun get(): FPermissionManagerService = impl
}

/**
 * The runtime permissions of box apps, per user and package: a permission the app requests is
 * granted until it is revoked here.
 */
class FPermissionManagerService : Binder(), IInterface, ISystemService {
    /**
     * Only revocations are stored, in memory, keyed "<user>/<package>". A missing entry means
     * nothing is revoked.
     */
    private val revoked = HashMap<String, MutableSet<String>>()

    init {
        attachInterface(this, "com.zenvolix.lib.system.server.pm.IFPermissionManagerService")
    }

    override fun asBinder(): IBinder = this

    fun checkPermission(userId: Int, packageName: String?, permission: String): Int {
        val requested = FServiceHolder.get().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS, userId)
            ?.requestedPermissions ?: return PackageManager.PERMISSION_DENIED
        // A permission is granted only when the app requests it and it has not been revoked.
        return if (permission in requested && !isRevoked(userId, packageName, permission)) {
            PackageManager.PERMISSION_GRANTED
        } else {
            PackageManager.PERMISSION_DENIED
        }
    }

    fun setPermission(userId: Int, packageName: String?, permission: String, granted: Boolean) {
        synchronized(revoked) {
            val set = revoked.getOrPut("$userId/$packageName") { HashSet() }
            // Granting only removes a revocation; a permission the app never requested stays
            // denied.
            if (granted) set.remove(permission) else set.add(permission)
        }
    }

    private fun isRevoked(userId: Int, packageName: String?, permission: String) =
        synchronized(revoked) { revoked["$userId/$packageName"]?.contains(permission) == true }

    override fun systemReady() {}
}
