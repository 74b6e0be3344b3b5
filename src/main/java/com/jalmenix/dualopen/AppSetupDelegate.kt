/*
 * Implements AppDelegate by attaching the receiver Context to the AppContextProvider singleton.
 */
package com.jalmenix.dualopen

import android.content.Context

class AppSetupDelegate : AppDelegate {
    override val provider: AppContextProvider = AppContextProvider

    override fun Context.initialize() {
        provider.attach(this)
    }
}
