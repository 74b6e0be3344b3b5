/*
 * Describes a section header defined only by its title resource.
 */
package com.jalmenix.dualopen.app.ui.setting

import androidx.annotation.StringRes

data class TitleBoxPreference(
    @StringRes
    val title: Int,
) : BaseBoxPreference
