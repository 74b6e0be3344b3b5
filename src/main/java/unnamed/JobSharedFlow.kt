/*
 * Wraps a SharedFlow with an optional Job and delegates every SharedFlow member to the wrapped
 * flow, so collectors see the same emissions. It also marks itself cancellable and fusible. The
 * file-level suppression lets it reach the coroutine library's internal types, and fuse passes
 * context, capacity and overflow changes to the library's shared-flow fusion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.CancellableFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.fuseSharedFlow
import kotlinx.coroutines.flow.internal.FusibleFlow

@OptIn(InternalCoroutinesApi::class)
class JobSharedFlow<T>(
    private val flow: SharedFlow<T>,
    val job: Job?
) : SharedFlow<T> by flow, CancellableFlow<T>, FusibleFlow<T> {
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> =
        fuseSharedFlow(context, capacity, onBufferOverflow)
}
