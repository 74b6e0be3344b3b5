package unnamed

import android.util.Log
import com.zenvolix.mirror.android.os.StrictModeStatic
import top.niunaijun.blackreflection.BlackReflection

/** What the generated class loader uses of the runtime: the service manager, logs, background tasks, framework constants. */
object RuntimeHelper {
    @JvmStatic
    fun getServiceManager() = Core.ServiceManagerCompat

    @JvmStatic
    fun logDebug(tag: String, msg: String) = FUtils.log(tag, msg)

    /**
     * Warnings go straight to android.util.Log, not through FUtils.
     */
    @JvmStatic
    fun logWarn(tag: String, msg: String, throwable: Throwable?) = Log.w(tag, msg, throwable)

    @JvmStatic
    fun logError(tag: String, msg: String, throwable: Throwable?) = FUtils.logE(tag, msg, throwable)

    /** True when the server has no record of a complete generation of the jar [classLoaderName]. */
    @JvmStatic
    fun shouldRegenerate(classLoaderName: String): Boolean = !FlagStore.store.decodeBool(classLoaderName, false)

    /**
     * Runs [task], an (AsyncContext) -> Unit, off the calling thread with [receiver]; a failure goes to [exceptionHandler], or
     * to the log without one. [mask] and [marker] are the unused default-argument slots.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun doAsync(receiver: Any?, exceptionHandler: ((Throwable) -> Unit)?, task: Function<Unit>, mask: Int, marker: Any?) {
        FUtils.doAsync {
            // The cast is unchecked. A task of another arity fails with ClassCastException inside
            // the try, so the handler sees that failure too.
            try {
                (task as (AsyncContext) -> Unit)(AsyncContext(receiver))
            } catch (e: Throwable) {
                // With a handler, the failure ends there and is not rethrown.
                exceptionHandler?.invoke(e) ?: throw e
            }
        }
    }

    /** StrictMode's file-uri exposure constants; null where the framework has none. */
    @JvmStatic
    fun strictMode(): StrictModeStatic = BlackReflection.create(StrictModeStatic::class.java, null, false)
}

/** What the server records of the generated class loader jars. */
object FlagStore {
    /** Set when this process generated the proxy classes anew. */
    @JvmField
    val flagValue = java.util.concurrent.atomic.AtomicBoolean(false)

    /** Jar name to true, once that jar was generated completely. */
    val store: com.tencent.mmkv.MMKV by lazy { com.tencent.mmkv.MMKV.mmkvWithID("classloader", com.tencent.mmkv.MMKV.MULTI_PROCESS_MODE) }
}

/** The engine's log as a logger for a tag (null: the engine's own). */
object LogHelper {
    @JvmStatic
    fun getLogger(tag: String?) = Logger(tag ?: "FCore")

    class Logger(private val tag: String) {
        /** Writes [msg], and the stack trace of [throwable] when there is one, at Log's [priority]. */
        fun log(priority: Int, msg: String, throwable: Throwable? = null) {
            // Log.println has no throwable parameter, so the stack trace is appended on a new
            // line.
            Log.println(priority, tag, if (throwable == null) msg else msg + "\n" + Log.getStackTraceString(throwable))
        }
    }
}
