package unnamed

import android.content.Context
import android.content.pm.ParceledListSlice
import android.os.Parcelable
import android.util.Log
import com.zenvolix.lib.FCore
import com.zenvolix.mirror.android.app.ContextImplContext
import com.zenvolix.mirror.android.os.HandlerContext
import top.niunaijun.blackreflection.BlackReflection
import java.util.concurrent.Executors

/** Logging, background work and small helpers of the engine. */
object FUtils {
    /**
     * A cached pool starts threads on demand and reuses idle ones, with no upper bound. Many slow
     * tasks at once each get their own thread.
     */
    private val executor = Executors.newCachedThreadPool()

    @JvmStatic
    fun log(tag: String, msg: String) {
        // Debug output appears only when FCore reports a debug build. Errors and warnings below
        // are always logged.
        if (FCore.isDebug()) Log.d(tag, msg)
    }

    @JvmStatic
    fun logD(tag: String, msg: String) = log(tag, msg)

    @JvmStatic
    fun logE(tag: String, msg: String, throwable: Throwable? = null) {
        Log.e(tag, msg, throwable)
    }

    @JvmStatic
    fun printLog(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun doAsync(block: () -> Unit) {
        executor.execute {
            // Without this catch, a throw on a pool thread would reach the default uncaught
            // handler and could end the process. Here it is logged and dropped.
            try {
                block()
            } catch (e: Throwable) {
                logE("FUtils", "doAsync", e)
            }
        }
    }

    /**
     * A null host is never the same package, even when packageName is also null.
     */
    @JvmStatic
    fun isSamePackage(host: String?, packageName: String?): Boolean = host != null && host == packageName

    /** A Handler's fields: its callback. */
    @JvmStatic
    fun toHandlerContext(handler: Any?): HandlerContext = BlackReflection.create(HandlerContext::class.java, handler)

    /** The ContextImpl fields of a base context: its LoadedApk (mPackageInfo). */
    @JvmStatic
    fun getActivityThread(context: Context): ContextImplContext = BlackReflection.create(ContextImplContext::class.java, context)

    /**
     * Throws NullPointerException when loadedApk is null.
     */
    @JvmStatic
    fun getLoadedApk(loadedApk: Any?): LoadedApkContext = LoadedApkContext(loadedApk!!)

    /**
     * Unchecked cast: element types are not verified here. A wrong element fails later, where it
     * is used.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun Any.asParceledListSlice(): ParceledListSlice<Parcelable> = this as ParceledListSlice<Parcelable>
}

/**
 * Top-level forwarders so Kotlin callers can skip the FUtils prefix.
 */
fun logD(tag: String, msg: String) = FUtils.log(tag, msg)

fun logDebug(tag: String, msg: String) = FUtils.log(tag, msg)

fun logError(tag: String, msg: String, throwable: Throwable? = null) = FUtils.logE(tag, msg, throwable)

fun doAsync(block: () -> Unit) = FUtils.doAsync(block)
