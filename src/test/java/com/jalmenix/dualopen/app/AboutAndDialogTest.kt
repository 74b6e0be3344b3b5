package com.jalmenix.dualopen.app

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.ui.about.AboutActivity
import com.jalmenix.dualopen.app.ui.dialog.DialogActivity
import com.jalmenix.dualopen.app.ui.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import com.jalmenix.dualopen.data.state.BoxActionState

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AboutAndDialogTest {

    /**
     * A row's label is its first child.
     */
    private fun label(row: ConstraintLayout) = (row.getChildAt(0) as TextView).text.toString()

    @Test
    @Config(qualifiers = "zh-rCN")
    fun aboutShowsItsLinksAndTheFilingLineInSimplifiedChinese() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Shown only under the zh-rCN qualifier; the en-rUS test expects GONE.
        assertEquals(View.VISIBLE, activity.Zero_one.visibility)
        assertEquals("ICP 备案信息", activity.Zero_one.text.toString())
        assertEquals("官方网站", label(activity.official_website))
        assertEquals("用户协议", label(activity.agreement))
        assertEquals("隐私政策", label(activity.privacy))

        // Links open through ACTION_VIEW in an outside app, not in WebActivity.
        activity.privacy.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://site.example/qt/privacy_policy.html", intent.dataString)

        // The back control finishes the activity.
        activity.back.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun aboutHidesTheFilingLineInOtherLocales() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(View.GONE, activity.Zero_one.visibility)
        assertEquals("Website", label(activity.official_website))
        activity.official_website.performClick()
        assertEquals("https://site.example", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun dialogShowsItsIconAndConfirmButton() {
        val activity = Robolectric.buildActivity(DialogActivity::class.java).setup().get()
        assertEquals("确定", activity.confirmButton.text.toString())
        // The icon must be loaded from resources, not only the view present.
        assertNotNull(activity.iconView.drawable)
        assertEquals(View.VISIBLE, activity.iconView.visibility)
    }

    @Test
    fun webPageTakesThePageTitleAndClosesFromTheToolbar() {
        // about:blank loads without a network, so the test needs no server.
        val intent = Intent().putExtra(WebActivity.INTENT_URL, "about:blank")
        val controller = Robolectric.buildActivity(WebActivity::class.java, intent).setup()
        val activity = controller.get()
        // Without a page title yet the toolbar shows the app's label.
        assertEquals("DualOpen", activity.toolbar.title.toString())
        val webView = activity.findViewById<android.webkit.WebView>(R.id.webView)
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)
        // Calls the chrome client directly, as a loaded page with a title would.
        shadowOf(webView).webChromeClient!!.onReceivedTitle(webView, "Help")
        assertEquals("Help", activity.toolbar.title.toString())

        // Relies on the toolbar's child at index 1 being the close control; another child order
        // breaks this test.
        activity.toolbar.getChildAt(1).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun boxActionsShowTheLoadingDialogThenTheirMessage() {
        // No extras: the observer is driven directly, without loading a page.
        val activity = Robolectric.buildActivity(WebActivity::class.java).setup().get()
        val observer = activity.boxActionStateObserver
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        observer.onChanged(BoxActionState.Loading)
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("loading"))
        // A second Loading must not add a second dialog.
        observer.onChanged(BoxActionState.Loading)
        idle()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it.tag == "loading" })

        observer.onChanged(BoxActionState.Success("exported"))
        idle()
        // Success removes the dialog before its message shows.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("loading"))
        assertEquals("exported", ShadowToast.getTextOfLatestToast())

        // A success without a message shows no toast; a failure shows its message.
        observer.onChanged(BoxActionState.Success())
        // The count stays 1 from the earlier "exported" toast.
        assertEquals(1, ShadowToast.shownToastCount())
        observer.onChanged(BoxActionState.Fail("launch failed"))
        assertEquals("launch failed", ShadowToast.getTextOfLatestToast())
    }
}
