package unnamed

import kotlinx.coroutines.scheduling.TaskContext

class TaskContextImpl(override val taskMode: Int) : TaskContext {

    override fun afterTask() {}
}
