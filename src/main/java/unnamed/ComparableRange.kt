package unnamed

import kotlin.ranges.ClosedRange

internal open class ComparableRange<T : Comparable<T>>(
        override val start: T,
        override val endInclusive: T
) : ClosedRange<T> {
    /**
     * All empty ranges are equal whatever their bounds, so they also share the hash -1.
     */
    override fun equals(other: Any?): Boolean = other is ComparableRange<*> && (isEmpty() && other.isEmpty() ||
            start == other.start && endInclusive == other.endInclusive)

    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * start.hashCode() + endInclusive.hashCode())

    override fun toString(): String = "$start..$endInclusive"
}
