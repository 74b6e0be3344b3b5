/*
 * Bridges a SingleChoicePreference to SearchActivity: createIntent sends its title, current value
 * and option list, and parseResult writes the picked value back into that same preference and
 * returns it with the title id. The preference is held in a field between the two calls, so both
 * must run on the same contract instance.
 */
package com.jalmenix.dualopen.app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.jalmenix.dualopen.app.ui.setting.SingleChoicePreference
import com.jalmenix.dualopen.app.ui.setting.search.SearchActivity

class LaunchSearchActivity : ActivityResultContract<SingleChoicePreference, Pair<Int, String>?>() {

    var preference: SingleChoicePreference? = null

    override fun createIntent(context: Context, input: SingleChoicePreference): Intent {
        preference = input
        return Intent(context, SearchActivity::class.java).apply {
            putExtra("intent_title", input.title)
            putExtra("intent_select", input.valueDelegate.get())
            putExtra("intent_list", input.list.toTypedArray())
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Pair<Int, String>? {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            // A missing extra still produces a value, an empty string, which is stored in the
            // preference as-is.
            val result = intent.getStringExtra("intent_select") ?: ""
            val titleId = intent.getIntExtra("intent_title", 0)
            preference?.valueDelegate?.set(result)
            return Pair(titleId, result)
        }
        return null
    }
}
