/*
 * Header row naming one permission status group; withStatus turns the status into a string
 * resource that serves as both the title and the item identifier.
 */
package com.jalmenix.dualopen.app.ui.info.permission

import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.databinding.ItemPermissionHeaderBinding
import com.jalmenix.dualopen.util.extension.resString

class PermissionHeaderItem : AbstractBindingItem<ItemPermissionHeaderBinding>() {

    /**
     * Gives headers a view type distinct from PermissionItem's, so the two layouts are not
     * recycled into each other.
     */
    override val type: Int
        get() = R.id.tvName
    var title: String? = null

    override fun bindView(binding: ItemPermissionHeaderBinding, payloads: List<Any>) {
        super.bindView(binding, payloads)
        binding.nameText.setText(title)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ItemPermissionHeaderBinding {
        return ItemPermissionHeaderBinding.inflate(inflater, parent, false)
    }

    /**
     * 0 (granted) and -1 (denied) get their own titles; every other status gets the need-request
     * title.
     */
    fun withStatus(status: Int): PermissionHeaderItem {
        val res = when(status) {
            PackageManager.PERMISSION_GRANTED -> R.string.permission_granted
            PackageManager.PERMISSION_DENIED -> R.string.permission_denied
            else -> R.string.permission_need_request
        }
        title = resString(res)
        identifier = res.toLong()
        return this
    }

}
