package unnamed

import android.app.IServiceConnection
import android.content.Context
import android.content.ServiceConnection
import android.os.Handler

/** A LoadedApk's service dispatchers; the flags are an int before Android 14 and a long from it on. */
class LoadedApkContext(private val loadedApk: Any) {
    fun getServiceDispatcher(conn: ServiceConnection, context: Context, handler: Handler, flags: Int): IServiceConnection? {
        // The method is matched by shape: four parameters with a Handler third. first throws
        // NoSuchElementException when none matches.
        val method = loadedApk.javaClass.methods.first {
            it.name == "getServiceDispatcher" && it.parameterTypes.size == 4 && it.parameterTypes[2] == Handler::class.java
        }
        // A boxed Int passed for a long parameter would make invoke throw
        // IllegalArgumentException.
        val flagValue: Any = if (method.parameterTypes[3] == java.lang.Long.TYPE) flags.toLong() else flags
        return method.invoke(loadedApk, conn, context, handler, flagValue) as IServiceConnection?
    }
}
