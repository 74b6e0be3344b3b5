package com.zenvolix.lib.client

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import unnamed.ActivityManagerHolder
import unnamed.FServiceHolder

/**
 * Lets the user pick which of a box user's activities takes an intent that several resolve
 * (FActivityCommon's "intent_origin", "intent_user_id", "intent_resolve_type"); the pick starts in
 * the box.
 */
class ChooseActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val origin = intent.getParcelableExtra<Intent>("intent_origin") ?: return finish()
        // The user is 0 when the extra is missing.
        val userId = intent.getIntExtra("intent_user_id", 0)
        val resolveType = intent.getStringExtra("intent_resolve_type")
        // A null query result gives an empty list, and the dialog then has no items.
        val infos = FServiceHolder.holder.packageManager()
            .queryIntent(origin, PackageManager.GET_META_DATA, resolveType, userId).orEmpty()
        AlertDialog.Builder(this)
            .setItems(infos.map { it.loadLabel(packageManager) }.toTypedArray()) { _, which ->
                val info = infos[which].activityInfo
                // The explicit component makes the start go to the picked activity alone, so no
                // choice is offered again.
                val target = Intent(origin).setComponent(ComponentName(info.packageName, info.name))
                ActivityManagerHolder.get().startActivity(target, userId)
            }
            .setOnDismissListener { finish() }
            .show()
    }
}
