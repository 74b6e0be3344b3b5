/*
 * Job completion node for a select clause. When the job completes, the cause is ignored; the node
 * claims the select and, only if it wins, passes the select and block to selectAwaitCompletion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.JobNode
import kotlinx.coroutines.selects.SelectInstance

@OptIn(InternalCoroutinesApi::class)
class SelectJobNode<in T, R>(
    @JvmField val select: SelectInstance<R>,
    @JvmField val block: suspend (T) -> R
) : JobNode() {
    override fun invoke(cause: Throwable?) {
        if (select.trySelect())
            job.selectAwaitCompletion(select, block)
    }
}
