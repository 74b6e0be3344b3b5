package com.zenvolix.lib.client.proxy

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zenvolix.lib.client.proxy.record.ProxyPendingRecord
import unnamed.ActivityManagerHolder

/** What a box app's pending intent for a service starts in the host: the saved target starts in the box. */
class ProxyPendingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a record without a target starts nothing. Otherwise the target starts
        // in the box under the user saved in the record.
        intent?.let { ProxyPendingRecord.create(it) }?.let { record ->
            record.mTarget?.let { ActivityManagerHolder.getService().startService(it, null, record.mUserId) }
        }
        // Stopping by startId keeps the service alive if a newer start arrived meanwhile. Not
        // sticky, so the system never restarts it with a null intent.
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
