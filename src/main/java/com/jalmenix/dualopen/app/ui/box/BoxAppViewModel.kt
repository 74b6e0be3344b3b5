/*
 * Drives a box user's app list screen. It loads that user's apps into appState and runs add,
 * update, delete, stop, clear, launch and export through the repositories. Progress for these
 * actions goes to the base class's mutableState, and permission lookups go to permissionState.
 * Each action posts Loading first, then Success or Fail. Only updateApp reloads the list itself,
 * so after add, delete, stop or clear the caller must call refreshApps or loadApps.
 */
package com.jalmenix.dualopen.app.ui.box

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseViewModel
import com.jalmenix.dualopen.data.BackRepository
import com.jalmenix.dualopen.data.BoxRepository
import com.jalmenix.dualopen.data.PermissionRepository
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.data.state.BoxActionState
import com.jalmenix.dualopen.data.state.BoxAppState
import com.jalmenix.dualopen.data.state.BoxRequestPermissionState
import com.jalmenix.dualopen.util.extension.resString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BoxAppViewModel : BaseViewModel() {

    private val mutableAppState = MutableLiveData<BoxAppState>()
    val appState: LiveData<BoxAppState>
        get() = mutableAppState

    private val mutablePermissionState = MutableLiveData<BoxRequestPermissionState>()
    val permissionState: LiveData<BoxRequestPermissionState>
        get() = mutablePermissionState

    /**
     * Loading is posted here, before the load starts, because loadApps never posts Loading and
     * moves straight to Empty or Success.
     */
    fun refreshApps(userId: Int) {
        mutableAppState.postValue(BoxAppState.Loading)
        loadApps(userId)
    }

    fun addApp(bean: BoxAppBean) {
        launchIO {
            mutableState.postValue(BoxActionState.Loading)
            BoxRepository.addApp(bean.packageName, bean.userId)
            mutableState.postValue(BoxActionState.Success())
        }
    }

    fun updateApp(bean: BoxAppBean) {
        launchIO {
            mutableState.postValue(BoxActionState.Loading)
            BoxRepository.updateApp(bean.packageName, bean.userId)
            // loadApps starts its own coroutine, so the refreshed list may reach appState after
            // Success is posted for this update.
            loadApps(bean.userId)
            mutableState.postValue(BoxActionState.Success())
        }
    }

    fun deleteApp(bean: BoxAppBean) {
        launchIO {
            mutableState.postValue(BoxActionState.Loading)
            BoxRepository.deleteApp(bean.packageName, bean.userId)
            mutableState.postValue(BoxActionState.Success())
        }
    }

    /**
     * Ends the app's processes in its box user.
     */
    fun forceStop(bean: BoxAppBean) {
        launchIO {
            mutableState.postValue(BoxActionState.Loading)
            BoxRepository.stopApp(bean.packageName, bean.userId)
            mutableState.postValue(BoxActionState.Success())
        }
    }

    /**
     * Deletes the app's data in its box user; the app stays installed.
     */
    fun clearData(bean: BoxAppBean) {
        launchIO {
            mutableState.postValue(BoxActionState.Loading)
            BoxRepository.clearApp(bean.packageName, bean.userId)
            mutableState.postValue(BoxActionState.Success())
        }
    }

    fun loadApps(userId: Int) {
        launchIO {
            val result = BoxRepository.listApps(userId)
            // An empty result becomes Empty rather than Success with an empty list, so observers
            // never see an empty Success.
            if (result.isEmpty()) {
                mutableAppState.postValue(BoxAppState.Empty )
                return@launchIO
            }
            mutableAppState.postValue(BoxAppState.Success(result))
        }
    }

    fun launchApp(bean: BoxAppBean) {
        launchIO {
            // Only this action wraps the repository call in runCatching: a thrown exception is
            // printed and becomes Fail with the launch_fail string instead of leaving Loading in
            // place.
            runCatching {
                mutableState.postValue(BoxActionState.Loading)
                BoxRepository.launchApp(bean.packageName, bean.userId)
            }.onSuccess {
                mutableState.postValue(BoxActionState.Success())
            }.onFailure { throwable ->
                throwable.printStackTrace()
                mutableState.postValue(BoxActionState.Fail(resString(R.string.launch_fail)))
            }
        }
    }

    fun loadPermissions(bean: BoxAppBean) {
        // Posted before the coroutine starts, so Loading always comes before the Empty or Success
        // that follows.
        mutablePermissionState.postValue(BoxRequestPermissionState.Loading)
        launch {
            val item = withContext(Dispatchers.IO) {
                PermissionRepository.getPermissionInfo(bean.userId, bean.packageName)
            }
            // A null result still reports Empty with the bean, so the observer knows which app the
            // request was about.
            if (item == null) {
                mutablePermissionState.postValue(BoxRequestPermissionState.Empty(bean))
                return@launch
            }
            // Only permissions with status 0 are offered for request
            val list = withContext(Dispatchers.IO) {
                // Keeps only entries whose status is 0 and maps them to their permission names.
                // For example, statuses 0, 2 and 0 give a list of two names.
                item.second.filter { it.status == 0 }.map { it.permission }
            }
            if (list.isEmpty()) {
                mutablePermissionState.postValue(BoxRequestPermissionState.Empty(bean))
            } else {
                mutablePermissionState.postValue(BoxRequestPermissionState.Success(bean, list))
            }
        }
    }

    fun exportApp(userId: Int, packageName: String, uri: Uri) {
        launch {
            mutableState.postValue(BoxActionState.Loading)
            val error = withContext(Dispatchers.IO) {
                BackRepository.exportAppData(userId, packageName, uri)
            }
            // Null or empty text from exportAppData counts as success and shows export_success.
            // Any other text is passed as the Fail message unchanged.
            if (error.isNullOrEmpty()) {
                mutableState.postValue(BoxActionState.Success(resString(R.string.export_success)))
            } else {
                mutableState.postValue(BoxActionState.Fail(error))
            }
        }
    }
}
