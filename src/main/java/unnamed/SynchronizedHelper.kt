package unnamed

import kotlin.internal.InlineOnly

open class SynchronizedHelper : BaseLock() {

    companion object {
        @InlineOnly
        @JvmStatic
        inline fun <R> synchronized(lock: Any, block: () -> R): R {
            return kotlin.synchronized(lock) { block() }
        }
    }
}
