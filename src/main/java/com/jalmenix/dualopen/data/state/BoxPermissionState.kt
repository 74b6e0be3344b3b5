package com.jalmenix.dualopen.data.state

import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.data.bean.box.BoxPermissionBean

/**
 * The permissions of a box app, with their status.
 */
sealed class BoxPermissionState {
    object Loading : BoxPermissionState()

    /**
     * The app and its permissions arrive together, matching the pair that PermissionRepository
     * returns.
     */
    data class Success(val appBean: BoxAppBean, val permissions: List<BoxPermissionBean>) : BoxPermissionState()
}
