/*
 * A FastAdapter binding item that shows one selectable search row, with a radio button mirroring
 * the adapter's selection state and a text view showing the assigned text.
 */
package com.jalmenix.dualopen.app.ui.setting.search

import android.view.LayoutInflater
import android.view.ViewGroup
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.databinding.ItemSettingSearchBinding

class SettingSearchItem : AbstractBindingItem<ItemSettingSearchBinding>() {
    override val type: Int
        get() = R.id.radio

    var text: String = ""

    override fun bindView(binding: ItemSettingSearchBinding, payloads: List<Any>) {
        super.bindView(binding, payloads)
        // The radio button is driven only by the adapter-managed selection flag, not by its own
        // clicks.
        binding.radioButton.isChecked = isSelected
        binding.textView.text = text
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ItemSettingSearchBinding {
        return ItemSettingSearchBinding.inflate(inflater, parent, false)
    }

    /**
     * Returns the same item so creation and setup can be chained.
     */
    fun withText(text: String): SettingSearchItem {
        this.text = text
        return this
    }
}
