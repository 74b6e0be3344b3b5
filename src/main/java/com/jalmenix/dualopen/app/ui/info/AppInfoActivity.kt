/*
 * Shows one boxed app's info screen. start launches it for a result with a user id and a package
 * name. onCreate loads that package's info through FCore on the IO dispatcher, builds appBean from
 * its label and icon, and only then shows AppInfoFragment. Box action states from the view model
 * go to the base class observer. Back navigation pops fragment back-stack entries before closing
 * the activity.
 */
package com.jalmenix.dualopen.app.ui.info

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.zenvolix.lib.FCore
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseActivity
import com.jalmenix.dualopen.app.ui.box.BoxAppViewModel
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.databinding.ActivityAppInfoBinding
import com.jalmenix.dualopen.util.property.ActivityViewBindingProperty
import com.jalmenix.dualopen.util.property.findRootView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppInfoActivity : BaseActivity() {

    companion object {
        const val REQUEST_CODE = 115
        const val REQUEST_CODE_ALT = 120
        const val PKG_KEY = "IntentPkg"

        /**
         * The caller receives the result under REQUEST_CODE. The user id is stored under a literal
         * key rather than a constant.
         */
        fun start(act: BaseActivity,userID: Int, pkg: String) {
            val intent = Intent(act,AppInfoActivity::class.java)
            intent.putExtra("userID",userID)
            intent.putExtra(PKG_KEY,pkg)
            act.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    private val binding: ActivityAppInfoBinding by ActivityViewBindingProperty { activity: ComponentActivity ->
        ActivityAppInfoBinding.bind(findRootView(activity))
    }


    private val viewModel by viewModels<BoxAppViewModel>()

    /**
     * This is only set once the package info has loaded. Reading it any earlier throws, which is
     * why the fragment is shown after the assignment.
     */
    lateinit var appBean: BoxAppBean

    override fun onCreate(savedInstanceState: Bundle?) {
        // No fragment is restored: AppInfoFragment reads appBean, which loadAppInfo assigns again
        // before it shows a new one.
        super.onCreate(null)
        setContentView(R.layout.activity_app_info)
        setUpToolbar(R.string.app_info, true)
        loadAppInfo()
        observeBoxActions()
    }

    override fun initToolbar() {
        binding.toolbarLayout.toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    private fun loadAppInfo() {
        // If the extra is missing, toString turns null into the text "null" instead of failing
        // here.
        val pkg = intent.getStringExtra(PKG_KEY).toString()

        lifecycleScope.launch {
            val packageInfo = withContext(Dispatchers.IO) {
                FCore.get().getPackageInfo(pkg, PackageManager.GET_META_DATA, currentUserID())
            }
            // When no info comes back for this package and user, the activity closes instead of
            // showing an empty screen.
            if (packageInfo == null) {
                finish()
                return@launch
            }

            val appName = packageInfo.applicationInfo.loadLabel(packageManager).toString()
            val icon = packageInfo.applicationInfo.loadIcon(packageManager)

            appBean = BoxAppBean(
                currentUserID(),
                pkg,
                appName,
                icon
            )

            // lifecycleScope already runs on the main dispatcher, so this keeps the fragment
            // transaction on the UI thread.
            withContext(Dispatchers.Main) {
                AppInfoFragment.show(supportFragmentManager)
            }
        }
    }

    private fun observeBoxActions() {
        viewModel.state.observe(this, getBoxActionStateObserver())
    }

    override fun onBackPressed() {
        // Each back press removes one back-stack entry. Only when the stack is empty does the
        // activity finish.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        finish()
    }




}
