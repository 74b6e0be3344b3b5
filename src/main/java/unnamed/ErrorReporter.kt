package unnamed

import android.util.Log

object ErrorReporter {
    @JvmField
    val ignoredMessages = HashSet<String>()

    // prints the stack trace unless it contains one of the ignored messages
    @JvmStatic
    fun Throwable.log() {
        val stackTrace = Log.getStackTraceString(this)
        // Matches are substrings of the whole trace text, so frame names match too.
        for (ignoredMessage in ignoredMessages) {
            if (stackTrace.contains(ignoredMessage)) {
                return
            }
        }

        FUtils.printLog("FPrint", stackTrace)
    }
}
