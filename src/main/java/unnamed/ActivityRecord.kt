package unnamed

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Binder
import java.util.concurrent.atomic.AtomicInteger

/**
 * A box app's activity that the engine started, in its task; [component] is the proxy activity
 * that stands for it and [index] that proxy's stub index.
 */
class ActivityRecord(
    private val intent: Intent,
    private val info: ActivityInfo,
    val userId: Int,
    private val stack: TaskStack
) : Binder() {
    /**
     * Set by startActivity once the proxy is chosen; null until then.
     */
    var component: ComponentName? = null
    var index = 0
    /** The activity that started this one for a result. */
    var caller: ActivityRecord? = null

    fun intent() = intent

    fun info() = info

    fun stack() = stack

    /** The box app's component. */
    fun component(): ComponentName? = intent.component ?: ComponentName(info.packageName, info.name)

    /** The activities of one task of a box app, top last. */
    class TaskStack(val taskAffinity: String, val userId: Int) {
        // Ids come from one counter shared by all stacks: 1, 2, 3 and so on, in creation order.
        val taskId = nextTaskId.incrementAndGet()
        val records = ArrayList<ActivityRecord>()
        var counter = 0
        private var nextIndex = 0

        fun topRecord(): ActivityRecord? = records.lastOrNull()

        fun findSingleTask(intent: Intent): ActivityRecord? = records.firstOrNull {
            // Matches by box component, and only records whose proxy component is already set.
            it.component() == intent.component && it.component != null
        }

        fun isTaken(info: ActivityInfo, index: Int) = records.any { it.info.name == info.name && it.index == index }

        fun hasRecord(info: ActivityInfo, index: Int) = isTaken(info, index)

        /** The stub index 0..3 with the fewest records. */
        fun findLeastUsedIndex(): Int = (0 until 4).minByOrNull { i -> records.count { it.index == i } } ?: 0

        // Cycles 0, 1, 2, 3 and back to 0, whatever the stack holds.
        fun allocateIndex(): Int = nextIndex.also { nextIndex = (nextIndex + 1) % 4 }

        private companion object {
            val nextTaskId = AtomicInteger()
        }
    }
}
