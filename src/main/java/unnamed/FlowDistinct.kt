package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

val IDENTITY: (Any?) -> Any? = { it }
val DEFAULT_EQUALITY: (Any?, Any?) -> Boolean = EqualityCheck

/**
 * A StateFlow never emits equal consecutive values, so it is returned unwrapped.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Flow<T>.distinctUntilChanged(): Flow<T> =
    if (this is StateFlow<*>) this
    else distinctFlowImpl(IDENTITY, DEFAULT_EQUALITY)
@Suppress("UNCHECKED_CAST")
fun <T> Flow<T>.distinctUntilChanged(areEquivalent: (T, T) -> Boolean): Flow<T> =
        distinctFlowImpl(IDENTITY, areEquivalent as (Any?, Any?) -> Boolean)
@Suppress("UNCHECKED_CAST")
fun <T, K> Flow<T>.distinctUntilChangedBy(keySelector: (T) -> K): Flow<T> =
        distinctFlowImpl(keySelector as (T) -> Any, DEFAULT_EQUALITY)
/**
 * A flow already distinct by the same selector and equality instances is not wrapped again.
 */
@PublishedApi
internal fun <T> Flow<T>.distinctFlowImpl(
    keySelector: (T) -> Any?,
    areEquivalent: (Any?, Any?) -> Boolean
): Flow<T> = if (this is DistinctFlowImpl<*>
    && this.keySelector == keySelector && this.areEquivalent == areEquivalent
) this else DistinctFlowImpl(this, keySelector, areEquivalent)
