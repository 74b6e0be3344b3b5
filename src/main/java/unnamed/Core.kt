package unnamed

import android.os.IBinder
import android.os.ServiceManager

/** The framework's service manager as the engine reads it, and the engine's log. */
object Core {
    fun serviceManager() = ServiceManagerCompat

    fun log(tag: String, msg: String) = FUtils.log(tag, msg)

    object ServiceManagerCompat {
        // A null list from the service manager comes back as an empty array.
        fun listServices(): Array<String> = ServiceManager.listServices() ?: emptyArray()

        fun getService(name: String): IBinder? = ServiceManager.getService(name)
    }
}

object CollectionHelper {
    /**
     * True only when the collection changed.
     */
    fun <T> addAll(collection: MutableCollection<in T>, elements: Array<out T>): Boolean = collection.addAll(elements)
}
