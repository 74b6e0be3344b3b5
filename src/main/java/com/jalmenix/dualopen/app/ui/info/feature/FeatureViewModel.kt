/*
 * Holds rule-configuration state as LiveData: loadRules moves it from Loading to Success with
 * rules read on the IO dispatcher, and updateRule posts Updated after writing a component-type
 * flag. resetBoxConfig posts no state.
 */
package com.jalmenix.dualopen.app.ui.info.feature

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalmenix.dualopen.app.base.BaseViewModel
import com.jalmenix.dualopen.data.BoxRepository
import com.jalmenix.dualopen.data.RuleRepository
import com.jalmenix.dualopen.data.state.BoxConfigRuleState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeatureViewModel:BaseViewModel() {

    /**
     * Only this class posts values; observers read the read-only configRuleState view.
     */
    private val mutableConfigRuleState: MutableLiveData<BoxConfigRuleState> = MutableLiveData()
    val configRuleState: LiveData<BoxConfigRuleState> = mutableConfigRuleState

    fun resetBoxConfig(){
        launch {
            BoxRepository.resetBoxConfig()
        }
    }

    fun loadRules(userID: Int, pkg: String){
        // Posted before the coroutine starts, but postValue keeps only the latest pending value,
        // so a quick Success can replace it unseen.
        mutableConfigRuleState.postValue(BoxConfigRuleState.Loading)
        launch {
            val ruleList = withContext(Dispatchers.IO) {
                RuleRepository.getRuleList(userID, pkg)
            }
            mutableConfigRuleState.postValue(BoxConfigRuleState.Success(ruleList))
        }
    }

    fun updateRule(userID: Int, pkg: String, type: Int, state: Boolean) {
        launch {
            withContext(Dispatchers.IO){
                RuleRepository.setComponentTypeEnabled(userID, pkg, type, state)
                // postValue is safe from this IO thread; Updated carries no rule list.
                mutableConfigRuleState.postValue(BoxConfigRuleState.Updated)
            }
        }
    }



}
