package unnamed

/**
 * Returns the smallest of three values according to the order specified by the given [comparator].
 */
@SinceKotlin("1.1")
public fun <T> minOf(a: T, b: T, c: T, comparator: Comparator<in T>): T =
    minOf(a, minOf(b, c, comparator), comparator)

/**
 * Returns the smaller of two values according to the order specified by the given [comparator].
 * If they are equal, returns the first one.
 */
@SinceKotlin("1.1")
public fun <T> minOf(a: T, b: T, comparator: Comparator<in T>): T =
    if (comparator.compare(a, b) <= 0) a else b

/**
 * Returns the smallest of [a] and the [other] values according to the order specified by the given [comparator].
 */
@SinceKotlin("1.4")
public fun <T> minOf(a: T, other: Array<out T>, comparator: Comparator<in T>): T {
    // Only a strictly smaller element replaces min, so ties keep the earliest value and an empty
    // array returns a. With a = 2 and [3, 1, 1], the first 1 is returned.
    var min = a
    for (e in other) {
        if (comparator.compare(min, e) > 0) min = e
    }
    return min
}

/**
 * Returns the largest of three values according to the order specified by the given [comparator].
 */
@SinceKotlin("1.1")
public fun <T> maxOf(a: T, b: T, c: T, comparator: Comparator<in T>): T =
    maxOf(a, maxOf(b, c, comparator), comparator)

/**
 * Returns the greater of two values according to the order specified by the given [comparator].
 * If they are equal, returns the first one.
 */
@SinceKotlin("1.1")
public fun <T> maxOf(a: T, b: T, comparator: Comparator<in T>): T =
    if (comparator.compare(a, b) >= 0) a else b

/**
 * Returns the largest of [a] and the [other] values according to the order specified by the given [comparator].
 */
@SinceKotlin("1.4")
public fun <T> maxOf(a: T, other: Array<out T>, comparator: Comparator<in T>): T {
    // Only a strictly larger element replaces max, so ties keep the earliest value and an empty
    // array returns a.
    var max = a
    for (e in other) {
        if (comparator.compare(max, e) < 0) max = e
    }
    return max
}
