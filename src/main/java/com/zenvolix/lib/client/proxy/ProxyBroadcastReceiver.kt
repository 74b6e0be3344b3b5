/*
 * Receives broadcasts sent to the host stub, unwraps the inner intent carried by a
 * ProxyBroadcastRecord, and hands it with a pending result and user id to the activity-manager
 * service for delivery. The broadcast is kept open with goAsync until the result is finished.
 */
package com.zenvolix.lib.client.proxy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.RemoteException
import com.zenvolix.lib.client.proxy.record.ProxyBroadcastRecord
import com.zenvolix.lib.common.am.PendingResultData
import com.zenvolix.mirror.android.content.BroadcastReceiverPendingResultContext
import top.niunaijun.blackreflection.BlackReflection
import unnamed.ActivityManagerHolder

class ProxyBroadcastReceiver : BroadcastReceiver() {

  companion object {
    const val TAG = "ProxyBroadcastReceiver"
  }

  override fun onReceive(context: Context, intent: Intent) {
    // Extras holding app Parcelables can only unmarshal with the app's class loader.
    intent.setExtrasClassLoader(context.classLoader)
    val record = ProxyBroadcastRecord.create(intent)
    // A missing inner intent returns before goAsync, so the system finishes the broadcast
    // normally.
    if (record.mIntent == null) {
      return
    }
    val result = goAsync()
    val br = BlackReflection.create(
      BroadcastReceiverPendingResultContext::class.java,
      result,
      false
    )
    br.mToken()
    try {
      ActivityManagerHolder.getService()
        .scheduleBroadcast(
          record.mIntent!!,
          PendingResultData(result),
          record.mUserId
        )
    } catch (e: RemoteException) {
      // Finishing here keeps the broadcast from staying pending when the service call fails.
      result.finish()
    }
  }

}
