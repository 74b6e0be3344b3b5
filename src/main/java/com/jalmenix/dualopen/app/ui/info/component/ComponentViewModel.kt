/*
 * Drives a component list screen for one user and package. Loading components or changing a rule
 * first posts a Loading state, then runs the repository call on the IO dispatcher inside a
 * coroutine, then posts Success. Component lists go to componentState, and rule changes go to the
 * inherited action state.
 */
package com.jalmenix.dualopen.app.ui.info.component

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalmenix.dualopen.app.base.BaseViewModel
import com.jalmenix.dualopen.data.BoxRepository
import com.jalmenix.dualopen.data.RuleRepository
import com.jalmenix.dualopen.data.state.BoxActionState
import com.jalmenix.dualopen.data.state.BoxComponentState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ComponentViewModel : BaseViewModel() {
    private val mutableComponentState = MutableLiveData<BoxComponentState>()
    val componentState: LiveData<BoxComponentState> = mutableComponentState

    /**
     * Success is posted only after setComponentEnabled returns, so if that call throws, the
     * Loading state stays posted.
     */
    fun applyRule(userId: Int, pkg: String, componentType: Int, name: String, isEnable: Boolean) {
        mutableState.postValue(BoxActionState.Loading)
        launch {
            withContext(Dispatchers.IO) {
                RuleRepository.setComponentEnabled(userId, pkg, componentType, name, isEnable)
            }
            mutableState.postValue(BoxActionState.Success())
        }
    }

    /**
     * Observers see Loading at once, then Success carrying the list that getComponentList returns
     * for this user, package and component type.
     */
    fun loadComponents(userId: Int, pkg: String, componentType: Int) {
        mutableComponentState.postValue(BoxComponentState.Loading)
        launch {
            val components = withContext(Dispatchers.IO) {
                RuleRepository.getComponentList(userId, pkg, componentType)
            }
            mutableComponentState.postValue(BoxComponentState.Success(components))
        }
    }
    
    /**
     * Unlike the other methods, this posts no state and calls resetBoxes without switching to the
     * IO dispatcher.
     */
    fun resetBoxes(){
        launch { BoxRepository.resetBoxes() }
    }
}
