/*
 * Lets a thread block until a coroutine resumes this continuation. resumeWith stores the result
 * under the object's monitor and wakes all waiters. await waits on that same monitor until a
 * result is present, then returns or rethrows the stored failure.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class BlockingContinuation : Continuation<Unit> {
    var result: Result<Unit>? = null

    fun await() {
        synchronized(this) {
            var r: Result<Unit>?
            while (true) {
                r = result
                if (r == null)
                    (this as java.lang.Object).wait()
                else
                    break
            }
            r!!.getOrThrow()
        }
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    override fun resumeWith(result: Result<Unit>) {
        synchronized(this) {
            this.result = result
            (this as java.lang.Object).notifyAll()
        }
    }
}
