/*
 * Wraps a DisposableHandle as a coroutine CancelHandler, so cancellation with any cause or none
 * disposes the handle; the suppressions permit using that internal type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package unnamed

import kotlinx.coroutines.CancelHandler
import kotlinx.coroutines.DisposableHandle

internal class DisposeOnCancel(
   @JvmField val handle: DisposableHandle
) : CancelHandler() {
   override fun invoke(cause: Throwable?) =
      handle.dispose()
   
   override fun toString(): String =
      "DisposeOnCancel[$handle]"
}
