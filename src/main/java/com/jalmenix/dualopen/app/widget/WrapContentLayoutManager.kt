/*
 * A linear layout manager that keeps a layout failure from crashing the app.
 */
package com.jalmenix.dualopen.app.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentLayoutManager(context: Context) : LinearLayoutManager(context) {
    // Exceptions thrown during layout are ignored.
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // The Result from runCatching is dropped, so the error is neither logged nor rethrown.
        runCatching {
            super.onLayoutChildren(recycler, state)
        }
    }

}
