package com.jalmenix.dualopen.data.state

import com.jalmenix.dualopen.data.bean.box.BoxAppBean

/**
 * The permissions the host must request before a box app starts; Empty when there are none.
 */
sealed class BoxRequestPermissionState {
    object Loading : BoxRequestPermissionState()

    data class Empty(val bean: BoxAppBean) : BoxRequestPermissionState()

    data class Success(val bean: BoxAppBean, val permissions: List<String>) : BoxRequestPermissionState()
}
