package com.jalmenix.dualopen.data.bean

import android.graphics.drawable.Drawable

/**
 * An app of the device; isSupport tells whether the box can run it on this device's ABI.
 */
data class LocalAppBean(
    val pkg: String,
    val name: String,
    val icon: Drawable,
    val isSupport: Boolean,
)
