@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.PrintStream
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.internal.HidesMembers
import kotlin.internal.IMPLEMENTATIONS
import kotlin.internal.InlineOnly

/**
 * Adds the specified exception to the list of exceptions that were
 * suppressed to deliver this exception.
 *
 * Does nothing if the given [exception] is this exception.
 */
@SinceKotlin("1.1")
@HidesMembers
public fun Throwable.addSuppressed(exception: Throwable) {
    // Suppressing an exception into itself is skipped instead of being passed on. Java's own
    // addSuppressed throws IllegalArgumentException for self-suppression, so this call never fails
    // for that reason.
    if (this !== exception) {
        IMPLEMENTATIONS.addSuppressed(this, exception)
    }
}

/**
 * Returns an array containing the stack trace of this exception.
 */
val Throwable.stackTrace: Array<StackTraceElement>
    get() = this.getStackTrace()!!

/**
 * Returns a list of the exceptions that were
 * suppressed in order to deliver this exception.
 */
@SinceKotlin("1.4")
val Throwable.suppressedExceptions: List<Throwable>
    get() = IMPLEMENTATIONS.getSuppressed(this)

/** Prints the stack trace of this exception to the standard output. */
@InlineOnly
public inline fun Throwable.printStackTrace(): Unit = (this as java.lang.Throwable).printStackTrace()

/** Prints the stack trace of this exception to the specified print stream. */
@InlineOnly
public inline fun Throwable.printStackTrace(stream: PrintStream): Unit = (this as java.lang.Throwable).printStackTrace(stream)

/** Prints the stack trace of this exception to the specified print writer. */
@InlineOnly
public inline fun Throwable.printStackTrace(writer: PrintWriter): Unit = (this as java.lang.Throwable).printStackTrace(writer)


/**
 * Returns printed stacktrace of this [Throwable] as string.
 */
@SinceKotlin("1.4")
public fun Throwable.stackTraceString(): String =
    StringWriter()
        .also { sw -> PrintWriter(sw).also { pw -> printStackTrace(pw) }.flush() }
        .toString()
