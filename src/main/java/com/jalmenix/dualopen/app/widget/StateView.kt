package com.jalmenix.dualopen.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalmenix.dualopen.R

/**
 * Shows either its content (the views declared inside it), a progress indicator, or an empty
 * notice.
 */
class StateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val loadingView = ProgressBar(context).apply { visibility = GONE }

    private val emptyView = TextView(context).apply {
        setText(R.string.empty)
        setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
        gravity = Gravity.CENTER
        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty, 0, 0)
        visibility = GONE
    }

    private val contentViews = mutableListOf<View>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The children declared in the layout are captured before the loading and empty views are
        // added, so those two are never switched as content. A child added in code later is not in
        // this list and keeps its own visibility.
        for (i in 0 until childCount) contentViews.add(getChildAt(i))
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(emptyView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun showContent() = show(content = true, loading = false, empty = false)

    fun showLoading() = show(content = false, loading = true, empty = false)

    fun showEmpty() = show(content = false, loading = false, empty = true)

    private fun show(content: Boolean, loading: Boolean, empty: Boolean) {
        // All content views share one visibility. Exactly one of the three groups is visible after
        // each call.
        contentViews.forEach { it.visibility = if (content) VISIBLE else GONE }
        loadingView.visibility = if (loading) VISIBLE else GONE
        emptyView.visibility = if (empty) VISIBLE else GONE
    }
}
