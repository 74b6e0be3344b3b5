/*
 * Shows per-app feature toggles for the app held by the host AppInfoActivity. When the view is
 * created, the fragment asks FeatureViewModel for that app's rules. A Success state stores them
 * and rebuilds the preference list, and every toggle reads and writes through ruleState. An
 * Updated state offers a reboot action that resets the box config.
 */
package com.jalmenix.dualopen.app.ui.info.feature

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.ui.info.AppInfoActivity
import com.jalmenix.dualopen.app.ui.setting.BaseBoxPreference
import com.jalmenix.dualopen.app.ui.setting.PreferenceFragment
import com.jalmenix.dualopen.app.ui.setting.State
import com.jalmenix.dualopen.app.ui.setting.StateChangePreference
import com.jalmenix.dualopen.app.ui.setting.TitleBoxPreference
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.data.bean.db.RuleBean
import com.jalmenix.dualopen.data.state.BoxConfigRuleState
import com.jalmenix.dualopen.util.extension.hideToast
import com.jalmenix.dualopen.util.extension.showActionToast
import com.jalmenix.dualopen.util.extension.showToast

class FeatureFragment : PreferenceFragment() {
    /**
     * Lazy, so the cast runs on first use; the host must be an AppInfoActivity or a
     * ClassCastException is thrown.
     */
    private val appInfoActivity by lazy { requireActivity() as AppInfoActivity }
    private val appBean: BoxAppBean by lazy { appInfoActivity.appBean }
    private val viewModel: FeatureViewModel by viewModels()

    /**
     * Before rules load, only the title row appears. Once ruleBeans is set and loadData runs
     * again, the toggles appear, each keyed by an integer rule type that ruleState receives.
     */
    override fun getSettingTypeList(): Array<BaseBoxPreference> {
        if (ruleBeans == null) {
            return arrayOf(TitleBoxPreference(R.string.general_settings))
        } else {
            return arrayOf(
                TitleBoxPreference(R.string.general_settings),
                StateChangePreference(R.string.setting_force_io, R.string.setting_force_io_sub, 200, ruleState),
                StateChangePreference(R.string.setting_visible_package,R.string.setting_visible_package_sub,204,ruleState),
                StateChangePreference(R.string.setting_hide_sim,R.string.setting_hide_sim_sub,203,ruleState),
                StateChangePreference(R.string.setting_disable_network, R.string.setting_disable_network_sub, 205, ruleState),
                StateChangePreference(R.string.setting_hide_root, R.string.setting_hide_root_sub, 201, ruleState),
                StateChangePreference(R.string.setting_hide_vpn, R.string.setting_hide_vpn_sub, 202, ruleState),
                StateChangePreference(R.string.setting_disable_kill, R.string.setting_disable_kill_sub, 206, ruleState),
            )
        }
    }

    /**
     * Null until the first Success state; an empty list still shows every toggle, all switched
     * off.
     */
    private var ruleBeans: List<RuleBean>? = null
    private val ruleState: State<Int,Boolean> = object :State<Int,Boolean> {
        override fun get(type: Int): Boolean {
            // A toggle is on when any stored rule has its type; for type 200 and rules of types
            // 201 and 205, it reads false.
            return ruleBeans?.any { it.ruleType == type } ?: false
        }

        override fun setValue(type: Int, value: Boolean) {
            // Only asks the view model to write the rule; ruleBeans is not changed here.
            viewModel.updateRule(appBean.userId,appBean.packageName,type,value)
        }
    }


    /**
     * Fragment show and hide transactions do not call onResume, so the title is restored here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            appInfoActivity.setToolbarTitle(R.string.feature_setting)
        }
    }

    override fun onResume() {
        super.onResume()
        appInfoActivity.setToolbarTitle(R.string.feature_setting)
    }

    override fun onStop() {
        super.onStop()
        // Clears any visible toast, including the reboot action toast.
        hideToast()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadRules(appBean.userId, appBean.packageName)
        // Bound to the view lifecycle, so a recreated view does not stack observers.
        viewModel.configRuleState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is BoxConfigRuleState.Loading -> {
                }

                is BoxConfigRuleState.Success -> {
                    ruleBeans = state.list
                    loadData()
                }
                
                is BoxConfigRuleState.Updated ->{
                   // The action resets the box config, then shows a confirmation toast.
                   showActionToast(getString(R.string.success_with_reboot),getString(R.string.reboot_now)){
                       viewModel.resetBoxConfig()
                       showToast(getString(R.string.reboot_success))
                   }
                }
            }
        }
    }

}
