/*
 * List row for one BoxPermissionBean, showing its name, permission string and icon; the fragment
 * opens its popup from this row's tvName view.
 */
package com.jalmenix.dualopen.app.ui.info.permission

import android.view.LayoutInflater
import android.view.ViewGroup
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.data.bean.box.BoxPermissionBean
import com.jalmenix.dualopen.databinding.ItemPermissionManagerBinding

class PermissionItem : AbstractBindingItem<ItemPermissionManagerBinding>() {
    override val type: Int
        get() = R.id.tvPermission

    /**
     * Null until withBean runs; bindView fills the views only when it is set.
     */
    var bean: BoxPermissionBean? = null

    override fun bindView(binding: ItemPermissionManagerBinding, payloads: List<Any>) {
        super.bindView(binding, payloads)
        bean?.run {
            binding.tvName.text = this.name
            binding.permissionText.text = this.permission
            binding.iconImage.setImageResource(this.drawable)
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ItemPermissionManagerBinding {
        return ItemPermissionManagerBinding.inflate(inflater, parent, false)
    }

    fun withBean(bean: BoxPermissionBean): PermissionItem {
        this.bean = bean
        // Identity comes from the permission string's hash, so a row keeps its identifier across
        // reloads while its permission name stays the same.
        identifier = bean.permission.hashCode().toLong()
        return this
    }

}
