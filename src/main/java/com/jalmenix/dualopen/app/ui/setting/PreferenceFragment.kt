/*
 * Builds a settings screen in code from a list of setting descriptions that subclasses supply.
 * onCreatePreferences creates an empty screen and runs the initData hook, then loadData swaps in a
 * data store, clears the screen and turns each description into a Preference according to its
 * type. Each row takes its starting value from the description's delegate or State and writes
 * changes straight back to it. Single-choice rows go out to another activity through
 * singleChoiceLauncher, and the result is matched back to its row by key.
 */
package com.jalmenix.dualopen.app.ui.setting

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.contract.LaunchSearchActivity
import com.jalmenix.dualopen.util.preference.EmptyPreferenceDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class PreferenceFragment : PreferenceFragmentCompat() {

    /**
     * Category header; like every row here, its key is its title text.
     */
    fun createTitlePreference(setting: TitleBoxPreference): Preference {
        return PreferenceCategory(requireContext()).apply {
            title = getString(setting.title)
            key = getStringOrEmpty(setting.title)
        }
    }

    /**
     * Resolves a string resource without throwing: an id of 0 returns "" at once, and a failed
     * lookup also returns "".
     */
    fun getStringOrEmpty(@StringRes id: Int): String {
        if (id == 0) return ""
        return try {
            getString(id)
        } catch (_: Exception) {
            ""
        }
    }


    /**
     * Switch bound to a shared State under setting.type; the listener returns true so the switch
     * accepts the new checked value.
     */
    fun createStateChangePreference(setting: StateChangePreference): Preference {
        return SwitchPreferenceCompat(requireContext()).apply {
            title = getStringOrEmpty(setting.title)
            key = getStringOrEmpty(setting.title)

            summary = getStringOrEmpty(setting.subTitle)

            setDefaultValue(setting.state.get(setting.type))

            isChecked = setting.state.get(setting.type)

            // newValue == true turns a null or non-Boolean value into false.
            setOnPreferenceChangeListener { _, newValue ->
                setting.state.setValue(setting.type, newValue == true)
                true
            }
        }
    }


    /**
     * Same as the State switch, but get and set go through the property's own getter and setter.
     */
    fun createSwitchPreference(setting: SwitchBoxPreference): Preference {
        return SwitchPreferenceCompat(requireContext()).apply {
            title = getStringOrEmpty(setting.title)
            key = getStringOrEmpty(setting.title)
            summary = getStringOrEmpty(setting.subTitle)

            setDefaultValue(setting.valueDelegate.get())

            isChecked = setting.valueDelegate.get()

            setOnPreferenceChangeListener { _, newValue ->
                setting.valueDelegate.set(newValue == true)
                true
            }
        }
    }

    @SuppressLint("CheckResult")
    fun createEditBoxPreference(setting: EditBoxPreference): Preference {
        // Declared before it is assigned so that the dialog callback can update this same row's
        // summary.
        lateinit var edit: Preference
        edit = Preference(requireContext()).apply {
            // A plain Preference keeps no value, so the current text is shown as the summary and
            // refreshed by hand after each edit.
            summary = setting.valueDelegateRef.get()
            title = getStringOrEmpty(setting.titleRes)
            key = getStringOrEmpty(setting.titleRes)
            setOnPreferenceClickListener {
                MaterialDialog(requireContext()).show {
                    title(text = getStringOrEmpty(setting.titleRes))
                    // With waitForPositiveButton the callback runs only on done, so cancel leaves
                    // the property and the summary unchanged.
                    input(
                        prefill = setting.valueDelegateRef.get(),
                        waitForPositiveButton = true,
                        callback = { _, text ->
                            setting.valueDelegateRef.set(text.toString())
                            edit.summary = text
                        }
                    )
                    negativeButton(R.string.cancel)
                    positiveButton(R.string.done)
                }
                false
            }
        }
        return edit
    }

    fun createClickPreference(setting: ClickPreference): Preference {
        return Preference(requireContext()).apply {
            title = getStringOrEmpty(setting.titleRes)
            key = getStringOrEmpty(setting.titleRes)
            summary = getStringOrEmpty(setting.subTitleRes)
            setOnPreferenceClickListener {
                setting.clickListener()
                true
            }
        }
    }

    /**
     * Registered in a property initializer, while the fragment is being constructed, because
     * result launchers must be registered before the fragment starts.
     */
    val singleChoiceLauncher: ActivityResultLauncher<SingleChoicePreference> =
        registerForActivityResult(LaunchSearchActivity()) { result ->
            result?.let {
                // result.first is a title resource, and resolving it gives the key its row was
                // built with. That row's summary becomes result.second, and a null result changes
                // nothing.
                findPreference<Preference>(getStringOrEmpty(result.first))?.apply {
                    summary = result.second
                }
            }
        }

    @SuppressLint("CheckResult")
    fun createSingleChoicePreference(setting: SingleChoicePreference): Preference {
        // Shows the current choice as the summary; a click hands the whole description to the
        // launcher.
        return Preference(requireContext()).apply {
            title = getStringOrEmpty(setting.title)
            key = getStringOrEmpty(setting.title)
            summary = setting.valueDelegate.get()
            setOnPreferenceClickListener {
                singleChoiceLauncher.launch(setting)
                true
            }
        }
    }

    abstract fun getSettingTypeList(): Array<BaseBoxPreference>

    /**
     * The screen must exist before loadData fills it, and initData runs before getSettingTypeList
     * is read.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
        initData()
        loadData()
    }

    open fun initData() {

    }

    fun loadData() {
        // Dispatchers.Main posts the block instead of running it inline, so rows are added after
        // onCreatePreferences returns.
        lifecycleScope.launch(Dispatchers.Main) {
            // Set before any row is attached, so rows use this store instead of SharedPreferences.
            preferenceManager.preferenceDataStore = EmptyPreferenceDataStore
            // Clearing first lets loadData rebuild the screen without duplicate rows.
            preferenceScreen.removeAll()
            addPreferences(preferenceScreen)
        }
    }

    fun addPreferences(screen: PreferenceScreen) {
        getSettingTypeList().forEach {
            // The when has no else branch, so it compiles only while its cases cover every
            // BaseBoxPreference subtype.
            screen.addPreference(
                when (it) {
                    is TitleBoxPreference -> createTitlePreference(it)
                    is SwitchBoxPreference -> createSwitchPreference(it)
                    is EditBoxPreference -> createEditBoxPreference(it)
                    is ClickPreference -> createClickPreference(it)
                    is SingleChoicePreference -> createSingleChoicePreference(it)
                    is StateChangePreference -> createStateChangePreference(it)
                }
            )
        }
    }
}
