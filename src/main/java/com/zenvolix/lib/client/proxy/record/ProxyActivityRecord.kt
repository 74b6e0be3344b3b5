package com.zenvolix.lib.client.proxy.record

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.IBinder

/** What a proxy activity's intent carries: the box app's target intent, its activity, user and record token. */
class ProxyActivityRecord(
    @JvmField val mUserId: Int,
    @JvmField val mActivityInfo: ActivityInfo?,
    @JvmField val mTarget: Intent?,
    @JvmField val mActivityToken: IBinder?
) {
    companion object {
        @JvmStatic
        fun saveStub(shadow: Intent, target: Intent, activityInfo: ActivityInfo, activityToken: IBinder?, userId: Int) {
            shadow.putExtra("_F_|_user_id_", userId)
            shadow.putExtra("_F_|_activity_info_", activityInfo)
            shadow.putExtra("_F_|_target_", target)
            // Intent has no putExtra for a binder, so the token goes in through the extras Bundle.
            // The puts above have created the extras, so the !! holds.
            shadow.replaceExtras(shadow.extras!!.apply { activityToken?.let { putBinder("_F_|_activity_token_", it) } })
        }

        @JvmStatic
        fun create(intent: Intent): ProxyActivityRecord {
            // Missing extras read back as user 0 and null fields. The keys must match saveStub's
            // exactly.
            @Suppress("DEPRECATION")
            return ProxyActivityRecord(
                intent.getIntExtra("_F_|_user_id_", 0),
                intent.getParcelableExtra("_F_|_activity_info_"),
                intent.getParcelableExtra("_F_|_target_"),
                intent.extras?.getBinder("_F_|_activity_token_")
            )
        }
    }
}
