package com.jalmenix.dualopen.app.ui.info

import android.content.Intent
import android.content.pm.PackageManager
import android.view.MenuItem
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.config.BoxComponentConfig
import com.jalmenix.dualopen.app.devicePackage
import com.jalmenix.dualopen.app.rows
import com.jalmenix.dualopen.app.ui.info.component.AppComponentFragment
import com.jalmenix.dualopen.app.ui.info.feature.FeatureFragment
import com.jalmenix.dualopen.app.ui.info.permission.AppPermissionFragment
import com.jalmenix.dualopen.app.ui.setting.PreferenceFragment
import com.jalmenix.dualopen.app.until
import com.zenvolix.lib.FCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.PermissionManagerHolder

/** The settings page of a box app, from its info screen: components, permissions and features. */
@RunWith(RobolectricTestRunner::class)
class AppSettingsPageTest {
    private val pkg = "com.example.notes"
    private lateinit var screen: ActivityController<AppInfoActivity>
    private val info get() = screen.get()

    @Before
    fun openInfo() {
        // The app must be on the device before the box can install it for user 0.
        devicePackage(pkg, "Notes")
        assertTrue(FCore.get().installPackageAsUser(pkg, 0).isSuccess)
        val intent = Intent(RuntimeEnvironment.getApplication(), AppInfoActivity::class.java)
            .putExtra("userID", 0).putExtra(AppInfoActivity.PKG_KEY, pkg)
        screen = Robolectric.buildActivity(AppInfoActivity::class.java, intent).setup()
    }

    /**
     * Runs on IO because the config calls reach the database.
     */
    @After
    fun leaveBoxAsFound() = runBlocking(Dispatchers.IO) {
        FCore.get().uninstallPackageAsUser(pkg, 0)
        // Named rules are removed one by one, nameless ones by their rule type.
        BoxComponentConfig.getRules(pkg, 0).forEach { r -> // rules outlive the test in the open database
            r.name?.let { BoxComponentConfig.removeComponentRule(pkg, 0, it, r.ruleType) } ?: BoxComponentConfig.removeComponentTypeRule(pkg, 0, r.ruleType)
        }
    }

    /**
     * Walks child fragment managers too, since the pages sit inside nested fragments.
     */
    private fun all(f: List<Fragment> = info.supportFragmentManager.fragments): List<Fragment> =
        f.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    private inline fun <reified T : Fragment> find() = all().filterIsInstance<T>().firstOrNull()

    /** Taps an entry of a settings list once it is shown, and returns the page it opens. */
    private inline fun <reified T : Fragment> tap(title: Int, crossinline page: () -> PreferenceFragment?): T {
        var entry: Preference? = null
        // The entry may appear only after the page loads, so it is polled.
        until { entry = page()?.findPreference(info.getString(title)); entry != null }
        entry!!.performClick()
        var opened: T? = null
        // Waits until the new page is on screen, not just attached.
        until { opened = find<T>(); opened?.view?.isShown == true }
        return opened!!
    }

    private fun Fragment.list() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun aRotatedInfoScreenShowsOneInfoPage() {
        until { find<AppInfoPreferenceFragment>()?.view?.isShown == true }
        // Recreating restores the fragments; the check below fails if a second info page is added
        // on top.
        screen.recreate()
        until { find<AppInfoPreferenceFragment>()?.view?.isShown == true }
        assertEquals(1, all().filterIsInstance<AppInfoFragment>().size)
    }

    @Test
    fun disablingAnActivityStoresItsRule() {
        val page = tap<AppComponentFragment>(R.string.package_manger) { find<AppInfoPreferenceFragment>() }
        var switch: CompoundButton? = null
        until { switch = page.list().rows().firstOrNull()?.findViewById(R.id.enable); switch != null }
        assertTrue(switch!!.isChecked)
        switch!!.performClick()
        // The stored rule names the Main activity that devicePackage registered.
        until { runBlocking(Dispatchers.IO) { BoxComponentConfig.getComponentRuleNames(pkg, 0, 97) } == listOf("$pkg.Main") }
        // The switch follows the stored rule.
        assertTrue(!switch!!.isChecked)
    }

    @Test
    fun revokingAndGrantingThePermissionFromItsMenu() {
        val page = tap<AppPermissionFragment>(R.string.permission_manager) { find<AppInfoPreferenceFragment>() }
        val camera = android.Manifest.permission.CAMERA
        for ((action, status, header) in listOf(
            Triple(R.id.permission_revoke, PackageManager.PERMISSION_DENIED, R.string.permission_denied),
            Triple(R.id.permission_grant, PackageManager.PERMISSION_GRANTED, R.string.permission_granted))) {
            var row: android.view.View? = null
            // Rows load in the background, so the CAMERA row is polled for.
            until { row = page.list().rows().firstOrNull { it.findViewById<TextView>(R.id.permissionText)?.text == camera }; row != null }
            row!!.performClick()
            // The row opens a popup menu whose items are found by id, not by position.
            val menu = shadowOf(info.application).latestPopupWindow.contentView as ListView
            val item = (0 until menu.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == action }
            menu.performItemClick(null, item, 0)
            // The first row is the status header, which changes with each action.
            until { page.list().rows().firstOrNull()?.findViewById<TextView>(R.id.nameText)?.text == info.getString(header) }
            // Checked against the permission manager as well as the screen.
            assertEquals(status, PermissionManagerHolder.get().checkPermission(0, pkg, camera))
        }
    }

    @Test
    fun switchingOffTheNetworkStoresFeatureRule205() {
        val page = tap<FeatureFragment>(R.string.feature_setting) { find<AppInfoPreferenceFragment>() }
        // The network entry sits on the feature page itself, so that page is the list searched.
        tap<FeatureFragment>(R.string.setting_disable_network) { page }
        until { runBlocking(Dispatchers.IO) { BoxComponentConfig.getRules(pkg, 0) }.any { it.ruleType == 205 } }
    }
}
