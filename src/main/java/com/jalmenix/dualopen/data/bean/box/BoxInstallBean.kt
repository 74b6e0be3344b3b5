package com.jalmenix.dualopen.data.bean.box

/**
 * 安装结果实体
 */
data class BoxInstallBean(val pkg: String, val success:Boolean, val msg:String)
