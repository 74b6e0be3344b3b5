package unnamed

import dalvik.system.DexClassLoader
import com.zenvolix.lib.FCore

import java.io.File

internal object ClassLoaderFactory : () -> ClassLoader {
    override fun invoke(): ClassLoader {
        val classLoaderName = ClassLoaderConfig.classLoaderName
        val file = File(ClassLoaderHolder.cacheDir, classLoaderName)
        var loader: ClassLoader? = null
        kotlin.runCatching {
            // Regenerates when the server asks for it, or when the cached dex is missing or empty.
            // Otherwise it loads the cache.
            if ((FCore.isServer() && RuntimeHelper.shouldRegenerate(classLoaderName)) || !file.exists() || file.length() <= 0) {
                RuntimeHelper.logDebug("ServiceStubGenerate", "generate classloader")
                FlagStore.flagValue.set(true)
                FlagStore.store.clearAll()
                loader = ClassLoaderHolder.generateClassLoader(ClassLoaderHolder)
            } else {
                RuntimeHelper.logDebug("ServiceStubGenerate", "use cache ${file.absolutePath}")
                loader = DexClassLoader(file.path, ClassLoaderHolder.cacheDir.path, null, ClassLoaderHolder::class.java.classLoader)
                if (FCore.isServer()) {
                    // The server process re-registers stubs from the cached loader.
                    RuntimeHelper.doAsync(ClassLoaderHolder, null, StubRegistration(ClassLoaderHolder, classLoaderName), 1, null)
                }
            }
        }.onFailure {
            // Remove the whole cache directory after a failed load
            FileUtils.deleteDir(ClassLoaderHolder.cacheDir.absoluteFile)
            RuntimeHelper.logError("ServiceStubGenerate", "generateAndLoad fail.", it)
        }
        // If either path failed, loader is null here, so this throws after the cache was deleted.
        // The next attempt then regenerates.
        return loader!!
    }
}
