/*
 * Lets an object initialize AppContextProvider from a receiver Context.
 */
package com.jalmenix.dualopen

import android.content.Context

interface AppDelegate {

    val provider: AppContextProvider

    fun Context.initialize()
}
