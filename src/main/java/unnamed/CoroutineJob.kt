package unnamed

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineExceptionHandlerKt

internal open class CoroutineJob(
    parentContext: CoroutineContext,
    active: Boolean
) : AbstractCoroutine<Unit>(parentContext, initParentJob = true, active = active) {

    override fun L0(exception: Throwable): Boolean {
        // Every exception goes to CoroutineExceptionHandlerKt.b with this context, and true is
        // always returned.
        CoroutineExceptionHandlerKt.b(context, exception)
        return true
    }
}
