/*
 * Describes a row choosing one string from list, stored through a property reference.
 */
package com.jalmenix.dualopen.app.ui.setting

import androidx.annotation.StringRes
import kotlin.reflect.KMutableProperty0

data class SingleChoicePreference(
    @StringRes
    val title: Int,
    val list: List<String>,
    val valueDelegate: KMutableProperty0<String>

) : BaseBoxPreference
