/*
 * Generic three-value holder whose second and third values may be null.
 */
package com.mikepenz.fastadapter.utils

public data class Triple<T, U, V>(val first: T, val second: U?, val third: V?)
