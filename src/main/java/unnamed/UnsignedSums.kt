@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

/**
 * Returns the sum of all elements in the sequence.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
@JvmName("sumOfUByte")
public fun Sequence<UByte>.sumOfUByte(): UInt {
    // An empty sequence gives 0u. Elements widen to UInt, and totals wrap modulo 2^32, so
    // 4294967295u + 1u = 0u.
    var sum: UInt = 0u
    for (element in this) {
        sum += element
    }
    return sum
}

/**
 * Returns the sum of all elements in the sequence.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
@JvmName("sumOfUShort")
public fun Sequence<UShort>.sumOfUShort(): UInt {
    // Elements widen to UInt, and overflow wraps modulo 2^32 as in sumOfUByte.
    var sum: UInt = 0u
    for (element in this) {
        sum += element
    }
    return sum
}

/**
 * Returns the sum of all elements in the sequence.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
@JvmName("sumOfUInt")
public fun Sequence<UInt>.sumOfUInt(): UInt {
    // Overflow wraps modulo 2^32.
    var sum: UInt = 0u
    for (element in this) {
        sum += element
    }
    return sum
}

/**
 * Returns the sum of all elements in the sequence.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
@JvmName("sumOfULong")
public fun Sequence<ULong>.sumOfULong(): ULong {
    // Overflow wraps modulo 2^64, so ULong.MAX_VALUE + 1u = 0u.
    var sum: ULong = 0u
    for (element in this) {
        sum += element
    }
    return sum
}
