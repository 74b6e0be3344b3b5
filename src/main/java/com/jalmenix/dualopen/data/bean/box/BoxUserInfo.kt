package com.jalmenix.dualopen.data.bean.box

import com.jalmenix.dualopen.app.config.BoxConfig

/**
 * 克隆空间信息
 */
data class BoxUserInfo(
    val userId2: Int
) {
    /**
     * This is computed on each read, so it follows the current BoxConfig state for this userId2.
     */
    val userDirectory:String
         get() = BoxConfig.getUserDirectory(userId2)
}
