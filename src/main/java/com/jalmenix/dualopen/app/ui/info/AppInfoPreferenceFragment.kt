/*
 * Builds the preference list for one boxed app's info screen and wires each entry to an action.
 * Three entries swap the activity's fragment container to a component, permission or feature
 * screen through the same show-or-add transaction. One pins a shortcut for the app, and one opens
 * a save-document picker whose result drives the view model's export. The app bean comes from the
 * hosting AppInfoActivity, and the view model is scoped to that activity, so its state is shared
 * with the activity's other fragments.
 */
package com.jalmenix.dualopen.app.ui.info

import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.contract.SaveZipDocument
import com.jalmenix.dualopen.app.ui.box.BoxAppViewModel
import com.jalmenix.dualopen.app.ui.info.component.AppComponentHostFragment
import com.jalmenix.dualopen.app.ui.info.feature.FeatureFragment
import com.jalmenix.dualopen.app.ui.info.permission.AppPermissionFragment
import com.jalmenix.dualopen.app.ui.setting.BaseBoxPreference
import com.jalmenix.dualopen.app.ui.setting.ClickPreference
import com.jalmenix.dualopen.app.ui.setting.PreferenceFragment
import com.jalmenix.dualopen.app.ui.setting.TitleBoxPreference
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.util.ShortcutUtil

class AppInfoPreferenceFragment : PreferenceFragment() {
    /**
     * Lazy cast on first use: the fragment only works when hosted by AppInfoActivity, otherwise
     * the first access throws ClassCastException.
     */
    private val appInfoActivity by lazy { requireActivity() as AppInfoActivity }

    private val appBean: BoxAppBean by lazy { appInfoActivity.appBean }

    private val viewModel by activityViewModels<BoxAppViewModel>()

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED. A null uri exports nothing; otherwise the user ID and
     * package carried back in the result select what is exported.
     */
    private val saveLauncher = registerForActivityResult(SaveZipDocument()) {
        val uri = it.uri
        if (uri != null) {
            viewModel.exportApp(it.userID, it.pkg, uri)
        }
    }

    /**
     * Entries are returned in this order: a title followed by five clickable rows, each pairing a
     * title string with a hint string.
     */
    override fun getSettingTypeList(): Array<BaseBoxPreference> {
        return arrayOf(
            TitleBoxPreference(R.string.app_manager),
            ClickPreference(R.string.package_manger, R.string.package_manager_hint) {
                // All steps below run in one transaction, so popping its back-stack entry reverses
                // the hides together with the add.
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.commit {
                    // findLast picks the most recently added instance if several exist.
                    val components =
                        fragmentManager.fragments.findLast { it is AppComponentHostFragment }

                    // Every other fragment, including this preference list, is hidden so only the
                    // target remains visible in the container.
                    fragmentManager.fragments.filter { it !is AppComponentHostFragment }
                        .forEach { fragment ->
                            hide(fragment)
                        }

                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

                    // An instance that is still added is just shown and gets no back-stack entry;
                    // otherwise a found but no longer added instance is reused, or a new one
                    // created, and the add is recorded under the class name.
                    if (components != null && components.isAdded) {
                        show(components)
                    } else {
                        add(R.id.fragment_container, components ?: AppComponentHostFragment())

                        addToBackStack(AppComponentHostFragment::class.java.name)
                    }
                }
            },
            ClickPreference(R.string.permission_manager, R.string.permission_manager_hint) {
                // Same show-or-add transaction as the component entry, targeting the permission
                // screen.
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.commit {
                    val components =
                        fragmentManager.fragments.findLast { it is AppPermissionFragment }

                    fragmentManager.fragments.filter { it !is AppPermissionFragment }
                        .forEach { fragment ->
                            hide(fragment)
                        }

                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

                    if (components != null && components.isAdded) {
                        show(components)
                    } else {
                        add(R.id.fragment_container, components ?: AppPermissionFragment())

                        addToBackStack(AppPermissionFragment::class.java.name)
                    }
                }
            },
            ClickPreference(R.string.feature_setting, R.string.feature_setting_hint) {
                // Same show-or-add transaction again, targeting the feature screen.
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.commit {
                    val components =
                        fragmentManager.fragments.findLast { it is FeatureFragment }

                    fragmentManager.fragments.filter { it !is FeatureFragment }
                        .forEach { fragment ->
                            hide(fragment)
                        }

                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

                    if (components != null && components.isAdded) {
                        show(components)
                    } else {
                        add(R.id.fragment_container, components ?: FeatureFragment())

                        addToBackStack(FeatureFragment::class.java.name)
                    }
                }
            },
            ClickPreference(R.string.app_shortcut, R.string.app_shortcut_hint) {
                ShortcutUtil.createShortcut(requireContext(), appBean)
            },
            ClickPreference(R.string.export_data, R.string.export_data_hint) {
                // The app bean is the contract's input; the picked location comes back to the
                // saveLauncher callback.
                saveLauncher.launch(appBean)
            }
        )
    }
}
