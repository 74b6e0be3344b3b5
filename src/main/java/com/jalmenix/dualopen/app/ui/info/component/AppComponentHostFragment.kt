/*
 * Hosts a tabbed pager of component lists for the current app, one page per component kind. Tabs
 * and pages are built from the same ordered map, the tab titles from its keys and the pages from
 * its type codes, and two listeners keep tab selection and pager position in step. The toolbar
 * title is reset whenever the screen becomes visible.
 */
package com.jalmenix.dualopen.app.ui.info.component

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseFragment
import com.jalmenix.dualopen.databinding.FragmetnAppComponentHostBinding
import com.jalmenix.dualopen.util.property.DialogFragmentViewBindingProperty
import com.jalmenix.dualopen.util.property.FragmentViewBindingProperty

class AppComponentHostFragment : BaseFragment(R.layout.fragmetn_app_component_host) {
    /**
     * The delegate is chosen by whether this instance is a DialogFragment; both variants bind the
     * layout from the fragment's view.
     */
    private val binding by if ((this as Any) is DialogFragment) {
        DialogFragmentViewBindingProperty<FragmetnAppComponentHostBinding> { fragment ->
            FragmetnAppComponentHostBinding.bind(fragment.requireView())
        }
    } else {
        FragmentViewBindingProperty<FragmetnAppComponentHostBinding> { fragment ->
            FragmetnAppComponentHostBinding.bind(fragment.requireView())
        }
    }

    // Tab title -> component type code ('a', 's', 'b', 'c', 'p')
    private val tagMapping = linkedMapOf(
        R.string.activity to 97,
        R.string.service to 115,
        R.string.broadcast to 98,
        R.string.content_provider to 99,
        R.string.process to 112,
    )

    /**
     * Adds tabs in the map's insertion order, which linkedMapOf keeps, so tab i matches the pager
     * page built from value i.
     */
    private fun initTabs() {
        tagMapping.keys.forEach { stringId ->
            val tab = binding.tabLayout.newTab()
            tab.setText(stringId)
            binding.tabLayout.addTab(tab)
        }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Selecting a tab moves the pager; the pager callback then selects the same tab
                // again, which lands in the empty onTabReselected and ends the round trip.
                binding.viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }


    private fun initViewPager() {
        // Pages are children of this fragment, so they use childFragmentManager and follow this
        // fragment's lifecycle.
        val adapter = AppComponentTabAdapter(
            childFragmentManager, lifecycle,
            tagMapping.values.toList()
        )

        binding.viewPager.adapter = adapter

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.tabLayout.getTabAt(position)?.select()
            }
        })
    }

    /**
     * Showing this fragment through a hide/show transaction does not call onResume, so the title
     * is also restored here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            baseActivity().setToolbarTitle(R.string.package_manger)
        }
    }


    override fun onResume() {
        super.onResume()
        baseActivity().setToolbarTitle(R.string.package_manger)
    }


    /**
     * Both init steps bind through requireView, so they can run only once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabs()
        initViewPager()
    }
}
