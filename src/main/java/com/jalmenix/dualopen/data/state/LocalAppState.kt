package com.jalmenix.dualopen.data.state

import com.jalmenix.dualopen.data.bean.LocalAppBean

/**
 * The apps of the device that can be added to the box.
 */
sealed class LocalAppState {
    object Loading : LocalAppState()

    object Empty : LocalAppState()

    data class Success(val appsValue: List<LocalAppBean>) : LocalAppState()
}
