package com.jalmenix.dualopen.data.bean.box

import com.jalmenix.dualopen.app.config.BoxConfig

/**
 * 克隆空间信息
 */
data class BoxUserInfo(
    val userId: Int
) {
    /**
     * This is computed on each read, so it follows the current BoxConfig state for this userId.
     */
    val userDirectory:String
         get() = BoxConfig.getUserDirectory(userId)
}
