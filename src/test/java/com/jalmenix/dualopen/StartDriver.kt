package com.jalmenix.dualopen

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): the host's part only. Robolectric starts the application from the
 * real manifest and resources; this launches the launcher activity as Android would, runs the main
 * looper, follows the activities the app starts, prints the texts on screen and saves a screenshot
 * under target/. The main screen's update check goes to the update server stand-in in stubs/ on
 * 127.0.0.1. Run with `mvn test -Dtest=StartDriver`; -Dlocale=zh-CN shows the privacy dialog.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartDriver {

    @Test
    fun start() {
        System.getProperty("locale")?.let { java.util.Locale.setDefault(java.util.Locale.forLanguageTag(it)) }
        // Port 0 lets the system pick a free port, read back on the next line.
        val server = updateserver.UpdateServer.start(File("stubs/updateserver/update.properties"), 0)
        // Set before the app starts, so the main screen's update check goes to this host.
        System.setProperty("dualopen.update.host", "http://127.0.0.1:" + server.address.port)
        val app = RuntimeEnvironment.getApplication()
        // The host's data: one app on the "device" that the box can install from.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.notes"
            applicationInfo = android.content.pm.ApplicationInfo().apply {
                packageName = "com.example.notes"
                // The app's own code path stands as the package's apk, so an install into the box
                // has a real file to read.
                sourceDir = app.packageCodePath
            }
        })
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        // Follows each started activity until none starts another; the last one built is the
        // screen shown.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("== " + type.name)
            // An activity may be started from the activity or from the application context, so
            // both are checked.
            intent = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        }
        // A showing dialog covers the activity, so its window is printed and captured instead.
        val shown = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val root = shown?.window?.decorView ?: activity!!.window.decorView
        printTexts(root)
        // At least 1 by 1, since a view never laid out has size 0 and createBitmap rejects a zero
        // size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: " + file.absolutePath)
        server.stop(0)
    }

    private fun printTexts(view: View) {
        // Hidden and gone subtrees are skipped, so only what is on screen is printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
