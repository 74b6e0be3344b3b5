/*
 * Application entry point that starts FCore before anything else. It then runs host-only or
 * non-host setup depending on FCore.isHost and registers an application callback. Delegation to
 * AppSetupDelegate supplies initialize, which attaches this Application to AppContextProvider in
 * onCreate.
 */
package com.jalmenix.dualopen

import android.app.Application
import android.content.Context
import com.zenvolix.lib.FCore
import com.zenvolix.lib.abs.ApplicationCallback
import com.jalmenix.dualopen.app.config.BoxConfigLoader
import com.jalmenix.dualopen.data.BoxRepository
import com.jalmenix.dualopen.util.ContextHolder
import java.util.Objects

class BoxApplication : Application(), AppDelegate by AppSetupDelegate() {
    companion object {
        const val TAG = "BoxApplication"
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        FCore.get().init(this, true)
        ContextHolder.initialize(base)

        // The host process initializes BoxRepository, and every other process loads
        // BoxConfigLoader instead.
        if (FCore.isHost()) {
            BoxRepository.initialize()
        } else {
            BoxConfigLoader.load()
        }

        FCore.get().setApplicationCallback(object : ApplicationCallback {
            override fun beforeCreateApplication(packageName: String, processName: String, userId: Int) {
            }

            override fun afterCreatedApplication(
                application: Application, packageName: String, processName: String, userId: Int
            ) {
                Objects.toString(application)
            }
        })
    }

    override fun onCreate() {
        // Attaching before super.onCreate makes the handler and executors available from that
        // point on.
        initialize()
        super.onCreate()
    }

}
