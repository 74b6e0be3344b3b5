package unnamed

import android.util.Log

object StackTraces {
    @JvmStatic
    fun getStackTraceString(throwable: Throwable): String = Log.getStackTraceString(throwable)
}
