package com.jalmenix.dualopen.app.ui.welcome

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    /** The main screen's update check goes to a closed port on this machine. */
    @Before
    fun updateHost() {
        // Set before each test, since both open MainActivity and its check must not reach a real
        // host.
        System.setProperty("dualopen.update.host", "http://127.0.0.1:9")
    }

    private fun openMain(intent: android.content.Intent): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Runs the work MainActivity posts while starting, before its views are checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The shown fab is taken as proof that the main screen came up.
        assertTrue(main.findViewById<android.view.View>(R.id.fab).isShown)
        return main
    }

    /** zh_CN: the privacy dialog first; agreeing stores the consent and opens the main screen. */
    @Test
    @Config(qualifiers = "zh-rCN")
    fun chineseLocaleAgreesToPrivacyThenMain() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Nothing starts until the dialog is answered.
        assertNull(shadowOf(welcome).nextStartedActivity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_ok).performClick()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("localstore", Context.MODE_PRIVATE)
        // Agreement is stored as 1 under "showprivacydialog" in "localstore". The default 0 means
        // no consent.
        assertEquals(1, prefs.getInt("showprivacydialog", 0))
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        openMain(next)
    }

    /** Any other locale goes straight to the main screen, and the welcome screen closes. */
    @Test
    @Config(qualifiers = "en-rUS")
    fun otherLocaleGoesStraightToMain() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // No dialog at all outside zh_CN.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // The welcome screen finishes in the same step that starts MainActivity.
        assertTrue(welcome.isFinishing)
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        openMain(next)
    }
}
