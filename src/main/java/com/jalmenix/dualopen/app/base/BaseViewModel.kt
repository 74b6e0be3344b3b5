/*
 * Publishes a box action state through LiveData and runs suspend blocks in viewModelScope, so they
 * are cancelled when the ViewModel is cleared. mutableState is public for writers, while state
 * exposes it read-only.
 */
package com.jalmenix.dualopen.app.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalmenix.dualopen.data.state.BoxActionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BaseViewModel: ViewModel() {

    val mutableState = MutableLiveData<BoxActionState>()
    val state: LiveData<BoxActionState> = mutableState

    fun getLoadingState() = mutableState

    fun launch(block: suspend () -> Unit ) {
        viewModelScope.launch {
            block()
        }
    }

    fun launchIO(block: suspend () -> Unit ) {
        // Setting mutableState from this block must use postValue, because setValue only works on
        // the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            block()
        }
    }
}
