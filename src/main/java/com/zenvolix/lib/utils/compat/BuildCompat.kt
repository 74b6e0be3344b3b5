package com.zenvolix.lib.utils.compat

import android.os.Build

/**
 * Each check is true on its named API level and on every later one, never on older devices.
 */
object BuildCompat {
    @JvmStatic
    fun isN(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    @JvmStatic
    fun isOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O


    @JvmStatic
    fun isQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun isR(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    @JvmStatic
    fun isS(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

}
