package com.jalmenix.dualopen.data.state

import com.jalmenix.dualopen.data.bean.box.BoxComponentBean

/**
 * The components of one kind of a box app.
 */
sealed class BoxComponentState {
    object Loading : BoxComponentState()

    /**
     * There is no Empty state, so the list may be empty.
     */
    data class Success(val list: List<BoxComponentBean>) : BoxComponentState()
}
