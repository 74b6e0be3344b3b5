package com.jalmenix.dualopen.app.ui.local

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import com.jalmenix.dualopen.data.state.LocalAppState
import com.jalmenix.dualopen.util.ContextHolder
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
class LocalAppsViewModelTest {

    /**
     * Robolectric's application for this test, whose package manager is filled in by install.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Installs a device package. With launcher, it also gets a MAIN/LAUNCHER activity "$pkg.Main".
     * A null abi leaves primaryCpuAbi unset.
     */
    private fun install(pkg: String, label: String, abi: String? = null, launcher: Boolean = true) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                nonLocalizedLabel = label
                primaryCpuAbi = abi
            }
        })
        if (launcher) {
            val main = ComponentName(pkg, "$pkg.Main")
            pm.addActivityIfNotPresent(main)
            pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            })
        }
    }

    /**
     * The list is built off the main thread. Each of up to 300 rounds (about 3 s with the 10 ms
     * sleeps) drains the main looper so a posted value lands. Null and Loading are skipped, so the
     * state returned is never either of them.
     */
    private fun LocalAppsViewModel.loaded(): LocalAppState {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = localAppsLiveData().value
            if (state != null && state != LocalAppState.Loading) return state
            Thread.sleep(10)
        }
        throw AssertionError("no list")
    }

    @Test
    fun listsLaunchableDeviceAppsByNameAndMarksForeignAbis() {
        ContextHolder.initialize(app)
        install("com.example.notes", "notes")
        install("com.example.arcade", "Arcade", abi = "mips")
        // No launcher activity, so it must stay out of the list.
        install("com.example.sync", "Sync", launcher = false)

        val state = LocalAppsViewModel().loaded()
        assertTrue(state is LocalAppState.Success)
        val apps = (state as LocalAppState.Success).apps
        // Only the two launchable packages are listed, ordered by name.
        assertEquals(listOf("Arcade", "notes"), apps.map { it.name })
        assertEquals(listOf("com.example.arcade", "com.example.notes"), apps.map { it.pkg })
        // The "mips" package is marked unsupported, while the one with no abi is supported.
        assertEquals(listOf(false, true), apps.map { it.isSupport })
    }

    @Test
    fun noLaunchableAppsGiveTheEmptyState() {
        ContextHolder.initialize(app)
        install("com.example.sync", "Sync", launcher = false)
        assertEquals(LocalAppState.Empty, LocalAppsViewModel().loaded())
    }
}
