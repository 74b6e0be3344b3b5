/*
 * Gives fragments their layout through the Fragment constructor and typed access to the host
 * activity, which throws if no activity is attached.
 */
package com.jalmenix.dualopen.app.base

import androidx.fragment.app.Fragment

abstract class BaseFragment(layoutID: Int): Fragment(layoutID) {

    fun baseActivity(): BaseActivity {
        return requireActivity() as BaseActivity
    }

    @Suppress("UNCHECKED_CAST")
    open fun <T> attachActivity(): T {
        return requireActivity() as T
    }

    fun showLoadingDialog() {
    }

    fun dismissLoadingDialog() {
    }

}
