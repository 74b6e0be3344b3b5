/*
 * A FastAdapter binding item for one user row. Binding marks the root view with the item's
 * selection state, shows the user's directory as the name, and fills the preview from that user's
 * capture file or a placeholder. Callers set the data with withUserInfo and withIdentifier before
 * the adapter binds it.
 */
package com.jalmenix.dualopen.app.ui.tab

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.jalmenix.dualopen.R
import com.jalmenix.dualopen.data.bean.box.BoxUserInfo
import com.jalmenix.dualopen.databinding.ItemUserSelectBinding
import com.jalmenix.dualopen.util.CaptureUtil
import com.jalmenix.dualopen.util.coil.TopCropTransformation
import com.jalmenix.dualopen.util.extension.dp

class UserInfoItem : AbstractBindingItem<ItemUserSelectBinding>() {

    override val type: Int
        get() = R.id.app_name

    var userInfo: BoxUserInfo? = null


    /**
     * If userInfo is still null, only the selection state is applied.
     */
    override fun bindView(binding: ItemUserSelectBinding, payloads: List<Any>) {
        super.bindView(binding, payloads)
        binding.root.isSelected = isSelected
        userInfo?.let { userInfo ->
            binding.userNameText.text = userInfo.userDirectory
            // A capture file for this user's userId selects the preview path; without one, a
            // placeholder is shown instead.
            if (CaptureUtil.captureFile(userInfo.userId).exists()) {
                // FIT_XY is set before loading, and the image is top-cropped and then given 6dp
                // top corners and 12dp bottom corners.
                binding.userPreview
                    .also { it.scaleType = ImageView.ScaleType.FIT_XY }
                    .load(CaptureUtil.captureFile(userInfo.userId)) {
                        transformations(
                            TopCropTransformation(),
                            RoundedCornersTransformation(
                                6.dp,
                                6.dp,
                                12.dp,
                                12.dp
                            )
                        )
                    }
            } else {
                // The scale type must be reset here because a recycled view may still carry FIT_XY
                // from an earlier user with a capture.
                binding.userPreview
                    .also { it.scaleType = ImageView.ScaleType.CENTER_INSIDE }
                    .setImageResource(R.drawable.ic_empty)
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ItemUserSelectBinding {
        return ItemUserSelectBinding.inflate(inflater, parent, false)
    }

    fun withUserInfo(userInfo: BoxUserInfo): UserInfoItem {
        this.userInfo = userInfo
        return this
    }

    fun withIdentifier(id: Int): UserInfoItem {
        // The Int id is widened to FastAdapter's Long identifier, so 3 becomes 3L.
        identifier = id.toLong()
        return this
    }
}
