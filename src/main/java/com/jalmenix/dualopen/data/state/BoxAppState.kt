package com.jalmenix.dualopen.data.state

import com.jalmenix.dualopen.data.bean.box.BoxAppBean

/**
 * The apps of one box user.
 */
sealed class BoxAppState {
    object Loading : BoxAppState()

    /**
     * The user has no apps installed in the box.
     */
    object Empty : BoxAppState()

    data class Success(val list: List<BoxAppBean>) : BoxAppState()
}
