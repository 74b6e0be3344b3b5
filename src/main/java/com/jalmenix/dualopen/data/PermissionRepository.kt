package com.jalmenix.dualopen.data

import android.content.pm.PackageManager
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.data.bean.box.BoxPermissionBean
import com.jalmenix.dualopen.util.ContextHolder
import com.zenvolix.lib.FCore
import unnamed.PermissionManagerHolder

/**
 * 应用权限: the permissions a box app requests, with their status in the engine's permission
 * service for that app and user.
 */
object PermissionRepository {

    /**
     * The app and its requested permissions; null when the app is not installed for the user.
     */
    fun getPermissionInfo(userID: Int, pkg: String): Pair<BoxAppBean, List<BoxPermissionBean>>? {
        // A null PackageInfo means the app is not installed for this user.
        val info = FCore.get().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS, userID) ?: return null
        val pm = ContextHolder.instance.context.packageManager
        val app = BoxAppBean(userID, pkg, info.applicationInfo.loadLabel(pm).toString(), info.applicationInfo.loadIcon(pm))
        // requestedPermissions is null for an app that requests none, which gives an empty list.
        val list = info.requestedPermissions.orEmpty().map { permission ->
            // A permission that only the box app defines is unknown to the device.
            val permissionInfo = try {
                pm.getPermissionInfo(permission, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            // The label falls back to the last segment of the name, so "android.permission.CAMERA"
            // gives "CAMERA". A missing or zero icon falls back to ic_secure.
            BoxPermissionBean(
                permissionInfo?.loadLabel(pm)?.toString() ?: permission.substringAfterLast('.'),
                permission,
                permissionInfo?.icon?.takeIf { it != 0 } ?: android.R.drawable.ic_secure,
                PermissionManagerHolder.get().checkPermission(userID, pkg, permission)
            )
        }
        return app to list
    }

    /**
     * The action is the id of the menu item picked: grant or revoke.
     */
    fun setPermission(userID: Int, pkg: String, permission: String, action: Int) {
        // Any other action id does nothing.
        when (action) {
            R.id.permission_grant -> PermissionManagerHolder.get().setPermission(userID, pkg, permission, true)
            R.id.permission_revoke -> PermissionManagerHolder.get().setPermission(userID, pkg, permission, false)
        }
    }
}
