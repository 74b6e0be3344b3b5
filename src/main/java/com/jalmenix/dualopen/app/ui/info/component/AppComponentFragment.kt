/*
 * Shows one app's components for a given intent type as a list whose switches turn each component
 * on or off. When the view is created, the fragment reads the intent type from its arguments,
 * wires the list and its click hook, then asks ComponentViewModel to load the components. It
 * observes two LiveData streams: one carries the component list, the other the result of applying
 * a rule. The user id and package name come from the hosting AppInfoActivity. Items are built off
 * the main thread before they reach the adapter.
 */
package com.jalmenix.dualopen.app.ui.info.component

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.app.base.BaseFragment
import com.jalmenix.dualopen.app.ui.info.AppInfoActivity
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.data.bean.box.BoxComponentBean
import com.jalmenix.dualopen.data.state.BoxActionState
import com.jalmenix.dualopen.data.state.BoxComponentState
import com.jalmenix.dualopen.databinding.FragmentAppComponentBinding
import com.jalmenix.dualopen.util.extension.hideToast
import com.jalmenix.dualopen.util.extension.showActionToast
import com.jalmenix.dualopen.util.extension.showToast
import com.jalmenix.dualopen.util.property.DialogFragmentViewBindingProperty
import com.jalmenix.dualopen.util.property.FragmentViewBindingProperty
import com.jalmenix.dualopen.util.property.ViewBindingProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppComponentFragment : BaseFragment(R.layout.fragment_app_component) {
    /**
     * The dialog variant is chosen only when this instance is a DialogFragment. Either way the
     * binding is built from requireView(), so it can be read only once the view exists.
     */
    private val bindingDelegate: ViewBindingProperty<FragmentAppComponentBinding> =
        if ((this as Any) is DialogFragment) {
            DialogFragmentViewBindingProperty { FragmentAppComponentBinding.bind(it.requireView()) }
        } else {
            FragmentViewBindingProperty {
                FragmentAppComponentBinding.bind(it.requireView())
            }
        }

    private val binding: FragmentAppComponentBinding by bindingDelegate

    private val viewModel: ComponentViewModel by viewModels()

    /**
     * Lazy, so the cast to AppInfoActivity runs on first use. It throws if any other activity
     * hosts this fragment.
     */
    private val appBean by lazy { (attachActivity() as AppInfoActivity).appBean }

    private val adapter by lazy { FastItemAdapter<ComponentStatusItem>() }

    /**
     * Stays 0 until onViewCreated reads the argument. The same value goes to both loadComponents
     * and applyRule.
     */
    private var intentType = 0

    private fun setupRecycler() {
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@AppComponentFragment.adapter
        }

        // The hook binds to each row's R.id.enable view, so only taps on that view toggle a
        // component.
        adapter.addEventHook(object : ClickEventHook<ComponentStatusItem>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return viewHolder.itemView.findViewById(R.id.enable)
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<ComponentStatusItem>,
                item: ComponentStatusItem
            ) {
                val component = item.component
                if (component != null) {
                    // Sends the inverted state. For example, a component with enabled true asks
                    // for false.
                    viewModel.applyRule(
                        appBean.userId,
                        appBean.packageName,
                        intentType,
                        component.name,
                        !component.enabled
                    )
                    // The bean is flipped at once, without waiting for the outcome in state, so a
                    // second tap sends the opposite value again.
                    component.enabled = !component.enabled
                }
            }
        })
    }

    private fun observeViewModel() {
        viewModel.loadComponents(appBean.userId, appBean.packageName, intentType)
        // Loading shows the dialog, and Fail or Success dismiss it. Success also offers a toast
        // whose button calls resetBoxes. Any other state is ignored.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is BoxActionState.Loading -> {
                    showLoadingDialog()
                }

                is BoxActionState.Fail -> {
                    dismissLoadingDialog()
                    showToast(state.msg)
                }

                is BoxActionState.Success -> {
                    dismissLoadingDialog()
                    showActionToast(
                        text = getString(R.string.success_with_reboot),
                        btnText = getString(R.string.reboot_now),
                    ) {
                        viewModel.resetBoxes()
                        showToast(getString(R.string.reboot_success))
                    }
                }

                else -> {
                }
            }
        }

        viewModel.componentState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is BoxComponentState.Loading -> {
                    binding.statusView.showLoading()
                }

                is BoxComponentState.Success -> {
                    // An empty list only switches the status view to empty and leaves the adapter
                    // untouched.
                    if (state.list.isEmpty()) {
                        binding.statusView.showEmpty()
                    } else {
                        loadItems(state.list)
                    }
                }

                else -> {
                }
            }
        }
    }

    private fun loadItems(list: List<BoxComponentBean>) {
        lifecycleScope.launch {
            // Failures while building or showing the items are swallowed
            runCatching {
                // Mapping the beans into items runs on Dispatchers.Default to keep the main thread
                // free.
                val result = withContext(Dispatchers.Default) {
                    list.map { ComponentStatusItem().withComponent(it) }
                }
                // Skips touching the views if the coroutine was cancelled while the items were
                // being built.
                if (isActive) {
                    // Views and the adapter are updated back on the main thread.
                    withContext(Dispatchers.Main) {
                        binding.statusView.showContent()
                        adapter.set(result)
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides any action toast once the fragment is no longer visible.
        hideToast()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observeViewModel, because loadComponents reads intentType.
        // requireArguments throws when no arguments were set.
        intentType = requireArguments().getInt(ARG_INTENT_TYPE)
        setupRecycler()
        observeViewModel()
    }

    companion object {
        const val ARG_INTENT_TYPE = "IntentType"

        /**
         * Stores the type under ARG_INTENT_TYPE, the only key onViewCreated reads.
         */
        fun newInstance(type: Int): AppComponentFragment {
            return AppComponentFragment().apply {
                arguments = bundleOf(ARG_INTENT_TYPE to type)
            }
        }
    }
}
