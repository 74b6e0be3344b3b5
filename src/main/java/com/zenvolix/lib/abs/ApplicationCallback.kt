package com.zenvolix.lib.abs

import android.app.Application

/** Told before and after the engine creates a box app's Application in its slot process. */
interface ApplicationCallback {
    /**
     * This is called before the Application exists, so only the names and the user are passed.
     */
    fun beforeCreateApplication(packageName: String, processName: String, userId: Int)

    fun afterCreatedApplication(application: Application, packageName: String, processName: String, userId: Int)
}
