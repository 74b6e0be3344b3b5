/*
 * Gives subclasses the coroutines library's SynchronizedObject as a base, plus a static
 * synchronized helper that runs a block under a lock's monitor and returns its result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.internal.InlineOnly
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.SynchronizedObject

@OptIn(InternalCoroutinesApi::class)
open class SynchronizedHelper : SynchronizedObject() {

    companion object {
        @InlineOnly
        @JvmStatic
        inline fun <R> synchronized(lock: Any, block: () -> R): R {
            return kotlin.synchronized(lock) { block() }
        }
    }
}
