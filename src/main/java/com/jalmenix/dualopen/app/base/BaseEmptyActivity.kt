/*
 * Shows an empty-state screen whose buttons open LocalAppActivity. onCreate inflates base_empty
 * and binds the views. The shuangkai button reads the user id from MainViewModel's userInfo
 * LiveData and hands it to start, which launches LocalAppActivity for a result under
 * LocalAppActivity.REQUEST_CODE. The second button opens the same screen with no extra and no
 * result expected. Other screens open this one through launch.
 */
package com.jalmenix.dualopen.app.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.ui.local.LocalAppActivity
import com.jalmenix.dualopen.app.ui.main.MainViewModel

class BaseEmptyActivity: AppCompatActivity() {

    lateinit var emptyImage: ImageView
    lateinit var firstButton: Button
    lateinit var secondButton: Button
    lateinit var shuangkaiButton: Button
    /**
     * Created lazily by viewModels, so this MainViewModel is scoped to this activity and survives
     * configuration changes.
     */
    val viewModel by viewModels<MainViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_empty)
        val frameLayout: FrameLayout = findViewById(R.id.be)
        shuangkaiButton = findViewById(R.id.shuangkai)
        firstButton = findViewById(R.id.button)
        secondButton = findViewById(R.id.button2)
        emptyImage = findViewById(R.id.iv_empty)
        shuangkaiButton.setOnClickListener { onShuangkaiClick(it) }
        secondButton.setOnClickListener { onSecondClick(it) }

    }

    private fun onShuangkaiClick(view: View) {
        // If userInfo holds no value yet, userId is null and start still runs, so the intent
        // carries a null userID extra.
        start(this,viewModel.userInfo().value?.userId)
    }

    fun start(activity: BaseEmptyActivity, userID: Int?) {

        activity.apply {
            startActivityForResult(
                Intent(activity, LocalAppActivity::class.java).apply {
                    // The key "userID" must match the one LocalAppActivity reads, and a null
                    // userID is stored under it too.
                    putExtra("userID", userID)
                },
                LocalAppActivity.REQUEST_CODE
            )

        }

    }

    private fun onSecondClick(view: View) {
        // Unlike start, this passes no userID and expects no result back.
        startActivity(Intent(this, LocalAppActivity::class.java))
    }

    companion object {
        const val TAG = "BaseEmptyActivity"

        /**
         * The BaseActivity is used only as the Context that starts this screen.
         */
        fun launch(activity: BaseActivity) {
            activity.startActivity(Intent(activity, BaseEmptyActivity::class.java))
        }
    }

    /**
     * Same as the first button: uses the current user's userId from the view model.
     */
    fun startWithCurrentUser() {
        start(this, viewModel.userInfo().value?.userId)
    }
}
