package com.jalmenix.dualopen.app.ui.local

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.devicePackage
import com.jalmenix.dualopen.app.rows
import com.jalmenix.dualopen.app.ui.add.AddAppActivity
import com.jalmenix.dualopen.app.ui.install.BoxInstallActivity
import com.jalmenix.dualopen.app.ui.main.MainActivity
import com.jalmenix.dualopen.app.until
import com.zenvolix.lib.FCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem

/** From the main screen's button to two device apps installed into the box and listed there. */
@RunWith(RobolectricTestRunner::class)
class AddAppsFlowTest {
    private val apps = mapOf("com.example.chat" to "Chat", "com.example.chatlite" to "Chat Lite", "com.example.maps" to "Maps")

    @Before
    fun device() {
        System.setProperty("dualopen.update.host", "http://127.0.0.1:9")
        apps.forEach { (pkg, label) -> devicePackage(pkg, label) }
    }

    @After
    fun leaveBoxAsFound() {
        // The apps were installed into box 1 only.
        apps.keys.forEach { FCore.get().uninstallPackageAsUser(it, 1) }
        // Deletes both boxes the first test creates.
        listOf(0, 1).forEach { FCore.get().deleteUser(it) }
    }

    private fun Activity.next() = shadowOf(this).nextStartedActivity!!

    private fun openLocalApps(box: Int = 0): Pair<ActivityController<MainActivity>, LocalAppActivity> {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        val users = main.findViewById<RecyclerView>(R.id.userRecyclerView)
        // Taps the tab whose item id equals the box number, polling while the tabs load.
        if (box > 0) until { // the box's tab
            users.rows().firstOrNull { users.adapter!!.getItemId(users.getChildAdapterPosition(it)) == box.toLong() }?.performClick() != null
        }
        main.findViewById<View>(R.id.fab).performClick()
        // Each next() takes the activity the previous screen started, which is then built by hand.
        val add = Robolectric.buildActivity(AddAppActivity::class.java, main.next()).setup().get()
        add.findViewById<View>(R.id.allapps).performClick()
        val local = Robolectric.buildActivity(LocalAppActivity::class.java, add.next()).setup().get()
        // All three device apps from device().
        until { local.list.adapter!!.itemCount == 3 }
        return screen to local
    }

    private val LocalAppActivity.list get() = findViewById<RecyclerView>(R.id.recyclerView)

    private fun LocalAppActivity.search(text: String, rows: Int) {
        // Opens the search from the menu, then types into the search view's first child.
        onOptionsItemSelected(RoboMenuItem(R.id.local_search))
        (findViewById<ViewGroup>(R.id.searchView).getChildAt(0) as EditText).setText(text)
        until { list.adapter!!.itemCount == rows }
    }

    @Test
    fun twoAppsFoundBySearchAndSelectedAreInstalledIntoTheShownBoxAndListedThere() {
        listOf(0, 1).forEach { FCore.get().createUser(it) } // two boxes, made behind the signature check
        val (screen, local) = openLocalApps(1)
        // Each box's tab shows its short name, and the tapped one alone is selected.
        val tabs = screen.get().findViewById<RecyclerView>(R.id.userRecyclerView).rows()
        assertEquals(mapOf("0" to false, "1" to true),
            tabs.associate { it.findViewById<TextView>(R.id.userNameText).text.toString() to it.isSelected })
        local.findViewById<View>(R.id.fab).performClick() // selection mode
        // "chat" matches Chat and Chat Lite, not Maps.
        local.search("chat", 2)
        local.list.rows().forEach { it.performClick() }
        // The title counts the picks: 2.
        assertEquals(local.getString(R.string.select_num, 2), local.toolbar.title)
        local.findViewById<View>(R.id.fab).performClick()

        val started = shadowOf(local).nextStartedActivityForResult
        // The install targets the box whose tab was tapped, 1.
        assertEquals(1, started.intent.getIntExtra("userID", -1))
        val install = Robolectric.buildActivity(BoxInstallActivity::class.java, started.intent).setup().get()
        val done = install.findViewById<View>(R.id.doneButton)
        until { done.visibility == View.VISIBLE }
        // One success line per app, in selection order, joined by newlines.
        assertEquals(listOf("com.example.chat", "com.example.chatlite").joinToString("\n") {
            install.getString(R.string.install_success, it, "")
        }, install.findViewById<TextView>(R.id.resultText).text.toString())
        done.performClick()
        val result = shadowOf(install)
        // The install result is handed back by hand, since Robolectric does not deliver it.
        shadowOf(local).receiveResult(started.intent, result.resultCode, result.resultIntent)
        assertTrue(local.isFinishing)

        // Back on the main screen, the box's list shows both apps.
        val list = screen.pause().resume().get().findViewById<RecyclerView>(R.id.recyclerView)
        // Polled, since the list reloads after resume.
        until { list.adapter!!.itemCount >= 2 }
        val names = list.rows().map { it.findViewById<TextView>(R.id.app_name).text.toString() }
        // Sorted, as row order is not asserted.
        assertEquals(listOf("Chat", "Chat Lite"), names.sorted())
    }

    @Test
    fun backFromSelectionModeShowsTheFabAgain() {
        val local = openLocalApps().second
        val fab = local.findViewById<View>(R.id.fab)
        fab.performClick() // selection mode
        local.list.rows().forEach { it.performClick() } // all three picked
        local.onBackPressed() // three deselections count down to 0
        // The fab comes back only once the selection count reaches 0.
        assertEquals(View.VISIBLE, fab.visibility)
    }

    @Test
    fun aSearchWithNoMatchShowsNoRowsAndBackBringsThemAllBack() {
        val (_, local) = openLocalApps()
        local.search("weather", 0)
        // With a search shown, back clears it instead of leaving the screen.
        local.onBackPressed()
        until { local.list.adapter!!.itemCount == 3 }
        assertTrue(!local.isFinishing)
    }
}
