/*
 * Supplies one AppComponentFragment per type code in tagArray, so the pager's page count equals
 * the list size.
 */
package com.jalmenix.dualopen.app.ui.info.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class AppComponentTabAdapter(
    fragmentManager: FragmentManager, lifecycle: Lifecycle, val tagArray: List<Int>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun createFragment(position: Int): Fragment {
        // Position maps directly into the list; a position outside it throws.
        return AppComponentFragment.newInstance(tagArray[position])
    }

    override fun getItemCount(): Int {
        return tagArray.size
    }
}
