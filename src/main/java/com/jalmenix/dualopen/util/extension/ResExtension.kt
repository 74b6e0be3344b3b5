package com.jalmenix.dualopen.util.extension

import android.content.res.Resources
import androidx.annotation.StringRes
import com.jalmenix.dualopen.util.ContextHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A string of the app's resources, for code that holds no Context (view models, items).
 */
fun resString(@StringRes id: Int): String = ContextHolder.instance.context.getString(id)

/**
 * Density-independent pixels to pixels.
 */
val Int.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * The current local date and time, for example "20240131_093005", to name files.
 */
fun currentDate(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
