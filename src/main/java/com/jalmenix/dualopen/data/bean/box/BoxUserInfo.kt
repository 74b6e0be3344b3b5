package com.jalmenix.dualopen.data.bean.box

import com.jalmenix.dualopen.app.config.BoxConfig

/**
 * 克隆空间信息
 */
data class BoxUserInfo(
    val userID: Int
) {
    /**
     * This is computed on each read, so it follows the current BoxConfig state for this userID.
     */
    val userDirectory:String
         get() = BoxConfig.getUserDirectory(userID)
}
