package com.zenvolix.lib.client

import android.app.Application
import android.app.IActivityTaskManager
import android.app.INotificationManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.job.IJobScheduler
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ParceledListSlice
import android.location.ILocationListener
import android.location.ILocationManager
import android.location.LastLocationRequest
import android.location.Location
import android.location.LocationRequest
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.IRemoteCallback
import android.os.Parcel
import android.os.ServiceManager
import android.provider.MediaStore
import com.zenvolix.lib.FCore
import com.zenvolix.lib.client.proxy.ProxyActivity
import com.zenvolix.lib.client.proxy.ProxyContentProvider
import com.zenvolix.lib.client.proxy.record.ProxyActivityRecord
import com.zenvolix.lib.client.proxy.ProxyJobService
import com.zenvolix.lib.common.AppConfig
import com.zenvolix.lib.common.job.JobKey
import com.zenvolix.lib.common.location.FLocation
import com.zenvolix.lib.system.binder.FInvocationHandler
import com.zenvolix.lib.system.proxy.FILocationManager
import com.zenvolix.lib.tinyApk
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.util.ReflectionHelpers
import unnamed.FSystemConfig
import unnamed.BaseProviderBinder
import unnamed.FActivityThread
import unnamed.HookCallback
import unnamed.HookException
import unnamed.JobSchedulerHolder
import unnamed.LocationManagerHolder

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClientHooksTest {
    private val pkg = "com.example.box"
    private lateinit var app: Application

    /** A slot process as the engine starts it: "_init_" binds the box app and installs the client's hooks. */
    private fun startSlot(userId: Int, pkg: String = this.pkg) {
        app = RuntimeEnvironment.getApplication()
        // The engine's system side boots in the host's process first, as the launch of a box app needs it.
        FCore.get().init(app, true)
        FCore.get().getService("user_manager")
        ShadowApplication.setProcessName("${app.packageName}:sc0")
        FCore.get().init(app, true)
        val config = AppConfig().apply {
            packageName = pkg
            processName = pkg
            this.userId = userId
        }
        val reply = ProxyContentProvider.P0().call("_init_", null, Bundle().apply { putParcelable("_client_config_", config) })
        assertSame(FActivityThread, reply!!.getBinder("_client_"))
    }

    @Test
    fun activityStartOfABoxAppIsRedirectedToAProxyActivitySlot() {
        app = RuntimeEnvironment.getApplication()
        FCore.get().init(app, true)
        val tiny = "com.example.tiny"
        assertTrue(FCore.get().installPackageAsUser(tinyApk(app), 0).isSuccess)
        // The device's activity task manager, which Robolectric doesn't register
        ShadowServiceManager.addBinderService("activity_task", IActivityTaskManager::class.java,
            ReflectionHelpers.createDeepProxy(IActivityTaskManager::class.java))
        startSlot(0, tiny)
        val tasks = IActivityTaskManager.Stub.asInterface(ServiceManager.getService("activity_task"))
        val target = Intent().setClassName(tiny, "$tiny.Settings")
        assertEquals(0, tasks.startActivity(null, tiny, null, target, null, null, null, 0, 0, null, null))

        val started = shadowOf(app).nextStartedActivity
        assertTrue(started.component!!.className.startsWith(ProxyActivity::class.java.name))
        assertEquals(ComponentName(tiny, "$tiny.Settings"), ProxyActivityRecord.create(started).mTarget!!.component)
        FCore.get().uninstallPackageAsUser(tiny, 0)
    }

    @Test
    fun hookedCallOfABooleanAnswersFalse() {
        val base = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IBinder::class.java)) { _, method, _ ->
            if (method.name == "transact") throw HookException(Boolean::class.javaPrimitiveType!!) else null
        } as IBinder
        val reply = Parcel.obtain()
        BaseProviderBinder(base, null, null).transact(1, Parcel.obtain(), reply, 0)
        reply.readException()
        assertEquals(0, reply.readInt())
    }

    @Test
    fun startsThatLeaveTheBoxKeepTheAppsOutputAndReachHiddenTargets() {
        // The device's activity task manager answers 3 to every call.
        ShadowServiceManager.addBinderService("activity_task", IActivityTaskManager::class.java,
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IActivityTaskManager::class.java)) { _, _, _ -> 3 } as IActivityTaskManager)
        startSlot(0)
        val tasks = IActivityTaskManager.Stub.asInterface(ServiceManager.getService("activity_task"))
        // The app's own content URI names no file, and the camera is still to write there.
        val output = Uri.parse("content://$pkg.files/photo.jpg")
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
        assertEquals(3, tasks.startActivity(null, pkg, null, capture, null, null, null, 0, 0, null, null))
        assertEquals(output, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java))
        // Without system interaction a component of a hidden package, given without a package, still starts.
        FSystemConfig.allowSystemInteraction = false
        val hidden = Intent().setClassName(app.packageName, "${app.packageName}.Settings")
        assertEquals(3, tasks.startActivity(null, pkg, null, hidden, null, null, null, 0, 0, null, null))
        FSystemConfig.allowSystemInteraction = true
    }

    @Test
    fun jobOfABoxAppIsRecordedUnderItsUserAndPackage() {
        startSlot(3)
        val scheduler = IJobScheduler.Stub.asInterface(ServiceManager.getService("jobscheduler"))
        val job = JobInfo.Builder(42, ComponentName(pkg, "$pkg.SyncJob")).setMinimumLatency(60_000).build()
        scheduler.schedule(null, job)

        val record = JobSchedulerHolder.instance.jobs[JobKey(42, pkg, 3)]!!
        // The host runs it as ProxyJobService under the virtual id.
        val pending = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(record.virtualJobId, pending.id)
        assertEquals(ProxyJobService::class.java.name, pending.service.className)
        // The app sees its job under its own id and service.
        val own = scheduler.getPendingJob(null, 42)
        assertEquals(42, own.id)
        assertEquals(ComponentName(pkg, "$pkg.SyncJob"), own.service)

        // The app cancels by its own id; another user's id 42 is not its job.
        scheduler.cancel(null, 42)
        assertNull(JobSchedulerHolder.instance.jobs[JobKey(42, pkg, 3)])
        assertEquals(0, app.getSystemService(JobScheduler::class.java).allPendingJobs.size)
    }

    @Test
    fun pendingJobsOfABoxAppAreItsOwnOnly() {
        startSlot(3)
        val scheduler = IJobScheduler.Stub.asInterface(ServiceManager.getService("jobscheduler"))
        scheduler.schedule(null, JobInfo.Builder(7, ComponentName(pkg, "$pkg.SyncJob")).setMinimumLatency(60_000).build())
        // A job of another app on the shared service
        app.getSystemService(JobScheduler::class.java)
            .schedule(JobInfo.Builder(999, JobSchedulerHolder.instance.serviceComponent).setMinimumLatency(60_000).build())
        assertEquals(listOf(7), scheduler.getAllPendingJobsInNamespace(null).list.map { it.id })
        scheduler.cancel(null, 7)
    }

    @Test
    fun notificationChannelIdIsEncodedPerUserAndDecodedBack() {
        startSlot(2)
        val manager = INotificationManager.Stub.asInterface(ServiceManager.getService("notification"))
        val channel = NotificationChannel("news", "News", NotificationManager.IMPORTANCE_DEFAULT)
        manager.createNotificationChannels(pkg, ParceledListSlice(listOf(channel)))

        val host = app.getSystemService(NotificationManager::class.java)
        assertNotNull(host.getNotificationChannel("news@f-channel-2"))
        assertNull(host.getNotificationChannel("news"))
        val channels = manager.getNotificationChannels(pkg, pkg, 0).list
        assertEquals(listOf("news"), channels.map { (it as NotificationChannel).id })
    }

    @Test
    fun locationQueryAnswersTheAppsLocationFromTheEngine() {
        startSlot(1)
        val engine = LocationManagerHolder.service
        engine.setPattern(1, pkg, 2)
        engine.setLocation(1, pkg, FLocation(31.23, 121.47))
        val manager = ILocationManager.Stub.asInterface(ServiceManager.getService("location"))

        val location = manager.getLastLocation("gps", LastLocationRequest.Builder().build(), pkg, null)
        assertEquals(31.23, location.latitude, 1e-9)
        assertEquals(121.47, location.longitude, 1e-9)
        // Without a location set for the app the box reports gps and network, as the system would.
        engine.setPattern(1, pkg, 0)
        assertFalse(manager.allProviders.size == 1)
        // Where the platform has no listener class of that name, the registration goes on to the system.
        manager.registerLocationListener("gps", LocationRequest.Builder(1000).build(),
            ReflectionHelpers.createNullProxy(ILocationListener::class.java), pkg, null, "l")
    }

    @Test
    fun removeUpdatesTakesOffTheWrapperThatWasRegistered() {
        startSlot(1)
        LocationManagerHolder.service.setPattern(1, pkg, 2)
        val space = FInvocationHandler.UserSpace().also { it.packageName = pkg; it.userId = 1 }
        val sent = ArrayList<Array<Any?>>()
        val system = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HookCallback::class.java)) { _, _, a ->
            sent += (a[2] as Array<Any?>).clone(); null
        } as HookCallback
        val listener = object : ILocationListener.Stub() {
            override fun onLocationChanged(locations: List<Location>?, callback: IRemoteCallback?) {}
            override fun onProviderEnabledChanged(provider: String?, enabled: Boolean) {}
            override fun onFlushComplete(requestCode: Int) {}
        }
        val method = Any::class.java.getMethod("toString")
        // The calls before S: requestLocationUpdates(request, listener, intent, package), removeUpdates(listener, intent, package)
        FILocationManager.RequestLocationUpdates().hook(space, method, arrayOf(null, listener, null, pkg), system)
        FILocationManager.RemoveUpdates().hook(space, method, arrayOf(listener, null, pkg), system)
        assertSame(sent[0][1], sent[1][0])
    }
}
