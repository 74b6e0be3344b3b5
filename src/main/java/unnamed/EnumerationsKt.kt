package unnamed

import java.util.Enumeration

/** Returns a sequence of all elements from this enumerator. */
inline fun <T> Enumeration<T>.asSequence(): Sequence<T> =
        iterator().asSequence()
