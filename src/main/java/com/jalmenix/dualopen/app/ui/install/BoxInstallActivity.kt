/*
 * Hosts the install screen for one user, starting either a single APK install from a URI or a
 * batch install of package names. BoxInstallViewModel does the work and a progress fragment shows
 * it. Callers start the screen through the companion helpers, which raise a shared in-progress
 * flag and expect a result back under a fixed request code.
 */
package com.jalmenix.dualopen.app.ui.install

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseActivity
import com.jalmenix.dualopen.app.ui.install.progress.InstallProgressFragment
import com.jalmenix.dualopen.databinding.ActivityInstallBinding
import com.jalmenix.dualopen.util.property.ActivityViewBindingProperty
import com.jalmenix.dualopen.util.property.findRootView

class BoxInstallActivity : BaseActivity() {

    private val binding by ActivityViewBindingProperty { ActivityInstallBinding.bind(findRootView(it)) }
    private val viewModel by viewModels<BoxInstallViewModel>()

    /**
     * A non-null APK URI wins, and only without one is the package list read; that list goes to
     * the view model even when the extra is absent and null.
     */
    private fun loadIntentData() {
        val uri = intent.getParcelableExtra<Uri>(EXTRA_APK_URI)
        if (uri != null) {
            viewModel.installApk(uri)
        } else {
            val pkgList = intent.getStringArrayListExtra(EXTRA_PKG_LIST)
            viewModel.installPackages(pkgList)
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_install)
        setUpToolbar(R.string.install_app, true)
        // The progress view comes first, so it observes the installs from their start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, InstallProgressFragment()).commitNow()
        }
        loadIntentData()
    }

    companion object {
        const val EXTRA_APK_URI = "apkUri"
        const val EXTRA_PKG_LIST = "pkgList"
        const val INSTALL_REQUEST_CODE = 113
        /**
         * Process-wide flag with no synchronization: both launchers set it, and clearing it is
         * left to callers of setInstalling.
         */
        private var installing = false

        fun isInstalling(): Boolean {
            return installing
        }

        fun setInstalling(value: Boolean) {
            installing = value
        }

        fun installFromUri(activity: BaseActivity, currentUser: Int, uri: Uri) {
            installing = true
            val intent = Intent(activity, BoxInstallActivity::class.java)
            // The user ID goes under a literal key rather than one of the constants above.
            intent.putExtra("userID", currentUser)
            intent.putExtra(EXTRA_APK_URI, uri)
            activity.startActivityForResult(intent, INSTALL_REQUEST_CODE)
        }

        fun launch(activity: BaseActivity, currentUser: Int, pkgList: List<String>) {
            installing = true
            val intent = Intent(activity, BoxInstallActivity::class.java)
            intent.putExtra("userID", currentUser)
            intent.putStringArrayListExtra(EXTRA_PKG_LIST, ArrayList(pkgList))
            activity.startActivityForResult(intent, INSTALL_REQUEST_CODE)
        }
    }
}
