/*
 * Blocking send helpers for a SendChannel: each tries the non-suspending trySend first and blocks
 * the calling thread in runBlocking on the suspending send only when that attempt fails.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.SendChannel

@Throws(InterruptedException::class)
@Deprecated(
    "Deprecated in the favour of 'trySendBlocking'. " +
            "Consider handling the result of 'trySendBlocking' explicitly " +
            "and rethrow exception if necessary",
    ReplaceWith("trySendBlocking(element)"),
    level = DeprecationLevel.ERROR
)
public fun <E> SendChannel<E>.sendBlocking(element: E) {
    val result = trySend(element)
    if (result.isSuccess) return
    runBlocking { send(element) }
}

@Throws(InterruptedException::class)
@OptIn(InternalCoroutinesApi::class)
fun <E> SendChannel<E>.trySendSuspend(element: E): ChannelResult<Unit> {
    val result = trySend(element)
    if (result.isSuccess) return ChannelResult.success(Unit)
    return runBlocking {
        // A failing send, such as on a closed channel, is caught and returned as a closed result
        // carrying its exception instead of being thrown.
        val sendResult = kotlin.runCatching { send(element) }
        if (sendResult.isSuccess) ChannelResult.success(Unit)
        else ChannelResult.closed(sendResult.exceptionOrNull())
    }
}
