package com.jalmenix.dualopen.app.ui.add

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import androidx.activity.ComponentActivity
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseActivity
import com.jalmenix.dualopen.app.ui.install.BoxInstallActivity
import com.jalmenix.dualopen.app.ui.local.LocalAppActivity
import com.jalmenix.dualopen.app.ui.main.MainActivity
import com.jalmenix.dualopen.databinding.ActivityAddAppBinding
import com.jalmenix.dualopen.util.property.ActivityViewBindingProperty
import com.jalmenix.dualopen.util.property.findRootView

/**
 * @Description:添加app页面
 */
class AddAppActivity : BaseActivity() {

    /**
     * Also used as the toolbar navigation handler in initToolbar, so the up arrow closes this
     * screen just as back does.
     */
    fun closeActivity(view: View) {
        finish()
    }

    private lateinit var allAppsButton: Button
    private lateinit var wechatButton: Button
    private lateinit var qqButton: Button
    private lateinit var taobaoButton: Button
    private lateinit var douyinButton: Button

    fun openLocalApps(view: View) {
        // Sends currentUserID() under the "userID" key, the same key start() writes, so the local
        // app list opens for the same user.
        val intent = Intent(this, LocalAppActivity::class.java).putExtra("userID", currentUserID())
        startActivity(intent)
    }

    // 快速安装预置应用
    fun installWechat(view: View) {
        // Each quick-install handler gives BoxInstallActivity a one-element list with a fixed
        // package name plus the current user ID; the four handlers differ only in that package.
        BoxInstallActivity.launch(this, currentUserID(), listOf("com.tencent.mm"))
    }

    fun installQq(view: View) {
        BoxInstallActivity.launch(this, currentUserID(), listOf("com.tencent.mobileqq"))
    }

    fun installTaobao(view: View) {
        BoxInstallActivity.launch(this, currentUserID(), listOf("com.taobao.taobao"))
    }

    fun installDouyin(view: View) {
        BoxInstallActivity.launch(this, currentUserID(), listOf("com.ss.android.ugc.aweme"))
    }

    override fun initToolbar() {
        // The binding is built from the activity's root view, so the layout must already be set
        // when this runs.
        binding.toolbarLayout.toolbar.setNavigationOnClickListener{ closeActivity(it)}
    }

    /**
     * Binds to the view tree that setContentView already created instead of inflating a new one,
     * so it must not be read before onCreate sets the layout.
     */
    private val binding: ActivityAddAppBinding by ActivityViewBindingProperty { activity: ComponentActivity ->
        ActivityAddAppBinding.bind(findRootView(activity))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setUpToolbar and the findViewById calls, which all look up views in
        // this layout.
        setContentView(R.layout.activity_add_app)
        setUpToolbar(R.string.addapps,true)
       // 初始化并设置点击事件
        allAppsButton = findViewById(R.id.allapps)
        allAppsButton.setOnClickListener { openLocalApps(it) }
        wechatButton = findViewById(R.id.add)
        wechatButton.setOnClickListener { installWechat(it) }
        qqButton = findViewById(R.id.add2)
        qqButton.setOnClickListener { installQq(it) }
        taobaoButton = findViewById(R.id.add3)
        taobaoButton.setOnClickListener { installTaobao(it) }
        douyinButton = findViewById(R.id.add4)
        douyinButton.setOnClickListener { installDouyin(it) }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back finishes the activity directly here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return false
    }
    override fun onResume() {
        super.onResume()
        // The title is set again on every resume, so it is back in place after returning from a
        // screen launched here.
        setToolbarTitle(R.string.addapps)
    }
    companion object {

        fun start(activity: MainActivity,userID: Int?) {
            val intent = Intent(activity, AddAppActivity::class.java)
            // userID may be null, and the extra is stored under "userID" as given.
            intent.putExtra("userID",userID)
            activity.startActivity(intent)
        }
    }
}
