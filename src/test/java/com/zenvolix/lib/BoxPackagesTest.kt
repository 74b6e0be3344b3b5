package com.zenvolix.lib

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.Looper
import com.zenvolix.lib.client.proxy.record.ProxyBroadcastRecord
import com.zenvolix.lib.client.proxy.record.ProxyPendingRecord
import com.zenvolix.lib.common.am.ReceiverData
import com.zenvolix.lib.client.proxy.record.ProxyActivityRecord
import com.zenvolix.lib.client.proxy.FManifest
import com.zenvolix.lib.client.proxy.ProxyPendingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.app.IServiceConnection
import unnamed.ActivityManagerHolder
import unnamed.AppDirectories
import unnamed.ServiceRegistry
import unnamed.FPackageManagerService
import unnamed.IFActivityThread
import unnamed.PackageDirs
import unnamed.ProcessManagerService
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BoxPackagesTest {
    private lateinit var app: Application
    /**
     * Read through FCore.get() on each use rather than held.
     */
    private val core get() = FCore.get()

    @Before
    fun boot() {
        app = RuntimeEnvironment.getApplication()
        // Every test boots the engine first. Its "package_manager" service must be registered
        // before any call.
        core.init(app, true)
        assertNotNull(core.getService("package_manager"))
    }

    private fun tinyApk(): File = tinyApk(app)

    private fun putDevicePackage(packageName: String) {
        val main = ComponentName(packageName, "$packageName.Home")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
        })
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        })
    }

    @Test
    fun installedAppsAreListedStartedClearedExportedAndUninstalled() {
        val tiny = "com.example.tiny"
        val device = "com.example.device"
        putDevicePackage(device)
        // One install from an APK file, one from a device package by name.
        assertTrue(core.installPackageAsUser(tinyApk(), 0).isSuccess)
        assertTrue(core.installPackageAsUser(device, 0).isSuccess)

        assertEquals(setOf(tiny, device), core.getInstalledPackages(0, 0).map { it.packageName }.toSet())
        // Nothing was installed for user 1, so its list stays empty.
        assertTrue(core.getInstalledApplications(0, 1).isEmpty())
        assertTrue(core.users.any { it.id == 0 })
        // what is installed is saved under the engine's data folder and read back at boot
        assertTrue(FPackageManagerService().apply { systemReady() }.isAppInstalled(tiny, 0))

        val info = core.getPackageInfo(tiny, PackageManager.GET_ACTIVITIES, 0)!!
        assertEquals(setOf("$tiny.Main", "$tiny.Settings"), info.activities!!.map { it.name }.toSet())
        // Only GET_ACTIVITIES was asked for, so services stay null. GET_SERVICES below returns
        // Sync.
        assertNull(info.services)
        // The data folder is the engine's private folder for this package and user, not the
        // device's.
        assertEquals(AppDirectories.privateDir(tiny, 0).absolutePath, info.applicationInfo!!.dataDir)
        assertEquals("$tiny.Sync", core.getPackageInfo(tiny, PackageManager.GET_SERVICES, 0)!!.services!!.single().name)

        // clear
        val prefs = File(AppDirectories.privateDir(tiny, 0), "shared_prefs/a.xml")
        prefs.parentFile!!.mkdirs()
        prefs.writeText("one")
        core.clearPackage(tiny, 0)
        assertFalse(prefs.exists())

        // export and import
        prefs.parentFile!!.mkdirs()
        prefs.writeText("two")
        val zip = File(app.cacheDir, "tiny.zip")
        assertTrue(core.exportAppData(0, tiny, zip).isSuccess)
        // Entries are stored relative to the private folder, under "private/".
        ZipFile(zip).use { assertNotNull(it.getEntry("private/shared_prefs/a.xml")) }
        prefs.writeText("changed")
        // Importing overwrites "changed" with the exported "two".
        assertTrue(core.importAppData(0, zip).isSuccess)
        assertEquals("two", prefs.readText())

        // launch: the app's process takes slot 0, and the proxy activity of that slot starts,
        // carrying the target's intent
        val slot = Robolectric.buildContentProvider(SlotProvider::class.java)
            .create("${app.packageName}.proxy_content_provider_0").get()
        assertTrue(core.launchApk(tiny, 0))
        val process = ProcessManagerService.instance.getProcessRecords(tiny, 0).single()
        assertEquals(0, process.fpid)
        assertNotNull(process.fActivityThread)
        val started = shadowOf(app).nextStartedActivity
        assertTrue(started.component!!.className.startsWith("com.zenvolix.lib.client.proxy.ProxyActivity\$StandardP0_"))
        val record = ProxyActivityRecord.create(started)
        assertEquals(ComponentName(tiny, "$tiny.Main"), record.mTarget!!.component)
        assertEquals(0, record.mUserId)
        assertTrue(core.launchApk(device, 0))
        assertEquals(ComponentName(device, "$device.Home"), ProxyActivityRecord.create(shadowOf(app).nextStartedActivity).mTarget!!.component)

        core.stopPackage(tiny, 0)
        // Stopping the package sends exit code 1 to its process, once.
        assertEquals(listOf(1), slot.exits)
        assertTrue(ProcessManagerService.instance.getProcessRecords(tiny, 0).isEmpty())

        core.uninstallPackageAsUser(tiny, 0)
        core.uninstallPackageAsUser(device, 0)
        assertFalse(core.isInstalled(tiny, 0))
        assertNull(core.getPackageInfo(tiny, 0, 0))
        // Both the package's data folder and user 0's private folder are removed.
        assertFalse(PackageDirs.getDataDir(tiny).exists())
        assertFalse(AppDirectories.privateDir(tiny, 0).exists())
        // An uninstalled package can't be launched.
        assertFalse(core.launchApk(tiny, 0))
    }

    @Test
    fun servicesOfABoxAppStartAndBindInItsProcess() {
        val tiny = "com.example.tiny"
        assertTrue(core.installPackageAsUser(tinyApk(), 0).isSuccess)
        val slot = Robolectric.buildContentProvider(SlotProvider::class.java)
            .create("${app.packageName}.proxy_content_provider_0").get()
        val am = ActivityManagerHolder.get()
        val sync = Intent().setComponent(ComponentName(tiny, "$tiny.Sync"))
        assertEquals(0, am.startService(sync, null, 0))
        val started = slot.services.poll(5, TimeUnit.SECONDS) as ServiceRegistry.ServiceRecord
        assertEquals(ComponentName(tiny, "$tiny.Sync"), started.componentName)
        // The very intent object given to startService is kept with the record.
        assertSame(sync, started.pendingStarts.values.single().intent)
        // stopService stops the started service in its process, once
        var stops = 0
        // The start reaches the process asynchronously, so stopService is retried up to 250 times
        // at 20 ms (about 5 s) until it answers non-zero. After that the loop makes no more calls.
        for (i in 0 until 250) if (stops == 0) stops = am.stopService(sync, null, 0).also { Thread.sleep(20) }
        assertEquals(1, stops)
        assertSame(started, slot.stopped.poll(5, TimeUnit.SECONDS))
        // A second stop finds nothing started and answers 0.
        assertEquals(0, am.stopService(sync, null, 0))

        // the engine binds a box app's service itself (no intent for the framework), in its process
        val connection = object : IServiceConnection.Stub() {
            override fun connected(name: ComponentName?, service: IBinder?, dead: Boolean) {}
        }
        // Null means the engine took the bind itself. A returned intent is left to the framework.
        assertNull(am.resolveBindIntent(sync, connection, null, 0))
        val bound = slot.services.poll(5, TimeUnit.SECONDS) as ServiceRegistry.ServiceRecord
        assertEquals(listOf(connection), bound.connectionList)
        assertTrue(am.unbindService(connection, 0))
        assertTrue(bound.connectionList.isEmpty())
        // The connection is already gone, so a second unbind answers false.
        assertFalse(am.unbindService(connection, 0))

        // a service outside the box is left to the framework, and none of it starts here
        val outside = Intent().setComponent(ComponentName("com.example.missing", "com.example.missing.S"))
        assertSame(outside, am.resolveBindIntent(outside, connection, null, 0))
        assertEquals(0, am.startService(outside, null, 0))
        // 200 ms with nothing delivered shows the outside service was not started in the slot.
        assertNull(slot.services.poll(200, TimeUnit.MILLISECONDS))
    }

    @Test
    fun broadcastOfABoxAppGoesThroughTheProxyReceiverToItsReceiver() {
        val device = "com.example.device"
        putDevicePackage(device)
        val ping = ComponentName(device, "$device.Ping")
        val pong = ComponentName(device, "$device.Pong")
        for ((receiver, action) in listOf(ping to "PING", pong to "PONG")) {
            shadowOf(app.packageManager).addReceiverIfNotPresent(receiver)
            shadowOf(app.packageManager).addIntentFilterForReceiver(receiver, IntentFilter("$device.$action"))
        }
        assertTrue(core.installPackageAsUser(device, 0).isSuccess)
        val slot = Robolectric.buildContentProvider(SlotProvider::class.java)
            .create("${app.packageName}.proxy_content_provider_0").get()
        val am = ActivityManagerHolder.get()

        // No box receiver matches this action, so no proxy intent is made.
        assertNull(am.getProxyBroadcastIntent(Intent("$device.OTHER"), null, 0))
        val original = Intent("$device.PING").putExtra("n", 7)
        val proxy = am.getProxyBroadcastIntent(original, null, 0)!!
        // The original intent is stored in the proxy so the receiver side can recover it.
        ProxyBroadcastRecord.saveStub(proxy, original, 0)
        app.sendBroadcast(proxy)
        shadowOf(Looper.getMainLooper()).idle()
        val delivered = slot.receivers.poll(5, TimeUnit.SECONDS)!!
        assertEquals(ping.className, delivered.activityInfo!!.name)
        assertEquals(ping, delivered.intent!!.component)
        assertEquals(7, delivered.intent!!.getIntExtra("n", 0))
        assertNotNull(delivered.data)
        // Delivered once, to Ping only; Pong's filter does not match.
        assertNull(slot.receivers.poll(200, TimeUnit.MILLISECONDS))
    }

    @Test
    fun pendingIntentOfABoxAppAnswersItsPackageAndStartsItsTarget() {
        val tiny = "com.example.tiny"
        assertTrue(core.installPackageAsUser(tinyApk(), 0).isSuccess)
        Robolectric.buildContentProvider(SlotProvider::class.java).create("${app.packageName}.proxy_content_provider_0")
        val am = ActivityManagerHolder.get()
        val target = Intent().setComponent(ComponentName(tiny, "$tiny.Settings"))
        val proxy = Intent().also { ProxyPendingRecord.saveStub(it, target, 0) }
        val sender = Binder()
        // Stores package, type, intents, uid 10001 and user 0 under this sender binder.
        am.saveIntentSenderRecord(sender, tiny, ActivityManager.INTENT_SENDER_ACTIVITY, arrayOf(proxy), 10001, 0)
        assertEquals(tiny, am.getPackageForIntentSender(sender, 0))
        assertEquals(10001, am.getUidForIntentSender(sender, 0))
        assertNull(am.getPackageForIntentSender(Binder(), 0))
        // An unknown sender answers null for the package and -1 for the uid.
        assertEquals(-1, am.getUidForIntentSender(Binder(), 0))

        am.sendIntentSender(sender, 0)
        val started = ProxyActivityRecord.create(shadowOf(app).nextStartedActivity)
        assertEquals(target.component, started.mTarget!!.component)
        // the host fires the pending intent at the proxy the hook put in its place
        proxy.setClassName(app, FManifest.getProxyPendingActivity(0))
        Robolectric.buildActivity(ProxyPendingActivity.P0::class.java, proxy).create()
        // Started through the proxy, the same target is reached as with sendIntentSender.
        assertEquals(target.component, ProxyActivityRecord.create(shadowOf(app).nextStartedActivity).mTarget!!.component)
    }

    /** The slot process's side of "_init_": answers with its activity thread. */
    class SlotProvider : ContentProvider() {
        /**
         * Filled by the binder below and read by the tests. The queues let a test wait with a
         * timeout for calls made on other threads.
         */
        val exits = ArrayList<Int>()
        val services = LinkedBlockingQueue<IBinder>()
        val stopped = LinkedBlockingQueue<IBinder>()
        val receivers = LinkedBlockingQueue<ReceiverData>()
        private val thread = object : IFActivityThread.Stub() {
            override fun getApplicationThread(): IBinder = Binder()
            override fun scheduleExit(code: Int) {
                exits += code
            }

            override fun handleServiceRecord(record: IBinder) {
                services += record
            }

            override fun stopServiceRecord(record: IBinder) {
                stopped += record
            }

            override fun scheduleReceiver(data: ReceiverData) {
                receivers += data
            }

            override fun acquireProvider(info: ProviderInfo): IBinder? = null
        }

        /**
         * Only "_init_" is answered, with the activity thread under "_client_".
         */
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? =
            if (method == "_init_") Bundle().apply { putBinder("_client_", thread) } else null

        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun killingAPackageDropsItsProcessesOfAnotherUser() {
        assertTrue(core.installPackageAsUser(tinyApk(), 1).isSuccess)
        Robolectric.buildContentProvider(SlotProvider::class.java).create("${app.packageName}.proxy_content_provider_0")
        assertTrue(core.launchApk("com.example.tiny", 1))
        val pm = ProcessManagerService.instance
        assertEquals(1, pm.getProcessRecords("com.example.tiny", 1).size)
        // No user is given, yet user 1's process record is dropped.
        pm.killProcessesByPackage("com.example.tiny")
        assertTrue(pm.getProcessRecords("com.example.tiny", 1).isEmpty())
        core.uninstallPackageAsUser("com.example.tiny", 1)
    }

    @Test
    fun deletingAUserTakesItsAppsAndFolders() {
        assertEquals(5, core.createUser(5)!!.id)
        assertTrue(core.installPackageAsUser(tinyApk(), 5).isSuccess)
        // User 6 was never created, and installing for it still succeeds.
        assertTrue(core.installPackageAsUser(tinyApk(), 6).isSuccess)
        File(AppDirectories.getUserStorageDir(5), "Download").mkdirs()

        core.deleteUser(5)
        assertTrue(core.users.none { it.id == 5 })
        assertFalse(core.isInstalled("com.example.tiny", 5))
        assertFalse(AppDirectories.privateDir("com.example.tiny", 5).exists())
        // The user's storage folder goes too, with the Download folder made above.
        assertFalse(AppDirectories.getUserStorageDir(5).exists())
        // the other user keeps the app
        assertTrue(core.isInstalled("com.example.tiny", 6))
        core.deleteUser(6)
        // After the last user holding the package is deleted, its shared data folder is gone.
        assertFalse(PackageDirs.getDataDir("com.example.tiny").exists())
    }

    @Test
    fun missingPackagesAndBadFilesAnswerTheEnginesErrors() {
        val notInstalled = app.getString(R.string.not_install_app)
        // A name that is neither on the device nor an APK gives the not_install_app message.
        val missing = core.installPackageAsUser("com.example.missing", 0)
        assertFalse(missing.isSuccess)
        assertEquals(notInstalled, missing.msg)

        val bad = File(app.cacheDir, "bad.apk").apply { writeText("not an apk") }
        assertEquals(notInstalled, core.installPackageAsUser(bad, 0).msg)
        assertTrue(core.getInstalledPackages(0, 0).none { it.packageName == "com.example.missing" })

        assertEquals(notInstalled, core.exportAppData(0, "com.example.missing", File(app.cacheDir, "x.zip")).msg)
        val badZip = File(app.cacheDir, "bad.zip").apply { writeText("not a zip") }
        // A file that is no zip gives parse_data_error rather than not_install_app.
        assertEquals(app.getString(R.string.parse_data_error), core.importAppData(0, badZip).msg)
    }
}

/** The test data's small APK (com.example.tiny), copied where the engine installs it from. */
internal fun tinyApk(app: Application): File = File(app.cacheDir, "tiny.apk").also { file ->
    BoxPackagesTest::class.java.getResourceAsStream("/apk/tiny.apk")!!.use { input -> file.outputStream().use { input.copyTo(it) } }
}
