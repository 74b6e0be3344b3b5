@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "ABSTRACT_MEMBER_NOT_IMPLEMENTED")

package unnamed

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

@OptIn(InternalCoroutinesApi::class)
internal class ProducerChannelCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>
) : ChannelCoroutine<E>(parentContext, channel, initParentJob = true, active = true), ProducerScope<E> {

    override fun onCompleted(value: Unit)  {
        // Passes a null cause on normal completion.
        _channel.close(null)
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // handleCoroutineException gets the cause only when _channel.close(cause) returns false and
        // handled is false.
        if (!_channel.close(cause) && !handled)
            handleCoroutineException(context, cause)
    }

    override val isActive: Boolean get() = super.isActive

    // ChannelCoroutine's own channel is out of reach here, so ProducerScope's is answered the same way
    override val channel: SendChannel<E> get() = this
}
