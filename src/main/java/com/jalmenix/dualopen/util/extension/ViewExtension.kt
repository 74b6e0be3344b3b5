package com.jalmenix.dualopen.util.extension

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.snackbar.Snackbar
import com.jalmenix.dualopen.R

/**
 * VISIBLE when visible, else GONE.
 */
fun View.updateVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Shows the title on the button; a click asks for confirmation with the hint, and only a
 * confirmed click runs the action with data.
 */
fun <T> TextView.bindAction(@StringRes title: Int, @StringRes hint: Int, data: T, action: (T) -> Unit) {
    setText(title)
    setOnClickListener {
        MaterialDialog(context).show {
            title(title)
            message(hint)
            negativeButton(R.string.cancel)
            // Only the positive button runs the action. Cancel or dismissing does nothing.
            positiveButton(R.string.done) { action(data) }
        }
    }
}

// One plain toast and one action prompt at a time: a new one replaces the last.
private var toast: Toast? = null
private var actionToast: Snackbar? = null

fun Context.showToast(text: String) {
    // The previous toast is cancelled so that toasts never queue up.
    toast?.cancel()
    toast = Toast.makeText(this, text, Toast.LENGTH_SHORT).apply { show() }
}

fun Fragment.showToast(text: String) {
    // requireContext throws when the fragment is not attached.
    requireContext().showToast(text)
}

/**
 * A prompt at the bottom of the fragment's screen with one action button.
 */
fun Fragment.showActionToast(text: String, btnText: String, action: () -> Unit) {
    // Any prompt still showing is dismissed before the new one.
    actionToast?.dismiss()
    // requireView throws when the fragment has no view. The prompt shows for LENGTH_LONG.
    actionToast = Snackbar.make(requireView(), text, Snackbar.LENGTH_LONG)
        .setAction(btnText) { action() }
        .apply { show() }
}

/**
 * Dismisses the action prompt, if one is showing.
 */
fun Fragment.hideToast() {
    actionToast?.dismiss()
    // Clearing the reference lets a later call skip the dismiss.
    actionToast = null
}
