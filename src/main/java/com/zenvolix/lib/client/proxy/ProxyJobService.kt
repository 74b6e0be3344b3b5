/*
 * Lazily creates one JobEngine on first bind and hands out its stub's binder to that and every
 * later bind.
 */
package com.zenvolix.lib.client.proxy

import android.app.Service
import android.content.Intent
import android.os.IBinder
import unnamed.JobEngine

class ProxyJobService : Service() {
  private var mJobEngine: JobEngine? = null
  override fun onBind(intent: Intent?): IBinder {
    if (mJobEngine == null) {
      mJobEngine = JobEngine()
    }
    return mJobEngine!!.stub.asBinder()
  }
}
