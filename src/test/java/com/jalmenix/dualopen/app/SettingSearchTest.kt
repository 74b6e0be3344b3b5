package com.jalmenix.dualopen.app

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.contract.LaunchSearchActivity
import com.jalmenix.dualopen.app.ui.setting.SingleChoicePreference
import com.jalmenix.dualopen.app.ui.setting.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingSearchTest {

    /**
     * The preference writes through ::mode, so this field shows what was picked; it starts as the
     * first choice.
     */
    private var mode = "standard"

    private fun RecyclerView.rows(expected: Int): List<View> {
        // The filter runs on its own thread and posts its result to the main looper.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (adapter!!.itemCount == expected) return@repeat
            Thread.sleep(10)
        }
        // Fails here if the count still differs after the waiting rounds.
        assertEquals(expected, adapter!!.itemCount)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it) }
    }

    @Test
    fun aSettingIsFoundByItsTextAndPickedBackIntoThePreference() {
        val contract = LaunchSearchActivity()
        // The first of the three choices equals mode's value, so it starts checked.
        val preference = SingleChoicePreference(
            R.string.general_settings, listOf("standard", "power saving mode", "performance mode"), ::mode
        )
        val intent = contract.createIntent(RuntimeEnvironment.getApplication(), preference)
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        assertEquals(activity.getString(R.string.general_settings), activity.toolbar.title.toString())

        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val all = list.rows(3)
        // The current value is the checked one.
        assertEquals(listOf(true, false, false), all.map { it.findViewById<RadioButton>(R.id.radioButton).isChecked })

        val search = activity.findViewById<EditText>(R.id.searchEdit)
        // A text matching nothing empties the list.
        search.setText("nothing like it")
        list.rows(0)
        // Case is ignored: "MODE" matches "power saving mode" and "performance mode", not
        // "standard".
        search.setText("MODE")
        val found = list.rows(2)
        assertEquals("power saving mode", found[0].findViewById<TextView>(R.id.textView).text.toString())

        found[0].performClick()
        assertTrue(activity.isFinishing)
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // parseResult gives the title id and the picked choice.
        assertEquals(Pair(R.string.general_settings, "power saving mode"),
            contract.parseResult(shadow.resultCode, shadow.resultIntent))
        // The pick is also written back into the property.
        assertEquals("power saving mode", mode)
    }

    @Test
    fun backingOutLeavesThePreferenceAsItWas() {
        val contract = LaunchSearchActivity()
        val preference = SingleChoicePreference(R.string.general_settings, listOf("a", "b"), ::mode)
        val intent = contract.createIntent(RuntimeEnvironment.getApplication(), preference)
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        // Back sets no OK result, so parseResult gives null and mode is unchanged.
        activity.onBackPressed()
        val shadow = shadowOf(activity)
        assertEquals(null, contract.parseResult(shadow.resultCode, shadow.resultIntent))
        assertEquals("standard", mode)
    }
}
