/*
 * Marks a coroutine context; the object is both the element and its own key.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

object ContextKeyElement : CoroutineContext.Element, CoroutineContext.Key<ContextKeyElement> {
    override val key: CoroutineContext.Key<*> get() = this
}
