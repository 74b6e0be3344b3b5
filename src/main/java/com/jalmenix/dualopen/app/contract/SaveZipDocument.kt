/*
 * Asks the document picker where to create a backup zip for one app, suggesting a name built from
 * the app name and the current date. parseResult always returns a SaveZipBean carrying the userId
 * and packageName captured in createIntent.
 */
package com.jalmenix.dualopen.app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.util.Log
import com.jalmenix.dualopen.util.extension.currentDate

class SaveZipDocument : ActivityResultContract<BoxAppBean, SaveZipDocument.SaveZipBean>() {

    // Remembered in createIntent so parseResult can report which app the file belongs to
    var userId: Int = 0
    var packageName: String = ""

    override fun createIntent(context: Context, input: BoxAppBean): Intent {
        // An appName of "Notes" yields "Notes-", then the text from currentDate(), then ".zip".
        val fileName = input.appName + "-" + currentDate() + ".zip"
        userId = input.userId
        packageName = input.packageName
        return Intent(Intent.ACTION_CREATE_DOCUMENT).setType("*/*").putExtra(Intent.EXTRA_TITLE, fileName)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): SaveZipBean {
        Log.log(intent)
        val result = if (resultCode == Activity.RESULT_OK) intent?.data else null
        // On cancel the bean still arrives, with a null uri, so callers must check uri rather than
        // the bean itself.
        return SaveZipBean(result, userId, packageName)
    }

    data class SaveZipBean(val uri: Uri?, val userID: Int, val pkg: String)
}
