package com.zenvolix.lib.client.proxy.record

import android.content.Intent

/** What a pending intent's proxy carries: the box app's intent and its user. */
class ProxyPendingRecord(@JvmField val mTarget: Intent?, @JvmField val mUserId: Int) {
    companion object {
        @JvmStatic
        fun saveStub(shadow: Intent, target: Intent, userId: Int) {
            // These keys carry "_P_", unlike the other records' keys. create must read the same
            // names, and a missing user reads as 0.
            shadow.putExtra("_F_|_P_target_", target)
            shadow.putExtra("_F_|_P_user_id_", userId)
        }

        @JvmStatic
        fun create(intent: Intent): ProxyPendingRecord {
            @Suppress("DEPRECATION")
            return ProxyPendingRecord(intent.getParcelableExtra("_F_|_P_target_"), intent.getIntExtra("_F_|_P_user_id_", 0))
        }
    }
}
