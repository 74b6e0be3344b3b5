/*
 * Coroutine scheduler TaskContext with a fixed task mode and an empty afterTask.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package unnamed

import kotlinx.coroutines.scheduling.TaskContext

class TaskContextImpl(override val taskMode: Int) : TaskContext {

    override fun afterTask() {}
}
