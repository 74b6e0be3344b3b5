@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.jvm.JvmField

import kotlinx.coroutines.Incomplete

/**
 * Holds an [Incomplete] state.
 */
internal class StateHolder(
    @JvmField
    val state: Incomplete
)
