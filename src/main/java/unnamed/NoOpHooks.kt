/*
 * Two top-level hooks that do nothing and return Unit.
 */
package unnamed

@SinceKotlin("1.2")
fun onPrimary() = Unit

@SinceKotlin("1.2")
fun onSecondary() = Unit
