/*
 * Lets a coroutine dispatcher serve as an Executor by dispatching each runnable with an empty
 * coroutine context.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.JvmField

internal class ExecutorAdapter(
    @JvmField val dispatcher: CoroutineDispatcher
) : Executor {

    override fun execute(block: Runnable): Unit = dispatcher.dispatch(EmptyCoroutineContext, block)

    override fun toString(): String = dispatcher.toString()
}
