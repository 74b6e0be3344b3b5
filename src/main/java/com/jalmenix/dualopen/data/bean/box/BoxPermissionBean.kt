package com.jalmenix.dualopen.data.bean.box

/**
 * 应用权限实体
 */
data class BoxPermissionBean(
    val name: String,
    val permission:String,
    val drawable:Int,
    val status :Int
)
