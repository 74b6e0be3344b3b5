/*
 * A FastAdapter list row that shows one boxed app's name and icon. withAppBean attaches a
 * BoxAppBean and returns the item so it can be chained. bindView copies the bean into the inflated
 * views, and skips them while no bean is set.
 */
package com.jalmenix.dualopen.app.ui.box

import android.view.LayoutInflater
import android.view.ViewGroup
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import com.jalmenix.dualopen.databinding.ItemBoxAppsBinding

class BoxAppsItem : AbstractBindingItem<ItemBoxAppsBinding>() {

    /**
     * FastAdapter uses this id value as the row's view type, and rows with the same type share
     * recycled views.
     */
    override val type: Int
        get() = R.id.app_name


    var appBean: BoxAppBean? = null

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ItemBoxAppsBinding {
        return ItemBoxAppsBinding.inflate(inflater,parent,false)
    }

    override fun bindView(binding: ItemBoxAppsBinding, payloads: List<Any>) {
        super.bindView(binding, payloads)
        appBean?.let {
            binding.appName.text = it.appName
            binding.icon.setImageDrawable(it.icon)
        }

    }

    fun withAppBean(appBean: BoxAppBean):BoxAppsItem{
        this.appBean = appBean
        return this
    }
}
