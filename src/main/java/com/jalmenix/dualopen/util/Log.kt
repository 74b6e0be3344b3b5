package com.jalmenix.dualopen.util

/**
 * Debug output of the app under one tag.
 */
object Log {
    private const val TAG = "DualOpen"

    fun log(any: Any?) {
        // A null argument logs as "null".
        android.util.Log.d(TAG, any.toString())
    }
}
