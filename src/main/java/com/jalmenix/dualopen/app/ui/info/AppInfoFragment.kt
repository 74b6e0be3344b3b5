/*
 * Shows one app's info screen: its icon and name, force-stop, clear-data and uninstall buttons,
 * and a child settings page below them. The app comes from the host AppInfoActivity, and each
 * button hands it to the activity-scoped BoxAppViewModel. The toolbar title is set again whenever
 * the fragment resumes or becomes visible.
 */
package com.jalmenix.dualopen.app.ui.info

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseFragment
import com.jalmenix.dualopen.app.ui.box.BoxAppViewModel
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.databinding.FragmentAppInfoBinding
import com.jalmenix.dualopen.util.extension.bindAction
import com.jalmenix.dualopen.util.property.DialogFragmentViewBindingProperty
import com.jalmenix.dualopen.util.property.FragmentViewBindingProperty

class AppInfoFragment : BaseFragment(R.layout.fragment_app_info) {

    /**
     * The delegate is chosen by whether this instance is a DialogFragment, and both branches build
     * the binding from requireView(), so it is only usable once the view exists.
     */
    private val binding: FragmentAppInfoBinding by if ((this as Any) is DialogFragment) {
        DialogFragmentViewBindingProperty<FragmentAppInfoBinding> {
            FragmentAppInfoBinding.bind(it.requireView())
        }
    } else {
        FragmentViewBindingProperty<FragmentAppInfoBinding> {
            FragmentAppInfoBinding.bind(it.requireView())
        }
    }
    private val viewModel: BoxAppViewModel by activityViewModels()
    /**
     * This is read on first use, in bindActions, and the cast fails unless the host activity is an
     * AppInfoActivity.
     */
    private val appBean: BoxAppBean by lazy { (attachActivity() as AppInfoActivity).appBean }

    /**
     * Each button gets a title string, a hint string and appBean, and its lambda passes the value
     * it receives on to the matching view-model call.
     */
    private fun bindActions() {
        binding.btnForce.bindAction(R.string.force_stop, R.string.force_stop_hint, appBean) {
            viewModel.forceStop(it)
        }
        binding.btnClean.bindAction(R.string.clear_data, R.string.clear_data_hint, appBean) {
            viewModel.clearData(it)
        }
        binding.btnUninstall.bindAction(R.string.uninstall_app, R.string.uninstall_app_hint, appBean) {
            viewModel.deleteApp(it)
            // The result is set before finish() so the caller receives REQUEST_CODE_ALT when the
            // screen closes after an uninstall.
            baseActivity().setResult(AppInfoActivity.REQUEST_CODE_ALT)
            baseActivity().finish()
        }
        binding.ivIcon.setImageDrawable(appBean.icon)
        binding.tvAppName.setText(appBean.appName)
    }

    companion object {

        fun show(fragmentManager: FragmentManager) {
            fragmentManager.beginTransaction().apply {
                // This uses add rather than replace, so any fragment already in the container
                // stays underneath this one.
                add(R.id.fragment_container, AppInfoFragment())
            }.commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates the BaseFragment constructor's layout id, with the FvBoxs theme
        // applied.
        val contextThemeWrapper: Context = ContextThemeWrapper(activity, R.style.FvBoxs)
        return super.onCreateView(layoutInflater.cloneInContext(contextThemeWrapper), container, savedInstanceState)
    }

    /**
     * onResume does not run when a hidden fragment is shown again, so the title is also restored
     * here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            baseActivity().setToolbarTitle(R.string.app_info)
        }
    }

    override fun onResume() {
        super.onResume()
        baseActivity().setToolbarTitle(R.string.app_info)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindActions()
        // The app's settings page sits below the actions.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.settings_container, AppInfoPreferenceFragment()).commit()
        }
    }
}
