package com.zenvolix.lib

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.IUserManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SystemBootTest {

    @Test
    fun serviceLookupBootsTheSystemSideAndAnswersByName() {
        val app = RuntimeEnvironment.getApplication()
        // as BoxApplication.attachBaseContext does
        FCore.get().init(app, true)
        assertTrue(FCore.isServer() && FCore.isHost() && !FCore.isClient())

        // FSystemProvider boots on its first call and answers "fv_service" by name.
        val binder = FCore.get().getService("user_manager")
        assertNotNull(binder)
        assertEquals(IUserManager.DESCRIPTOR, binder!!.interfaceDescriptor)

        // Through the binder's own transactions, as a slot process calls it.
        val remote = IUserManager.Stub.Proxy2(binder)
        assertEquals(7, remote.getOrCreateUser(7).id)
        assertTrue(remote.exists2(7))
        assertTrue(remote.allUsers.any { it.id == 7 })
        remote.removeUser(7)
        assertTrue(remote.realUsers.none { it.id == 7 })

        assertNull(FCore.get().getService("no_such_service"))
    }
}
