package com.jalmenix.dualopen.app.ui.main

import androidx.lifecycle.MutableLiveData
import com.jalmenix.dualopen.app.base.BaseViewModel
import com.jalmenix.dualopen.data.bean.box.BoxUserInfo

/**
 * The box user the main screen shows; screens started from it read the user from here.
 */
class MainViewModel : BaseViewModel() {

    /**
     * Empty until the main screen selects a user. MainActivity falls back to its userID extra
     * meanwhile.
     */
    private val currentUser = MutableLiveData<BoxUserInfo>()

    fun userInfo(): MutableLiveData<BoxUserInfo> = currentUser
}
