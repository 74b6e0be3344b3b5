package com.jalmenix.dualopen.app.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.select.getSelectExtension
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseActivity
import com.jalmenix.dualopen.app.base.BaseEmptyActivity
import com.jalmenix.dualopen.app.ui.about.AboutActivity
import com.jalmenix.dualopen.app.ui.add.AddAppActivity
import com.jalmenix.dualopen.app.ui.box.BoxAppViewModel
import com.jalmenix.dualopen.app.ui.box.BoxAppsItem
import com.jalmenix.dualopen.app.ui.info.AppInfoActivity
import com.jalmenix.dualopen.app.ui.tab.UserInfoItem
import com.jalmenix.dualopen.app.ui.tab.UserSelectViewModel
import com.jalmenix.dualopen.app.ui.updateApk.SoftUpdateDialog
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.data.bean.box.BoxUserInfo
import com.jalmenix.dualopen.data.state.BoxAppState
import com.jalmenix.dualopen.databinding.ActivityMainBinding
import com.jalmenix.dualopen.util.ShortcutUtil
import com.jalmenix.dualopen.util.property.ActivityViewBindingProperty
import com.jalmenix.dualopen.util.property.findRootView

/**
 * The boxes (virtual users) on top, the current box's apps below: a tap launches an app, a long
 * press opens its info, the button adds apps to the current box.
 */
class MainActivity : BaseActivity() {

    companion object {
        /**
         * Carries the caller's extras along, so a shortcut's pkg and userID reach this screen
         * through the launcher activity.
         */
        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            (context as? Activity)?.intent?.extras?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }

    private val binding by ActivityViewBindingProperty { ActivityMainBinding.bind(findRootView(it)) }
    private val mainViewModel: MainViewModel by viewModels()
    private val userViewModel: UserSelectViewModel by viewModels()
    private val appViewModel: BoxAppViewModel by viewModels()
    private val userAdapter: FastItemAdapter<UserInfoItem> by lazy { FastItemAdapter() }
    private val appAdapter: FastItemAdapter<BoxAppsItem> by lazy { FastItemAdapter() }

    /**
     * Until a user is selected, this falls back to the userID extra, or 0 when it is absent.
     */
    private fun currentUser() = mainViewModel.userInfo().value?.userId ?: currentUserID()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setUpToolbar(R.string.app_name, false)
        setupUsers()
        setupApps()
        // The add screen opens for the user shown now, not the one the activity was started with.
        binding.fab.setOnClickListener { AddAppActivity.start(this, currentUser()) }
        binding.stateView.setOnClickListener { BaseEmptyActivity.launch(this) }
        handleShortcut(intent)
        SoftUpdateDialog.checkForUpdate(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { handleShortcut(it) }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so apps changed on screens started from here show on return.
        appViewModel.refreshApps(currentUser())
    }

    private fun setupUsers() {
        binding.userRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.userRecyclerView.adapter = userAdapter
        val select = userAdapter.getSelectExtension()
        select.isSelectable = true
        // With deselection off, a tap on the highlighted user keeps it highlighted.
        select.allowDeselection = false
        userAdapter.onClickListener = { _, _, item, _ ->
            item.userInfo?.let { selectUser(it) }
            false
        }
        // A long press asks before deleting the user. Returning true keeps it from also counting
        // as a click.
        userAdapter.onLongClickListener = { _, _, item, _ ->
            item.userInfo?.let { user ->
                AlertDialog.Builder(this).setMessage(R.string.delete_user)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.done) { _, _ -> userViewModel.deleteUser(user.userId) }
                    .show()
            }
            true
        }
        // Both view models' actions share this activity's loading dialog and toast.
        userViewModel.state.observe(this, boxActionStateObserver)
        userViewModel.users.observe(this) { users ->
            userAdapter.set(users.map { UserInfoItem().withUserInfo(it).withIdentifier(it.userId) })
            // The shown user stays when it still exists, otherwise the first one is shown.
            val user = users.firstOrNull { it.userId == currentUser() } ?: users.firstOrNull()
            user?.let {
                // The list was just replaced, so the selection is set by hand. Deselecting first
                // keeps a single highlight.
                select.deselect()
                // Items are identified by userId, so the user's id finds its position.
                select.select(userAdapter.getAdapterPosition(it.userId.toLong()))
                selectUser(it)
            }
        }
    }

    private fun selectUser(user: BoxUserInfo) {
        // Relies on BoxUserInfo equality, so selecting the shown user again does not reload its
        // apps.
        if (mainViewModel.userInfo().value == user) return
        mainViewModel.userInfo().value = user
        appViewModel.refreshApps(user.userId)
    }

    private fun setupApps() {
        binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
        binding.recyclerView.adapter = appAdapter
        appAdapter.onClickListener = { _, _, item, _ ->
            item.appBean?.let { appViewModel.launchApp(it) }
            true
        }
        appAdapter.onLongClickListener = { _, _, item, _ ->
            item.appBean?.let { AppInfoActivity.start(this, it.userId, it.packageName) }
            true
        }
        appViewModel.state.observe(this, boxActionStateObserver)
        appViewModel.appState.observe(this) {
            when (it) {
                is BoxAppState.Loading -> binding.stateView.showLoading()
                is BoxAppState.Empty -> binding.stateView.showEmpty()
                is BoxAppState.Success -> {
                    binding.stateView.showContent()
                    appAdapter.set(it.list.map { bean -> BoxAppsItem().withAppBean(bean) })
                }
            }
        }
    }

    /**
     * A desktop shortcut opens the app with the box app's package and user: launch it there.
     */
    private fun handleShortcut(intent: Intent) {
        val pkg = intent.getStringExtra(ShortcutUtil.EXTRA_PKG) ?: return
        // A shortcut without a user id launches in user 0.
        val userID = intent.getIntExtra(ShortcutUtil.EXTRA_USER_ID, 0)
        // Removed from the intent, so handling the same intent again does not launch the app a
        // second time.
        intent.removeExtra(ShortcutUtil.EXTRA_PKG)
        // Only the package and user are known here, so the package doubles as the name and the
        // icon is an empty drawable.
        appViewModel.launchApp(BoxAppBean(userID, pkg, pkg, ColorDrawable()))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.main_add_user -> userViewModel.addUser()
            R.id.main_about -> startActivity(Intent(this, AboutActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
