package com.jalmenix.dualopen.app.config

import com.jalmenix.dualopen.data.BoxDatabase

/**
 * Makes the box config ready in a process: its root directory and the rule database.
 */
object BoxConfigLoader {
    fun load() {
        BoxConfig.rootDirectory.mkdirs()
        // Opening the writable database here creates or upgrades it now, not at the first rule
        // query.
        BoxDatabase.instance.openHelper.writableDatabase
    }
}
