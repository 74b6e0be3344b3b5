/*
 * Loads and changes one app's permissions for one user, and exposes the outcome as observable
 * state. Each change is written through the repository and then followed by a full reload, so
 * observers see freshly read data.
 */
package com.jalmenix.dualopen.app.ui.info.permission

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalmenix.dualopen.app.base.BaseViewModel
import com.jalmenix.dualopen.data.PermissionRepository
import com.jalmenix.dualopen.data.state.BoxPermissionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PermissionViewModel : BaseViewModel() {
    /**
     * Only this view model posts to it, while observers get the read-only view below.
     */
    private val stateLiveData = MutableLiveData<BoxPermissionState>()
    val readOnlyState: LiveData<BoxPermissionState> get() = stateLiveData

    fun updatePermission(userID: Int, pkg: String, permission: String, action: Int) {
        launch {
            PermissionRepository.setPermission(userID, pkg, permission, action)
            loadPermissions(userID, pkg)
        }
    }

    /**
     * Posts Loading first, then reads on the IO dispatcher. A null result posts nothing and leaves
     * the state at Loading, while a non-null result is destructured into its app bean and
     * permission list for Success.
     */
    fun loadPermissions(userID: Int, pkg: String) {
        launch {
            stateLiveData.postValue(BoxPermissionState.Loading)
            withContext(Dispatchers.IO) {
                PermissionRepository.getPermissionInfo(userID, pkg)
            }?.let { (appBean, permissions) ->
                stateLiveData.postValue(BoxPermissionState.Success(appBean, permissions))
            }
        }
    }
}
