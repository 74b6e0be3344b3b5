/*
 * Renders one BoxComponentBean as a row with a name and a switch in a FastAdapter list. The bean
 * is attached through withComponent, which returns the item for chaining, and bindView copies it
 * into the inflated binding.
 */
package com.jalmenix.dualopen.app.ui.info.component

import android.view.LayoutInflater
import android.view.ViewGroup
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.data.bean.box.BoxComponentBean
import com.jalmenix.dualopen.databinding.ItemComponentStatusBinding

class ComponentStatusItem :
    AbstractBindingItem<ItemComponentStatusBinding>() {
    var component: BoxComponentBean? = null
    /**
     * FastAdapter uses this ID to tell item view types apart.
     */
    override val type: Int
        get() = R.id.enable

    override fun bindView(binding: ItemComponentStatusBinding, payloads: List<Any>) {
        super.bindView(binding, payloads)
        val component = component
        // Without a bean nothing is written, so the views show what they last held.
        if (component != null) {
            // The switch is inverted: enabled=true shows unchecked, enabled=false shows checked.
            binding.enable.isChecked = !component.enabled
            binding.nameText.text = component.name
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ItemComponentStatusBinding {
        return ItemComponentStatusBinding.inflate(inflater, parent, false)
    }

    fun withComponent(bean: BoxComponentBean): ComponentStatusItem {
        this.component = bean
        return this
    }
}
