/*
 * Shows the permissions of the app held by the hosting AppInfoActivity, grouped under status
 * headers, and lets the user change one through a popup menu. onViewCreated must call setupAdapter
 * before observeState, because the state observer writes into itemAdapter, which only setupAdapter
 * initialises. Each Success state is flattened into Int status keys followed by their beans, which
 * convertData turns into header and row items.
 */
package com.jalmenix.dualopen.app.ui.info.permission

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ModelAdapter
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseFragment
import com.jalmenix.dualopen.app.ui.info.AppInfoActivity
import com.jalmenix.dualopen.data.bean.box.BoxPermissionBean
import com.jalmenix.dualopen.data.state.BoxPermissionState
import com.jalmenix.dualopen.databinding.FragmentAppPermissionBinding
import com.jalmenix.dualopen.util.property.DialogFragmentViewBindingProperty
import com.jalmenix.dualopen.util.property.FragmentViewBindingProperty

/**
 * 权限
 *
 */
class AppPermissionFragment : BaseFragment(R.layout.fragment_app_permission) {

    /**
     * Picks the delegate by the runtime class of this instance; both bind from requireView(), so
     * binding is usable only once the view exists.
     */
    private val binding by if ((this as Any) is DialogFragment) {
        DialogFragmentViewBindingProperty<FragmentAppPermissionBinding> { FragmentAppPermissionBinding.bind(it.requireView()) }
    } else {
        FragmentViewBindingProperty<FragmentAppPermissionBinding> { FragmentAppPermissionBinding.bind(it.requireView()) }
    }

    private val viewModel by activityViewModels<PermissionViewModel>()
    /**
     * The cast throws ClassCastException if any activity other than AppInfoActivity hosts this
     * fragment.
     */
    private val appBean by lazy { (attachActivity() as AppInfoActivity).appBean }
    private lateinit var itemAdapter: ModelAdapter<Any, IItem<out RecyclerView.ViewHolder>>

    /**
     * Group keys from showPermissions arrive as Int statuses and become headers; any other
     * non-bean value becomes a header built from its hash code.
     */
    private fun convertData(data: Any?): IItem<out RecyclerView.ViewHolder> {
        return when (data) {
            is BoxPermissionBean -> PermissionItem().withBean(data)
            is Int -> PermissionHeaderItem().withStatus(data)
            else -> PermissionHeaderItem().withStatus(data.hashCode())
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupAdapter() {
        itemAdapter = ModelAdapter(::convertData)
        val adapter = FastAdapter.with(itemAdapter)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Only rows that contain a tvName view and have a bound bean open the menu; returning true
        // marks every click as handled.
        adapter.onClickListener = { view, _, item, _ ->
            val v = view?.findViewById<View>(R.id.tvName)
            if (v != null && item is PermissionItem) {
                item.bean?.let {
                    showPopupMenu(v, it)
                }
            }
            true
        }
    }

    private fun observeState() {
        // The view model is scoped to the activity, so the loaded state outlives this fragment's
        // view.
        viewModel.loadPermissions(appBean.userId, appBean.packageName)
        viewModel.readOnlyState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is BoxPermissionState.Loading -> binding.statusLayout.showLoading()
                is BoxPermissionState.Success -> {
                    if (state.permissions.isNotEmpty()) {
                        binding.statusLayout.showContent()
                        showPermissions(state.permissions)
                    } else {
                        binding.statusLayout.showEmpty()
                    }
                }
            }
        }
    }

    private fun showPermissions(list: List<BoxPermissionBean>) {
        val templist = mutableListOf<Any>()
        // Example: beans A, B, C with statuses 0, -1, 0 give [0, A, C, -1, B]; the descending
        // comparator puts granted (0) above denied (-1).
        val map = list.groupBy { it.status }
        map.toSortedMap(Comparator { l, r -> r - l })
            .forEach { entry ->
                templist.add(entry.key)
                templist.addAll(entry.value)
            }
        itemAdapter.set(templist)
    }

    private fun showPopupMenu(anchor: View, bean: BoxPermissionBean) {
        val popupMenu = PopupMenu(requireContext(), anchor)
        popupMenu.inflate(R.menu.menu_permission_action)
        popupMenu.setOnMenuItemClickListener {
            // The clicked menu item's id is passed unchanged as the new state value.
            val state = it.itemId
            viewModel.updatePermission(appBean.userId, appBean.packageName, bean.permission, state)
            true
        }
        popupMenu.show()
    }

    /**
     * Showing the fragment again after hide() does not trigger onResume, so the title is restored
     * here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            baseActivity().setToolbarTitle(R.string.permission_manager)
        }
    }

    override fun onResume() {
        super.onResume()
        baseActivity().setToolbarTitle(R.string.permission_manager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        observeState()
    }
}
