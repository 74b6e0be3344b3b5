package com.zenvolix.lib.client.proxy.record

import android.content.Intent

/** What a proxy broadcast carries: the box app's intent and its user. */
class ProxyBroadcastRecord(@JvmField val mIntent: Intent?, @JvmField val mUserId: Int) {
    companion object {
        @JvmStatic
        fun saveStub(shadow: Intent, target: Intent, userId: Int) {
            shadow.putExtra("_F_|_target_", target)
            shadow.putExtra("_F_|_user_id_", userId)
        }

        @JvmStatic
        fun create(intent: Intent): ProxyBroadcastRecord {
            // A missing user reads as -1, while the activity and pending records default to 0. The
            // keys must match saveStub's.
            @Suppress("DEPRECATION")
            return ProxyBroadcastRecord(intent.getParcelableExtra("_F_|_target_"), intent.getIntExtra("_F_|_user_id_", -1))
        }
    }
}
