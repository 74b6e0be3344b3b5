/*
 * A loading dialog that cannot be cancelled, built as a plain centered Dialog inside a
 * bottom-sheet fragment, with the created dialog also kept in a public field.
 */
package com.jalmenix.dualopen.app.widget

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalmenix.dualopen.R

class LoadingDialog : BottomSheetDialogFragment() {
    @JvmField
    var dialog: Dialog?=null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        dialog.setContentView(R.layout.dialog_loading)
        if (dialog.window != null) dialog.window!!.setGravity(Gravity.CENTER)
        // Neither the back key nor an outside tap closes it, so it must be dismissed from code.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        this.dialog = dialog
        return dialog
    }
}
