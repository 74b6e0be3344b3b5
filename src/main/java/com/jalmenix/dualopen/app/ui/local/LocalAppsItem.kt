package com.jalmenix.dualopen.app.ui.local

import android.view.LayoutInflater
import android.view.ViewGroup
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.data.bean.local.LocalAppBean
import com.jalmenix.dualopen.databinding.ItemLocalAppsBinding
import com.jalmenix.dualopen.util.extension.updateVisibility

/**
 * A device app in LocalAppActivity's list; the check mark shows the selection.
 */
class LocalAppsItem : AbstractBindingItem<ItemLocalAppsBinding>() {

    /**
     * Every item returns this type, so the adapter treats them all as one view type.
     */
    override val type: Int
        get() = R.id.pkgName

    var appBean: LocalAppBean? = null

    override fun bindView(binding: ItemLocalAppsBinding, payloads: List<Any>) {
        super.bindView(binding, payloads)
        // Set outside the null check, so a recycled view always shows the current selection.
        binding.selectedCheck.updateVisibility(isSelected)
        appBean?.let {
            binding.icon.setImageDrawable(it.icon)
            binding.appName.text = it.name
            binding.pkgName.text = it.pkg
            // Unsupported apps stay in the list at half opacity.
            binding.root.alpha = if (it.isSupport) 1f else 0.5f
        }
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ItemLocalAppsBinding {
        return ItemLocalAppsBinding.inflate(inflater, parent, false)
    }

    fun withAppBean(appBean: LocalAppBean): LocalAppsItem {
        this.appBean = appBean
        return this
    }
}
