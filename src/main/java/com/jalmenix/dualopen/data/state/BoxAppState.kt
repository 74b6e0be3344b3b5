package com.jalmenix.dualopen.data.state

import com.jalmenix.dualopen.data.bean.box.BoxAppBean

/**
 * The apps of a box user as the main screen shows them.
 */
sealed class BoxAppState {
    object Loading : BoxAppState()

    object Empty : BoxAppState()

    data class Success(val list: List<BoxAppBean>) : BoxAppState()
}
