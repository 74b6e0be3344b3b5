package com.jalmenix.dualopen.util

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds the Context that BoxApplication hands over, for code that has no Context of its own.
 */
class ContextHolder private constructor() {

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
        private set

    companion object {
        @SuppressLint("StaticFieldLeak")
        val instance = ContextHolder()

        fun initialize(context: Context) {
            instance.context = context
        }
    }
}
