/*
 * Half-open range from start up to but excluding endExclusive, compared by value, with every empty
 * range equal to every other empty range.
 */
package unnamed

import kotlin.ranges.OpenEndRange

private open class OpenEndRangeImpl<T : Comparable<T>>(
    override val start: T,
    override val endExclusive: T,
) : OpenEndRange<T> {
    override fun equals(other: Any?): Boolean =
        other is OpenEndRangeImpl<*> && ( (isEmpty() && other.isEmpty()) ||
            (start == other.start && endExclusive == other.endExclusive) )

    /**
     * Empty ranges all hash to -1, which keeps hashCode consistent with equals treating any two
     * empty ranges as equal.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * start.hashCode() + endExclusive.hashCode()

    override fun toString(): String = "$start..<$endExclusive"
}
