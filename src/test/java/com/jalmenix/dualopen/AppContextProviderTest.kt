package com.jalmenix.dualopen

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppContextProviderTest {

    @Test
    fun attachedProviderRunsTasksAndReadsTheAppResources() {
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.attach(app)
        // Reads from the real resources, which needs attach to come first.
        assertEquals("DualOpen", AppContextProvider.getResources().getString(R.string.app_name))

        val ran = mutableListOf<String>()
        AppContextProvider.runOnMainThread { ran += "main" }
        // A null task is accepted and ignored, so only one run is recorded.
        AppContextProvider.runOnMainThread(null)
        // Main-thread tasks are posted, so nothing runs until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("main"), ran)

        // A failing background task is swallowed, and the executor goes on with the next one.
        val done = java.util.concurrent.CountDownLatch(1)
        AppContextProvider.runInBackground { throw IllegalStateException("ignored") }
        AppContextProvider.runInBackground { done.countDown() }
        // A timeout here, rather than a hang, marks an executor that stopped after the first task.
        assertTrue(done.await(5, java.util.concurrent.TimeUnit.SECONDS))
    }
}
