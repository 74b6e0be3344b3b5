package com.zenvolix.mirror

import android.app.Application
import android.app.Notification
import android.content.pm.ParceledListSlice
import android.content.pm.UserInfo
import com.zenvolix.mirror.android.app.ApplicationThreadNativeStatic
import com.zenvolix.mirror.android.app.NotificationOContext
import com.zenvolix.mirror.android.content.pm.ParceledListSliceStatic
import com.zenvolix.mirror.android.content.pm.UserInfoStatic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import top.niunaijun.blackreflection.BlackReflection

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MirrorReflectionTest {

    @Test
    fun staticMirrorsBuildFrameworkObjects() {
        // As FIActivityManager's hooks build their results.
        val slice = BlackReflection.create(ParceledListSliceStatic::class.java, null, false)._new(arrayListOf("a", "b"))
        assertEquals(listOf("a", "b"), (slice as ParceledListSlice<*>).list)

        val user = BlackReflection.create(UserInfoStatic::class.java, null, false)._new(
            10, "-", BlackReflection.create(UserInfoStatic::class.java, null, false).FLAG_PRIMARY().toInt()
        ) as UserInfo
        assertEquals(10, user.id)
        assertTrue(user.isPrimary)

        // A class the running framework lacks gives null when exceptions are off.
        assertNull(BlackReflection.create(ApplicationThreadNativeStatic::class.java, null, false).asInterface(null))
    }

    @Test
    fun contextMirrorReadsChecksAndWritesFieldsOfTheObject() {
        val notification = Notification.Builder(RuntimeEnvironment.getApplication(), "chan").build()
        val notificationO = BlackReflection.create(NotificationOContext::class.java, notification)
        assertNotNull(notificationO._check_mChannelId())
        notificationO._set_mChannelId(notificationO.mChannelId() + "@u10")
        assertEquals("chan@u10", notification.channelId)
    }
}
