package com.jalmenix.dualopen.app

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds; background work (IO, filters) posts back to it. */
fun until(done: () -> Boolean) {
    // Up to 1000 rounds of 10 ms, about 10 s, before giving up.
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The pause lets background threads finish and post back before the next idle.
        Thread.sleep(10)
    }
    throw AssertionError("the screen never got there")
}

/** The rows a person sees, after a layout pass. */
fun RecyclerView.rows(): List<View> {
    // A fixed 1080x1920 screen; without measure and layout the RecyclerView has no children.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    // Only laid-out children, so rows below the 1920 height are not returned.
    return (0 until childCount).map { getChildAt(it) }
}

/** The host's data: a launchable app on the device, requesting the camera. */
fun devicePackage(pkg: String, label: String) {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        requestedPermissions = arrayOf(android.Manifest.permission.CAMERA)
    })
    val main = ComponentName(pkg, "$pkg.Main")
    pm.addActivityIfNotPresent(main)
    // The MAIN/LAUNCHER filter makes the app show as launchable.
    pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}
