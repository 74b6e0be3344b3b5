package com.jalmenix.dualopen.data.state

/**
 * The state of an action on a box (install, launch, delete ...): a message for the user on
 * success, if any, and on failure.
 */
sealed class BoxActionState {
    object Loading : BoxActionState()

    /**
     * A null msg means there is nothing to tell the user.
     */
    data class Success(val msg: String? = null) : BoxActionState()

    data class Fail(val msg: String) : BoxActionState()
}
