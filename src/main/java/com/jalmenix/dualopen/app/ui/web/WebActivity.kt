/*
 * Shows one URL in a WebView with JavaScript enabled and uses each reported page title as the
 * toolbar title. The URL arrives in the intent extra that start writes. Links load inside the same
 * WebView, and Back walks the WebView history before finishing. When a page asks for files, its
 * callback is saved, a system document picker opens, and the chosen Uris are passed back to that
 * saved callback.
 */
package com.jalmenix.dualopen.app.ui.web

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseActivity
import com.jalmenix.dualopen.databinding.ActivityWebBinding
import com.jalmenix.dualopen.util.property.viewBindingActivity

/**
 * web 页面
 */
class WebActivity : BaseActivity() {

    companion object {
        /**
         * The same key is used by start when writing the URL and by onCreate when reading it.
         */
        const val INTENT_URL = "IntentUrl"
        /**
         * The request code passed to startActivityForResult when start opens this screen.
         */
        const val REQUEST_CODE = 109
        /**
         * A null url is stored as is; onCreate later turns it into an empty string.
         */
        fun start(activity: BaseActivity, url: String?) {
            with(Intent()) {
                setClass(activity, WebActivity::class.java)
                putExtra(INTENT_URL, url)
                activity.startActivityForResult(this, REQUEST_CODE)
            }
        }
    }

    /**
     * Set when a page opens a chooser and read when the picker returns; each new chooser request
     * replaces it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val binding by viewBindingActivity(ActivityWebBinding::bind)
    private var url: String = ""

    private val mChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            setToolbarTitle(title.toString())
        }

        override fun onShowFileChooser(
            webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?,
        ): Boolean {
            // Returning true tells the WebView that this activity now owns the callback and will
            // answer it.
            this@WebActivity.filePathCallback = filePathCallback
            fileChooserParams?.let {
                // Accepts any MIME type and several files, whatever the page asked for. Nothing is
                // launched when params is null.
                fileChooserLauncher.launch(arrayOf("*/*"))
            }
            return true
        }
    }
    private val mWebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Every link is loaded in this WebView, and returning true stops the default handling,
            // so no other app opens it.
            url?.let { binding.webView.loadUrl(it) }
            return true
        }
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires.
     */
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uri ->
            onFilesPicked(uri)
        }

    /**
     * 返回
     */
    private fun onNavigationClick(view: View) {
        finish()
    }

    override fun initToolbar() {
        getToolbar().setNavigationOnClickListener(::onNavigationClick)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.webView.settings.apply {
            javaScriptEnabled = true
        }
        binding.webView.webChromeClient = mChromeClient
        binding.webView.webViewClient = mWebViewClient
        binding.webView.loadUrl(url)
    }

    private fun onFilesPicked(uri: List<Uri>?) {
        // An empty pick is passed on as an empty array; only a null result skips the callback.
        if (uri != null) {
            filePathCallback?.onReceiveValue(uri.toTypedArray())
        }
    }

    override fun onBackPressed() {
        // Back first steps through the pages visited in this WebView and finishes only when there
        // is no history left.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        setUpToolbar(null, true)
        // If the extra is missing, url becomes an empty string, and that is what gets loaded.
        url = intent.getStringExtra(INTENT_URL) ?: ""
        // Must come after url is read, because setupWebView loads it immediately.
        setupWebView()
    }
}
