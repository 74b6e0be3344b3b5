package com.jalmenix.dualopen.data.bean.local

import android.graphics.drawable.Drawable

/**
 * An app installed on the device, which the box can install from; isSupport is false when its
 * native code is built for an ABI this device cannot run.
 */
data class LocalAppBean(
    val pkg: String,
    val name: String,
    val icon: Drawable,
    val isSupport: Boolean,
)
