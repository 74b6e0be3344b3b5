/*
 * Scope coroutine that returns false from childCancelled, so a failing child does not cancel this
 * scope, the same way a supervisor scope behaves.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.internal.ScopeCoroutine

internal class ScopeCoroutineImpl<T>(
    context: CoroutineContext,
    uCont: Continuation<T>
) : ScopeCoroutine<T>(context, uCont) {

    override fun childCancelled(cause: Throwable): Boolean {
        return false
    }
}
