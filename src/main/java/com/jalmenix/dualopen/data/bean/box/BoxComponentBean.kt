package com.jalmenix.dualopen.data.bean.box

/**
 * 应用组件信息
 */
data class BoxComponentBean(
    val name: String,
    var enabled: Boolean,
)
