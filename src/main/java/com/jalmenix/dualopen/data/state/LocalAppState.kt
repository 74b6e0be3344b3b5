package com.jalmenix.dualopen.data.state

import com.jalmenix.dualopen.data.bean.local.LocalAppBean

/**
 * The list of device apps that LocalAppActivity offers.
 */
sealed class LocalAppState {
    object Loading : LocalAppState()

    object Empty : LocalAppState()

    /**
     * The list can hold apps whose isSupport is false.
     */
    data class Success(val apps: List<LocalAppBean>) : LocalAppState()
}
