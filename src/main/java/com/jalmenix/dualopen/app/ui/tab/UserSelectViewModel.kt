/*
 * Keeps the box user list in LiveData and lets the screen add or delete users. Adding and deleting
 * run in launchIO blocks and end by calling loadUsers, which re-reads the list from BoxRepository
 * and posts it to observers. A new user is created only when there are fewer than four users and
 * the first signature of this app's package passes a fixed hash check.
 */
package com.jalmenix.dualopen.app.ui.tab

import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenvolix.lib.FCore
import com.jalmenix.dualopen.AppContextProvider
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseViewModel
import com.jalmenix.dualopen.app.config.BoxConfig
import com.jalmenix.dualopen.app.ui.updateApk.SoftUpdateDialog
import com.jalmenix.dualopen.data.BoxRepository
import com.jalmenix.dualopen.data.bean.box.BoxUserInfo
import com.jalmenix.dualopen.data.state.BoxActionState
import com.jalmenix.dualopen.util.CaptureUtil
import com.jalmenix.dualopen.util.extension.resString

class UserSelectViewModel : BaseViewModel() {
    /**
     * Updated only through postValue, so code running off the main thread can write it, while the
     * UI sees only the read-only users.
     */
    private val mutableUsers = MutableLiveData<List<BoxUserInfo>>()
    val users: LiveData<List<BoxUserInfo>> = mutableUsers

    init {
        // Loads once on creation, so the first observer gets a list without calling anything.
        loadUsers()
    }


    /**
     * 添加多开用户
     */
    fun addUser() = launchIO {
        // 创建新的虚拟空间
        addNewUser()

        // Runs in the same block right after addNewUser returns, so the reloaded list includes any
        // user just created.
        loadUsers()
    }

    private fun addNewUser() {

        val core = FCore.get()
        // The new ID follows the last entry of core.users. If the last id is 2, the new user gets
        // 3. With no users, maxID is -1, so the first user gets 0.
        val lastID = core.users.lastOrNull()
        var maxID: Int
        if (lastID != null) {
            maxID = lastID.id
        } else {
            maxID = -1
        }

        // 创建用户逻辑
        if (core.users.size < 4) {
            // A missing package is caught here, so addUser just reloads the unchanged list.
            try {
                val packageInfo = core.packageManager.getPackageInfo(
                    AppContextProvider.getAppContext().packageName,
                    PackageManager.GET_SIGNATURES
                )

                if (packageInfo != null) {
                    val signatures = packageInfo.signatures
                    if (signatures.size > 0) {
                        // 签名校验通过后才创建用户
                        val md5: String =
                            SoftUpdateDialog.getPublicKey(signatures[0].toByteArray())
                        // Unless the public key hash of the first signature equals this fixed
                        // value, no user is created and nothing is reported.
                        if (md5 == "72b2b01b50dba7ac429f71dcab6a201e") {
                            //自定义创建用户ID逻辑
                            core.createUser(maxID + 1)
                        }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }


    }

    /**
     * 删除多开用户
     */
    fun deleteUser(userID: Int) = launchIO {
        // Loading is posted before the delete starts, and Success is posted only after the
        // repository, config and capture data for this user have been cleared.
        getLoadingState().postValue(BoxActionState.Loading)
        BoxRepository.deleteUser(userID)
        // 删除改用户下的配置信息
        BoxConfig.clearConfig(userID)
        // 删除快照权限内容
        CaptureUtil.clearCapture(userID)
        // Re-reads the list so the deleted user drops out for observers.
        loadUsers()
        getLoadingState().postValue(BoxActionState.Success(resString(R.string.delete_success)))
    }

    /**
     * 读取用户信息
     */

    fun loadUsers() = launch {
        mutableUsers.postValue(BoxRepository.loadBoxUsers())
    }

}
