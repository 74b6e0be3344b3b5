package com.zenvolix.lib.abs

/** A hook that a client process installs when it is bound to a box app. */
interface FHook {
    fun setup()
}
