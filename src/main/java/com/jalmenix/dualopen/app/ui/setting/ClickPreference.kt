package com.jalmenix.dualopen.app.ui.setting

import androidx.annotation.StringRes

/**
 * An entry that runs clickListener when tapped.
 */
data class ClickPreference(
    @StringRes
    val titleRes: Int,
    @StringRes
    val subTitleRes: Int,
    val clickListener: () -> Unit,
) : BaseBoxPreference
