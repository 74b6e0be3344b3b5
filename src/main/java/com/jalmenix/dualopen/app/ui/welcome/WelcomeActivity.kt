/*
 * Entry screen that either shows the privacy dialog or goes straight to the main screen, closing
 * itself so back navigation does not return here.
 */
package com.jalmenix.dualopen.app.ui.welcome

import android.content.Intent
import android.os.Bundle
import com.jalmenix.dualopen.app.base.BaseActivity
import com.jalmenix.dualopen.app.ui.about.PrivacyDialog
import com.jalmenix.dualopen.app.ui.main.MainActivity

class WelcomeActivity : BaseActivity() {

    public fun navigateToMain() {
        MainActivity.start(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Navigates at once only when showPrivacyDialog returns false.
        if (!PrivacyDialog.showPrivacyDialog(this)) navigateToMain()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
