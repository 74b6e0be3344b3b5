/*
 * Shows the about screen: onCreate binds the views, shows or hides Zero_one by locale, and wires
 * each clickable row to a handler that either closes the screen or opens a web page in whatever
 * app handles ACTION_VIEW.
 */
package com.jalmenix.dualopen.app.ui.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalmenix.dualopen.R
import java.util.Locale

class AboutActivity : AppCompatActivity() {

    /**
     * Bound in onCreate; reading any of these before setContentView and findViewById run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var back: ImageView
    lateinit var official_website: ConstraintLayout
    lateinit var agreement: ConstraintLayout
    lateinit var privacy: ConstraintLayout
    lateinit var Zero_one: TextView

    /**
     * The handlers take a View only to fit the click listener lambdas below; none of them reads
     * it.
     */
    fun onBackClicked(view: View) {
        finish()
    }
    fun onOfficialWebsiteClicked(view: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://site.example")
        startActivity(intent)
    }

    fun onAgreementClicked(view: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://site.example/qt/user_agreement.html")
        startActivity(intent)
    }

    fun onPrivacyClicked(view: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://site.example/qt/privacy_policy.html")
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        back = findViewById(R.id.back)
        official_website = findViewById(R.id.official_website)
        agreement = findViewById(R.id.agreement)
        privacy = findViewById(R.id.privacy)
        Zero_one = findViewById(R.id.Zero_one)
        // Matching is by substring of the locale text: "zh_CN" and "zh_CN_#Hans" show Zero_one,
        // while "zh_TW" and "en_US" hide it.
        val locale = resources.configuration.locale
        val currentLanguage = locale.toString()
        val isChinese = currentLanguage.contains(Locale.SIMPLIFIED_CHINESE.toString())
        if (isChinese) {
            Zero_one.visibility = View.VISIBLE
        } else {
            Zero_one.visibility = View.GONE
        }

        back.setOnClickListener {
            onBackClicked(it)
        }

        official_website.setOnClickListener {
            onOfficialWebsiteClicked(it)
        }

        agreement.setOnClickListener {
            onAgreementClicked(it)
        }

        privacy.setOnClickListener {
            onPrivacyClicked(it)
        }
    }

}
