package com.zenvolix.lib

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.IUserManager

@RunWith(RobolectricTestRunner::class)
class SystemBootTest {

    @Test
    fun serviceLookupBootsTheSystemSideAndAnswersByName() {
        // BoxApplication, from the manifest, has initialized FCore in attachBaseContext.
        assertTrue(FCore.isServer() && FCore.isHost() && !FCore.isClient())

        // FSystemProvider boots on its first call and answers "fv_service" by name.
        val binder = FCore.get().getService("user_manager")
        assertNotNull(binder)
        assertEquals(IUserManager.DESCRIPTOR, binder!!.interfaceDescriptor)

        // Through the binder's own transactions, as a slot process calls it.
        val remote = IUserManager.Stub.Proxy(binder)
        assertEquals(7, remote.getOrCreateUser(7).id)
        assertTrue(remote.exists(7))
        assertTrue(remote.allUsers.any { it.id == 7 })
        remote.removeUser(7)
        assertTrue(remote.realUsers.none { it.id == 7 })

        assertNull(FCore.get().getService("no_such_service"))
    }
}
