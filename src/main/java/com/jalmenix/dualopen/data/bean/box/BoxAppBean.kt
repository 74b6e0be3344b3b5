package com.jalmenix.dualopen.data.bean.box

import android.graphics.drawable.Drawable

/**
 * APP实体
 */
data class BoxAppBean(
    var userID: Int,
    var pkg: String,
    var name: String,
    var icon: Drawable,
)
