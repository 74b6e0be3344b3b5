/*
 * Represents a half-open float range from start inclusive to endExclusive exclusive. For example,
 * 1f..<2f contains 1f but not 2f.
 */
package unnamed

import kotlin.ranges.OpenEndRange

internal class FloatOpenRange constructor(
    override val start: Float,
    override val endExclusive: Float
) :
    OpenEndRange<Float> {
    override operator fun contains(value: Float): Boolean {
        return lessThanOrEqual(start, value) && value < endExclusive
    }

    override fun isEmpty(): Boolean {
        // Also true when either bound is NaN, since every comparison with NaN is false. 2f..<2f is
        // empty too.
        return !(start < endExclusive)
    }

    override fun equals(other: Any?): Boolean {
        // Any two empty ranges are equal, matching their shared hash of -1.
        return other is FloatOpenRange &&
                (isEmpty() && other.isEmpty() ||
                        start == other.start && endExclusive == other.endExclusive)
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * start.hashCode() + endExclusive.hashCode()
    }

    override fun toString(): String = "$start..<$endExclusive"

    fun lessThanOrEqual(a: Float, b: Float): Boolean = a <= b
}
