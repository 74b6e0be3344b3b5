/*
 * Finds the IServiceConnection dispatcher for a connection through the loaded APK of the innermost
 * base context.
 */
package unnamed

import android.app.IServiceConnection
import android.content.Context
import android.content.ContextWrapper
import android.content.ServiceConnection
import android.os.Handler
import android.os.Looper
import kotlin.jvm.JvmStatic

object ServiceDispatcherLocator {

    @JvmStatic
    fun findServiceDispatcher(
        cxt: Context,
        conn: ServiceConnection,
        flags: Int,
    ): IServiceConnection? {
        return kotlin.runCatching {
            var ctx: Context = cxt
            // Nine wrapper layers can be unwrapped; a tenth, or any exception, yields null.
            var ttl = 10
            while (ctx is ContextWrapper) {
                ctx = ctx.baseContext
                ttl--
                if (ttl <= 0) {
                    return null
                }
            }
            // The unwrapped context finds the APK, but the original context goes with the
            // connection.
            FUtils.getLoadedApk(FUtils.getActivityThread(ctx).mPackageInfo())
                .getServiceDispatcher(conn, cxt, Handler(Looper.getMainLooper()), flags)
        }.getOrNull()
    }
}
