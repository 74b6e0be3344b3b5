package com.jalmenix.dualopen.app.ui.setting

import androidx.annotation.StringRes
import kotlin.reflect.KMutableProperty0

/**
 * A text value edited in a dialog and kept in the property valueDelegateRef.
 */
data class EditBoxPreference(
    @StringRes
    val titleRes: Int,
    val valueDelegateRef: KMutableProperty0<String>,
) : BaseBoxPreference
