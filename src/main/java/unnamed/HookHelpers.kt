package unnamed

import android.app.job.JobInfo
import android.content.ComponentName
import com.zenvolix.lib.FCore
import com.zenvolix.lib.system.binder.FInvocationHandler

/** A handler with no hooks of its own: every call goes to the attached interface. */
open class DefaultCallerHandler : FInvocationHandler()

/** Argument positions of IActivityTaskManager.startActivity (R and later). */
object ArgIndex {
    /**
     * Positions are zero-based and fixed by the platform's signature; a shifted signature needs
     * new values.
     */
    const val INTENT = 3
    const val TOKEN = 5
    const val RESOLVED_TYPE = 6
    const val REQUEST_CODE = 7
    const val FLAGS = 8
    const val OPTIONS = 10

    /** The resolved type follows the intent. */
    @JvmStatic
    fun resolveType(args: Array<out Any?>?): String? = args?.getOrNull(INTENT + 1) as? String
}

object ArrayTypeFinder {
    @JvmStatic
    fun lastIndexOfType(args: Array<out Any?>, type: Class<*>): Int = args.indexOfLast { type.isInstance(it) }
}

object ListFactory {
    @JvmStatic
    fun <T> singleton(item: T): List<T> = java.util.Collections.singletonList(item)
}

/**
 * The first matching position, or -1 when none matches.
 */
fun Array<out Any?>.indexOfFirstType(type: Class<*>): Int = indexOfFirst { type.isInstance(it) }

/** Packages and authorities the box leaves to the real system. */
object HiddenPackageFilter {
    /**
     * Provider authority names, matched exactly.
     */
    @JvmField
    val systemAuthorities = setOf(
        "settings", "media", "telephony", "downloads", "contacts", "call_log", "user_dictionary", "sms", "mms"
    )

    /** The host's own package is not cloned: its activities start as the system knows them. */
    @JvmStatic
    fun isPackageHidden(userId: Int, packageName: String?): Boolean = packageName == FCore.getHostPkg()
}

/** A ParceledListSlice's list; append and setLastSlice exist on platforms before the list constructor. */
class SliceContext(private val slice: Any) {
    /**
     * Looked up by reflection on every access, so the list reflects the slice's current state.
     */
    @Suppress("UNCHECKED_CAST")
    val list: MutableList<Any?>
        get() = slice.javaClass.getMethod("getList").invoke(slice) as MutableList<Any?>

    fun append(item: Any?) {
        // If append is absent or fails, the item goes straight into the list instead.
        runCatching { slice.javaClass.getMethod("append", Any::class.java).invoke(slice, item) }
            .onFailure { list.add(item) }
    }

    fun setLastSlice(last: Boolean) {
        // Failures are ignored, leaving the slice's last-slice state as it was.
        runCatching { slice.javaClass.getMethod("setLastSlice", Boolean::class.javaPrimitiveType).invoke(slice, last) }
    }
}

/**
 * Throws NullPointerException on a null receiver.
 */
val Any?.asSlice: SliceContext
    get() = SliceContext(this!!)

fun Any.sliceContext() = SliceContext(this)

fun parceledListSlice(slice: Any) = SliceContext(slice)

/** A JobInfo's job id and service, read and rewritten in place. */
class JobInfoContext(private val jobInfo: JobInfo) {
    private fun field(name: String) = ReflectAccessor.findField(JobInfo::class.java, name)

    fun jobId(): Int = jobInfo.id

    fun service(): ComponentName = jobInfo.service

    // Writes the field by reflection, bypassing JobInfo's builder; the change applies to this
    // instance only.
    fun _set_jobId(id: Int) = field("jobId").setInt(jobInfo, id)

    fun _set_service(service: ComponentName?) = field("service").set(jobInfo, service)
}

val JobInfo.jobInfoContext: JobInfoContext
    get() = JobInfoContext(this)
