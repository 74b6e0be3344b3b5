package com.jalmenix.dualopen.app.ui.local

import android.content.pm.ApplicationInfo
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalmenix.dualopen.app.base.BaseViewModel
import com.jalmenix.dualopen.data.bean.local.LocalAppBean
import com.jalmenix.dualopen.data.state.BoxActionState
import com.jalmenix.dualopen.data.state.LocalAppState
import com.jalmenix.dualopen.util.ContextHolder

/**
 * The device's launchable apps, other than this one, sorted by name; loaded when the screen
 * creates the view model.
 */
class LocalAppsViewModel : BaseViewModel() {

    private val mutableLocalApps = MutableLiveData<LocalAppState>()

    init {
        loadApps()
    }

    fun localAppsLiveData(): LiveData<LocalAppState> = mutableLocalApps

    fun boxActionLiveData(): LiveData<BoxActionState> = state

    fun loadApps() {
        // Loading is posted first, so the result posted after it replaces it.
        mutableLocalApps.postValue(LocalAppState.Loading)
        launchIO {
            val context = ContextHolder.instance.context
            val pm = context.packageManager
            // Only apps with a launch intent are listed, and this app itself is left out.
            val apps = pm.getInstalledApplications(0)
                .filter { it.packageName != context.packageName && pm.getLaunchIntentForPackage(it.packageName) != null }
                .map { LocalAppBean(it.packageName, it.loadLabel(pm).toString(), it.loadIcon(pm), isSupported(it)) }
                .sortedBy { it.name.lowercase() }
            mutableLocalApps.postValue(if (apps.isEmpty()) LocalAppState.Empty else LocalAppState.Success(apps))
        }
    }

    /**
     * An app without native code runs anywhere; one with native code needs its ABI on the device.
     */
    private fun isSupported(info: ApplicationInfo): Boolean {
        val abi = info.primaryCpuAbi ?: return true
        // Compared against every ABI the device lists, not only the primary one.
        return abi in Build.SUPPORTED_ABIS
    }
}
