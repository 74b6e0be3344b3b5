package com.jalmenix.dualopen.util

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import com.jalmenix.dualopen.data.bean.box.BoxAppBean

/**
 * Desktop shortcuts of box apps.
 */
object ShortcutUtil {
    const val EXTRA_PKG = "pkg"
    const val EXTRA_USER_ID = "userID"

    /**
     * Pins a shortcut that opens this app with the box app's package and user as extras; one
     * shortcut a package and user. Returns false when the launcher does not take pinned shortcuts.
     */
    fun createShortcut(context: Context, appBean: BoxAppBean): Boolean {
        // This is the host's own launch intent. There is no shortcut without one.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return false
        intent.putExtra(EXTRA_PKG, appBean.packageName)
        intent.putExtra(EXTRA_USER_ID, appBean.userId)
        // The id is "<pkg>@<userId>", for example "com.example@1", so each package and user gets
        // one id.
        val info = ShortcutInfoCompat.Builder(context, "${appBean.packageName}@${appBean.userId}")
            .setShortLabel(appBean.appName)
            .setIcon(IconCompat.createWithBitmap(appBean.icon.toBitmap()))
            .setIntent(intent)
            .build()
        // True only means the launcher accepted the request, not that the user pinned the
        // shortcut.
        return ShortcutManagerCompat.requestPinShortcut(context, info, null)
    }
}
