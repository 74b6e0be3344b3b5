/*
 * Describes a switch whose Boolean lives in a shared State under type.
 */
package com.jalmenix.dualopen.app.ui.setting

import androidx.annotation.StringRes

data class StateChangePreference(
    @StringRes
    val title: Int,
    @StringRes
    val subTitle: Int,
    val type: Int,
    val state: State<Int, Boolean>,

    ) : BaseBoxPreference
