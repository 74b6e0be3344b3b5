/*
 * Generic store that reads and writes a value V per key P.
 */
package com.jalmenix.dualopen.app.ui.setting

interface State<P, V> {

    fun setValue(type: P, value: V)

    fun get(type: P): V
}
