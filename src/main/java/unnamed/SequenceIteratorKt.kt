@file:JvmName("SequenceChecks")

package unnamed

import kotlin.jvm.internal.Intrinsics

// Checks both arguments for null under the given parameter names, then iterates the sequence
fun checkedIterator(
    sequence: Sequence<*>?,
    sequenceParamName: String?,
    function: Function1<*, *>?,
    functionParamName: String?
): Iterator<*> {
    Intrinsics.checkNotNullParameter(sequence, sequenceParamName)
    Intrinsics.checkNotNullParameter(function, functionParamName)
    // The function is only checked and never called, and the sequence is iterated as given.
    return sequence!!.iterator()
}
