package unnamed

import kotlinx.coroutines.JobNode
import kotlinx.coroutines.selects.SelectInstance

class SelectJobNode<in T, R>(
    @JvmField val select: SelectInstance<R>,
    @JvmField val block: suspend (T) -> R
) : JobNode() {
    /**
     * The completion cause is ignored; only select and block are passed on.
     */
    override fun K0(cause: Throwable?) {
        if (select.h())
            L0().k1(select, block)
    }
}
