package com.zenvolix.lib.system.proxy

import android.app.IServiceConnection
import android.content.ComponentName
import android.os.IBinder

/**
 * Stands in the system for a box app's service connection: the system connects it to the service
 * the engine resolved, and the app hears of the component it asked for.
 */
class FIServiceConnection(
    private val connection: IServiceConnection,
    private val component: ComponentName?,
    private val service: IBinder?
) : IServiceConnection.Stub() {

    override fun connected(name: ComponentName?, service: IBinder?, dead: Boolean) {
        // The component the app asked for and the saved binder take precedence. The system's
        // values are used only where those are null.
        connection.connected(component ?: name, this.service ?: service, dead)
    }

    companion object {
        /** The box app's connection to the one that stands for it, so an unbind finds it. */
        @JvmField
        val sServiceConnectDelegate = HashMap<IServiceConnection, FIServiceConnection>()
    }
}
