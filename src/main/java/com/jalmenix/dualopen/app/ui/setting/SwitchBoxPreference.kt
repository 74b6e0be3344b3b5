/*
 * Describes a switch whose Boolean is read and written through a property reference.
 */
package com.jalmenix.dualopen.app.ui.setting

import androidx.annotation.StringRes
import kotlin.reflect.KMutableProperty0

data class SwitchBoxPreference(
    @StringRes
    val title: Int,
    @StringRes val subTitle: Int,
    val valueDelegate: KMutableProperty0<Boolean>,
) : BaseBoxPreference
