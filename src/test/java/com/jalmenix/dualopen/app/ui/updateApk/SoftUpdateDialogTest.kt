package com.jalmenix.dualopen.app.ui.updateApk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.jalmenix.dualopen.AppContextProvider
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttpserver.download.DownloadManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import updateserver.UpdateServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SoftUpdateDialogTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val apk = File("stubs/updateserver/apprun.apk")
    private var server: HttpServer? = null

    @Before
    fun setUp() {
        AppContextProvider.attach(app)
        // The static state outlives a single test. Zero makes each test start with no earlier
        // check on record.
        SoftUpdateDialog.lastCheckTime = 0
        SoftUpdateDialog.currentVersionCode = 1
    }

    @After
    fun tearDown() {
        server?.stop(0)
        System.clearProperty("dualopen.update.host")
    }

    /** Starts the stand-in offering version [ver] (qzgx 1) and points the app at it. */
    private fun startServer(ver: Int): String {
        // The config names the APK relative to the temporary folder, so it is copied next to it.
        apk.copyTo(File(folder.root, "apprun.apk"))
        val config = folder.newFile("update.properties")
        // ver is compared with currentVersionCode, and vers is the shown name: ver 2 gives "1.2",
        // the text checked below.
        config.writeText("ver=$ver\nvers=1.$ver\nqzgx=1\napk=apprun.apk\n")
        // Port 0 lets the system pick a free port, which address.port reads back.
        server = UpdateServer.start(config, 0)
        val host = "http://127.0.0.1:" + server!!.address.port
        System.setProperty("dualopen.update.host", host)
        return host
    }

    /** Runs the main looper until [done] holds, giving OkHttp's threads real time to answer. */
    private fun waitFor(done: () -> Boolean) {
        // Overall limit of 10 s. Each round sleeps 20 ms of real time and moves the paused main
        // looper 500 ms forward.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    /**
     * The check is done when OkHttp's dispatcher has no running or queued call. Three more seconds
     * of looper time then let its posted callbacks run.
     */
    private fun checkAnswered() = waitFor {
        HttpUtils.client.dispatcher.runningCallsCount() == 0 && HttpUtils.client.dispatcher.queuedCallsCount() == 0
    }.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) }

    private fun tap(view: android.view.View) {
        val now = SystemClock.uptimeMillis()
        // Only an ACTION_UP is sent, handed straight to the view rather than dispatched.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test
    fun newerVersionIsOfferedDownloadedWithProgressAndRefusedBySignature() {
        val host = startServer(2)
        // The check is started from a screen: the offer is started from that activity.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        SoftUpdateDialog.checkForUpdate(screen)
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val offer = shadowOf(screen).nextStartedActivity
        assertEquals(SoftUpdateDialog::class.java.name, offer.component!!.className)
        assertEquals(2, offer.getIntExtra("jsonverCode", 0))

        val dialog = Robolectric.buildActivity(SoftUpdateDialog::class.java, Intent(offer)).setup().get()
        assertEquals("New version: 1.2", dialog.findViewById<TextView>(R.id.app_update_version_name)!!.text.toString())
        assertEquals(0, dialog.progressButton.progress)

        tap(dialog.progressButton)
        // Downloads are keyed by URL: the host plus the config's apk name.
        val info = DownloadManager.getInstance().getDownloadInfo("$host/apprun.apk")
        waitFor { info.state == DownloadManager.FINISH }
        // Runs the progress updates posted to the main thread before the button is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(100, dialog.progressButton.progress)
        assertEquals("100%", dialog.progressButton.text)
        val file = File(info.targetFolder, info.fileName)
        assertArrayEquals(apk.readBytes(), file.readBytes())
        // The stand-in's APK is not signed with the app's key: no installer is started.
        assertFalse(dialog.isApkValid(file))
        assertNull(shadowOf(dialog).nextStartedActivity)
    }

    @Test
    fun equalVersionOffersNothing() {
        startServer(2)
        // Same code as the server's ver, so no offer may be started.
        SoftUpdateDialog.currentVersionCode = 2
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        SoftUpdateDialog.checkForUpdate(screen)
        checkAnswered()
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun serverDownShortensTheWaitAndFailsTheDownload() {
        val host = startServer(2)
        // The host still points at the stopped server's port, so both the check and the download
        // fail.
        server!!.stop(0)
        server = null
        // In seconds, as lastCheckTime is. The range below allows one second between this read and
        // the check's own.
        val now = System.currentTimeMillis() / 1000
        SoftUpdateDialog.checkForUpdate(app)
        checkAnswered()
        // The failed check moves the last check time back, so the next check comes sooner.
        assertTrue(SoftUpdateDialog.lastCheckTime in now - 1700..now - 1699)
        assertNull(shadowOf(app).nextStartedActivity)

        // The extras an offer intent carries, given directly since the check offers nothing here.
        val intent = Intent(app, SoftUpdateDialog::class.java).putExtra("version", "1.2").putExtra("jsonverCode", 2)
        val dialog = Robolectric.buildActivity(SoftUpdateDialog::class.java, intent).setup().get()
        tap(dialog.progressButton)
        val info = DownloadManager.getInstance().getDownloadInfo("$host/apprun.apk")
        waitFor { info.state == DownloadManager.ERROR }
        shadowOf(Looper.getMainLooper()).idle()
        // After an error the button goes back to 0 progress and the update_now label.
        assertEquals(0, dialog.progressButton.progress)
        assertEquals(app.getString(R.string.update_now), dialog.progressButton.text)
        assertNull(shadowOf(dialog).nextStartedActivity)
    }
}
