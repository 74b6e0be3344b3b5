package unnamed

import java.io.File

/** The name of the jar in ClassLoaderHolder.cacheDir that holds the generated proxy classes. */
object ClassLoaderConfig {
    private val nameFile: File
        get() = File(ClassLoaderHolder.cacheDir, "classloader.name")

    /**
     * A missing or unreadable name file falls back to "generated.jar".
     */
    var classLoaderName: String
        get() = runCatching { nameFile.readText() }.getOrDefault("generated.jar")
        set(value) {
            // The file is written first, then the name is also marked in FlagStore with true.
            nameFile.writeText(value)
            FlagStore.store.encode(value, true)
        }
}

/** Descriptors some ROMs give a service whose interface class has another name. */
internal object InterfaceAliasFactory : () -> Map<String, String> {
    /**
     * Maps the alias descriptor to the interface it stands for. Only one alias is known.
     */
    override fun invoke() = mapOf("com.lge.view.IWindowManagerEx" to "android.view.IWindowManager")
}

class SharedLock

/** The class loader of the generated proxy classes, and how one is made. */
object GeneratedClasses {
    fun classLoader(): ClassLoader = ClassLoaderHolder.classLoader

    val factory = Factory

    object Factory {
        /**
         * The class needs a no-argument constructor. Any exception from it propagates to the
         * caller.
         */
        fun create(clazz: Class<*>): Any = clazz.getDeclaredConstructor().newInstance()
    }
}

/** The receiver of a task RuntimeHelper.doAsync runs. */
class AsyncContext(val receiver: Any?)

/** Takes a cached loader's jar as the current one, as a fresh generation would. */
class StubRegistration(private val holder: ClassLoaderHolder, private val classLoaderName: String) : (AsyncContext) -> Unit {
    override fun invoke(ctx: AsyncContext) {
        // Switches the current jar only when that jar is already in the cache dir; otherwise the
        // config stays unchanged.
        if (File(holder.cacheDir, classLoaderName).exists()) ClassLoaderConfig.classLoaderName = classLoaderName
    }
}
