package com.jalmenix.dualopen.data.state

import com.jalmenix.dualopen.data.bean.box.BoxAppBean

/**
 * The permissions a box app still has to ask for before it launches: none (Empty) or their names.
 */
sealed class BoxRequestPermissionState {
    object Loading : BoxRequestPermissionState()

    /**
     * Both Empty and Success carry the app bean, so the app is known either way.
     */
    data class Empty(val bean: BoxAppBean) : BoxRequestPermissionState()

    data class Success(val bean: BoxAppBean, val list: List<String>) : BoxRequestPermissionState()
}
