package com.jalmenix.dualopen.data.bean.box

import android.graphics.drawable.Drawable

/**
 * APP实体
 */
data class BoxAppBean(
    var userId: Int,
    var packageName: String,
    var appName: String,
    var icon: Drawable,
)
