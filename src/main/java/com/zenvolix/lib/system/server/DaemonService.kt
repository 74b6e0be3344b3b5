package com.zenvolix.lib.system.server

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Keeps the host's process alive while box apps run; started for the "sc.ACTION_START_FOREGROUND" broadcast. */
class DaemonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Sticky: if the system kills the process, it restarts the service with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    companion object {
        const val ACTION_START_FOREGROUND = "sc.ACTION_START_FOREGROUND"
    }
}
