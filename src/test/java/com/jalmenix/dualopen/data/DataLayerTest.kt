package com.jalmenix.dualopen.data

import android.app.Application
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.config.BoxComponentConfig
import com.jalmenix.dualopen.app.config.BoxConfig
import com.jalmenix.dualopen.app.ui.box.BoxAppViewModel
import com.jalmenix.dualopen.app.ui.info.component.ComponentViewModel
import com.jalmenix.dualopen.app.ui.info.feature.FeatureViewModel
import com.jalmenix.dualopen.app.ui.info.permission.PermissionViewModel
import com.jalmenix.dualopen.app.ui.tab.UserSelectViewModel
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.data.state.BoxActionState
import com.jalmenix.dualopen.data.state.BoxAppState
import com.jalmenix.dualopen.data.state.BoxComponentState
import com.jalmenix.dualopen.data.state.BoxConfigRuleState
import com.jalmenix.dualopen.data.state.BoxPermissionState
import com.jalmenix.dualopen.util.ContextHolder
import com.zenvolix.lib.FCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerTest {
    /**
     * A getter, so each use reads the application Robolectric made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // as BoxApplication.attachBaseContext does in the host's process
        FCore.get().init(app, true)
        ContextHolder.initialize(app)
        BoxRepository.initialize()
    }

    private val installed = mutableListOf<String>()

    /** The engine lives on in the test JVM: the box is left as found. */
    @After
    fun tearDown() {
        // Removes only user 0's copies, whatever userId install was given.
        installed.forEach { FCore.get().uninstallPackageAsUser(it, 0) }
    }

    /** A package of the device, with one activity and the camera permission. */
    private fun devicePackage(pkg: String) {
        val info = PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; name = pkg; nonLocalizedLabel = pkg }
            // processName equals the package name, which the process listing test relies on.
            activities = arrayOf(ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; processName = pkg })
            // The single requested permission that the grant and revoke test expects.
            requestedPermissions = arrayOf(android.Manifest.permission.CAMERA)
        }
        shadowOf(app.packageManager).installPackage(info)
    }

    private fun <T> LiveData<T>.await(until: (T) -> Boolean): T {
        // Up to 500 rounds of 10 ms, about 5 s, each draining the main looper first. The failure
        // message carries the last value seen.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value?.takeIf(until)?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no matching state, last $value")
    }

    private fun install(vm: BoxAppViewModel, pkg: String, userId: Int = 0): BoxAppBean {
        devicePackage(pkg)
        installed += pkg
        val bean = BoxAppBean(userId, pkg, pkg, app.getDrawable(R.drawable.ic_empty)!!)
        // Clears the previous Success, so the await below can't return the last install's state at
        // once.
        vm.mutableState.value = null
        vm.addApp(bean)
        vm.state.await { it is BoxActionState.Success }
        return bean
    }

    @Test
    fun boxAppsOfUserZeroAfterInstallingTwo() {
        val vm = BoxAppViewModel()
        install(vm, "com.example.one")
        install(vm, "com.example.two")
        vm.refreshApps(0)
        val state = vm.appState.await { it is BoxAppState.Success } as BoxAppState.Success
        // containsAll, not equality, so packages the engine still holds from elsewhere don't fail
        // this test.
        assertTrue(state.list.map { it.packageName }.containsAll(listOf("com.example.one", "com.example.two")))
        assertTrue(state.list.all { it.userId == 0 })
    }

    @Test
    fun addUserStaysBehindTheSignatureCheckAndDeleteUserRemovesIt() {
        // The build's certificate, which is not the maker's key
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0102"))
        val vm = UserSelectViewModel()
        val before = vm.users.await { true }.map { it.userId }
        vm.addUser()
        // addUser is expected to do nothing. The pause gives its background work time to finish
        // before the list is read again.
        Thread.sleep(200)
        vm.loadUsers()
        assertEquals(before, vm.users.await { true }.map { it.userId })

        // the call behind the check, on its own
        assertEquals(3, FCore.get().createUser(3)!!.id)
        vm.loadUsers()
        vm.users.await { users -> users.any { it.userId == 3 } }
        // Made so that deleteUser's removal of the folder can be checked.
        File(BoxConfig.rootDirectory, BoxConfig.getUserDirectory(3)).mkdirs()

        vm.deleteUser(3)
        vm.state.await { it is BoxActionState.Success }
        vm.users.await { users -> users.none { it.userId == 3 } }
        assertTrue(!File(BoxConfig.rootDirectory, BoxConfig.getUserDirectory(3)).exists())
    }

    @Test
    fun disabledComponentOutlivesARestartAndFeatureRulesFollowTheSwitch() {
        val pkg = "com.example.rules"
        install(BoxAppViewModel(), pkg)
        val components = ComponentViewModel()
        components.applyRule(0, pkg, 97, "$pkg.Main", true)
        components.state.await { it is BoxActionState.Success }
        components.loadComponents(0, pkg, 97)
        val listed = components.componentState.await { it is BoxComponentState.Success } as BoxComponentState.Success
        assertEquals(listOf("$pkg.Main" to true), listed.list.map { it.name to it.enabled })

        // Room refuses queries on the main thread by default, so the DAO reads run on IO.
        runBlocking(Dispatchers.IO) {
            assertEquals(listOf("$pkg.Main"), BoxComponentConfig.getComponentRuleNames(pkg, 0, 97))
            // a second database on the same file, as after a restart of the process
            val file = BoxDatabase.instance.openHelper.writableDatabase.path!!
            val reopened = Room.databaseBuilder(app, BoxDatabase::class.java, file).build()
            assertEquals(listOf("$pkg.Main"), reopened.ruleDao().getRuleNames(pkg, 0, 97))
            // Closed so the second instance doesn't keep the file open after the test.
            reopened.close()
        }

        val features = FeatureViewModel()
        features.updateRule(0, pkg, 205, true)
        features.configRuleState.await { it is BoxConfigRuleState.Updated }
        features.loadRules(0, pkg)
        var rules = features.configRuleState.await { it is BoxConfigRuleState.Success } as BoxConfigRuleState.Success
        // Rule 205 is listed beside 97, the component rule stored above.
        assertEquals(setOf(97, 205), rules.list.map { it.ruleType }.toSet())
        features.updateRule(0, pkg, 205, false)
        features.configRuleState.await { it is BoxConfigRuleState.Updated }
        features.loadRules(0, pkg)
        rules = features.configRuleState.await { it is BoxConfigRuleState.Success } as BoxConfigRuleState.Success
        // Switching 205 off removes it and leaves 97 as it was.
        assertEquals(listOf(97), rules.list.map { it.ruleType })
    }

    @Test
    fun theProcessOfAnActivityIsListed() {
        val pkg = "com.example.process"
        install(BoxAppViewModel(), pkg)
        // The listed name is the package because the activity's processName was set to it.
        assertEquals(listOf(pkg), runBlocking(Dispatchers.IO) { RuleRepository.getComponentList(0, pkg, 112) }.map { it.name })
    }

    @Test
    fun grantAndRevokeAPermission() {
        val pkg = "com.example.camera"
        install(BoxAppViewModel(), pkg)
        val vm = PermissionViewModel()
        val camera = android.Manifest.permission.CAMERA
        vm.updatePermission(0, pkg, camera, R.id.permission_revoke)
        // Each await waits for the single requested permission to reach the expected status.
        vm.readOnlyState.await { s -> s is BoxPermissionState.Success && s.permissions.single().status == PackageManager.PERMISSION_DENIED }
        vm.updatePermission(0, pkg, camera, R.id.permission_grant)
        vm.readOnlyState.await { s -> s is BoxPermissionState.Success && s.permissions.single().status == PackageManager.PERMISSION_GRANTED }
    }

    @Test
    fun exportAndImportAppDataWithTheirErrors() {
        val pkg = "com.example.data"
        val vm = BoxAppViewModel()
        install(vm, pkg)
        val zip = File(app.cacheDir, "backup.zip")
        vm.mutableState.value = null
        vm.exportApp(0, pkg, Uri.fromFile(zip))
        assertEquals(BoxActionState.Success(app.getString(R.string.export_success)), vm.state.await { it !is BoxActionState.Loading })
        assertTrue(zip.length() > 0)
        // importAppData returns null when the import succeeds and a non-null value for a bad file.
        assertEquals(null, BackRepository.importAppData(0, Uri.fromFile(zip)))

        // no app: the engine's message is shown
        vm.mutableState.value = null
        vm.exportApp(0, "com.example.missing", Uri.fromFile(File(app.cacheDir, "missing.zip")))
        assertTrue(vm.state.await { it !is BoxActionState.Loading } is BoxActionState.Fail)
        // a file that is no zip
        val bad = File(app.cacheDir, "bad.zip").apply { writeText("not a zip") }
        assertNotNull(BackRepository.importAppData(0, Uri.fromFile(bad)))
    }

    @Test
    fun launchOfAnAppNotInTheBoxFails() {
        val vm = BoxAppViewModel()
        vm.launchApp(BoxAppBean(0, "com.example.absent", "absent", app.getDrawable(R.drawable.ic_empty)!!))
        // An app not in the box gives the launch_fail message instead of starting anything.
        assertEquals(BoxActionState.Fail(app.getString(R.string.launch_fail)), vm.state.await { it !is BoxActionState.Loading })
    }
}
