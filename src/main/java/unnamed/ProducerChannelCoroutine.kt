package unnamed

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandlerKt
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelCoroutine
import kotlinx.coroutines.channels.ProducerScope

internal class ProducerChannelCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>
) : ChannelCoroutine<E>(parentContext, channel, initParentJob = true, active = true), ProducerScope<E> {

    override fun z1(value: Unit)  {
        // Passes a null cause on normal completion.
        B1().u(null)
    }

    override fun y1(cause: Throwable, handled: Boolean) {
        // CoroutineExceptionHandlerKt.b gets the cause only when B1().u(cause) returns false and
        // handled is false.
        if (!B1().u(cause) && !handled)
            CoroutineExceptionHandlerKt.b(context, cause)
    }

    override fun b(): Boolean = super.b()
}
