package com.jalmenix.dualopen.app.config

import com.jalmenix.dualopen.data.BoxDatabase
import com.jalmenix.dualopen.util.ContextHolder
import java.io.File

/**
 * 克隆空间配置: each box user's config lives in its own directory under the app's files, its rules
 * in BoxDatabase.
 */
object BoxConfig {
    /**
     * Computed on each read. BoxConfigLoader creates it.
     */
    val rootDirectory: File
        get() = File(ContextHolder.instance.context.filesDir, "box_config")

    /**
     * The directory is named by the user id as text. For example, user 3 uses box_config/3.
     */
    fun getUserDirectory(userID: Int): String = userID.toString()

    /**
     * Removes the user's directory and every rule of the user's apps.
     */
    fun clearConfig(userID: Int) {
        File(rootDirectory, getUserDirectory(userID)).deleteRecursively()
        BoxDatabase.instance.ruleDao().deleteUser(userID)
    }
}
