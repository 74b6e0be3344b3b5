package unnamed

import android.os.IBinder

import com.android.dx.DexMaker
import com.android.dx.TypeId
import com.zenvolix.lib.system.proxy.content.FIContentProvider

import java.io.File
import java.lang.reflect.Modifier

/**
 * Builds and caches a class loader holding generated proxy classes for system service interfaces.
 */
object ClassLoaderHolder {

    private val classLoaderLazy = lazy(ClassLoaderFactory)
    private val descriptorAliases = lazy(InterfaceAliasFactory)
    val cacheDir by lazy(CacheDirFactory)

    /**
     * Proxy type names already declared in this holder, so each interface gets at most one proxy
     * class.
     */
    private val generatedClasses = mutableListOf<String>()
    private val sharedLock = SharedLock()

    val classLoader: ClassLoader
        get() = classLoaderLazy.value

    private data class GenerateMethod(var realClass: String, var superClass: String)

    /**
     * Declares a proxy per resolvable service interface, plus a fixed list, then writes and loads
     * the dex in cacheDir.
     */
    fun generateClassLoader(holder: ClassLoaderHolder): ClassLoader {
        val output = File(AppDirectories.baseDir, "Classes")
        val maker = DexMaker()
        val whiteListClass = mutableListOf<String>()
        whiteListClass.add("android.app.ActivityThread")
        whiteListClass.add("android.app.ActivityManager")
        whiteListClass.add("android.app.ContextImpl")
        whiteListClass.add("android.app.LoadedApk")
        whiteListClass.add("android.app.ApplicationPackageManager")
        val otherClass = mutableListOf<GenerateMethod>()
        val manager = RuntimeHelper.getServiceManager()

        ServiceListCollector.collectServiceNames().forEach {
            val binder = manager.getService(it) ?: return@forEach
            val serviceDescriptor = binder.resolveDescriptor() ?: return@forEach
            // Services with no binder or a blank descriptor are skipped.
            if (serviceDescriptor.isNullOrBlank()) return@forEach
            try {
                val clazz = serviceDescriptor.loadClassOrNull() ?: return@forEach
                // Throws when the interface has no nested Stub class; the catch below handles it.
                val stubClazz = Class.forName("${clazz.name}\$Stub")
                maker.declareStubProxy(clazz, stubClazz)
                whiteListClass.add(serviceDescriptor)
                RuntimeHelper.logDebug("ServiceStubGenerate", "generate $serviceDescriptor")
            } catch (e: Throwable) {
                RuntimeHelper.logWarn("ServiceStubGenerate", "generate fail $serviceDescriptor", e)
                // Only IActivityManager gets a second try, using ActivityManagerNative as the
                // superclass.
                if (serviceDescriptor == "android.app.IActivityManager") {
                    otherClass.add(GenerateMethod("android.app.IActivityManager", "android.app.ActivityManagerNative"))
                }
            }
        }
        /**
         * Interfaces not found through the service manager are tried too; a class missing at this
         * SDK level is skipped by loadClassOrNull.
         */
        otherClass.add(GenerateMethod("android.content.IContentProvider", "android.content.ContentProviderNative"))
        otherClass.add(GenerateMethod("android.view.IWindowSession", "android.view.IWindowSession\$Stub"))
        otherClass.add(GenerateMethod("android.app.IActivityClientController", "android.app.IActivityClientController\$Stub"))
        otherClass.add(GenerateMethod("android.location.ILocationListener", "android.location.ILocationListener\$Stub"))
        otherClass.add(GenerateMethod("android.bluetooth.IBluetoothHeadset", "android.bluetooth.IBluetoothHeadset\$Stub"))
        otherClass.add(GenerateMethod("android.bluetooth.IBluetooth", "android.bluetooth.IBluetooth\$Stub"))
        otherClass.add(GenerateMethod("android.os.storage.IMountService", "android.os.storage.IMountService\$Stub"))
        otherClass.forEach {
            try {
                val clazz = it.realClass.loadClassOrNull() ?: return@forEach
                val stubClazz = Class.forName(it.superClass)
                maker.declareStubProxy(clazz, stubClazz)
                whiteListClass.add(it.realClass)
                RuntimeHelper.logDebug("ServiceStubGenerate", "generate $it")
            } catch (e: Throwable) {
                RuntimeHelper.logError("ServiceStubGenerate", "generate fail ${it.realClass}", e)
            }
        }
        /**
         * The whitelist holds every class given a proxy, plus the fixed app classes above.
         */
        RuntimeHelper.doAsync(holder, null, StubSourceWriter(output, whiteListClass), 1, null)
        /**
         * The parent is this class's own loader, so generated code can resolve FIContentProvider.
         */
        val loader = maker.generateAndLoad(ClassLoaderHolder::class.java.classLoader, holder.cacheDir)
        /**
         * ClassLoaderFactory looks for this name in cacheDir to reuse the result on a later start.
         */
        ClassLoaderConfig.classLoaderName = holder.cacheDir.listFiles { f -> f.extension == "jar" }!!
            .maxByOrNull { it.lastModified() }!!.name
        /**
         * A failed copy is ignored and does not affect the returned loader.
         */
        kotlin.runCatching { File(holder.cacheDir, ClassLoaderConfig.classLoaderName).copyTo(File(AppDirectories.baseDir, "patch.jar"), true) }
        return loader
    }

    /**
     * The name is the interface name with dots as underscores, e.g. android.app.IActivityManager
     * becomes com.zenvolix.lib.generate.android_app_IActivityManager. The class extends stubClazz.
     */
    private fun DexMaker.declareStubProxy(
        clazz: Class<*>,
        stubClazz: Class<*>,
        realProxy: Class<*>? = null
    ) {
        val realInterfaceType = TypeId.get(clazz as Class<Any>)
        val stubInterfaceType = TypeId.get(stubClazz)
        val name = "L${"com.zenvolix.lib.generate".replace(".", "/")}/${clazz.name.replace(".", "_")};"
        val proxyType = TypeId.get<Any>(name)
        if (generatedClasses.contains(proxyType.name)) return
        // "ZenvoLix" is the source file name recorded in the generated class.
        declare(proxyType, "ZenvoLix", Modifier.PUBLIC, stubInterfaceType)

        val realField = proxyType.getField(realInterfaceType, "real")
        declare(realField, Modifier.PRIVATE, null)

        val setRealInterface = proxyType.getMethod(TypeId.VOID, "setRealInterface", realInterfaceType)
        val staticMethod = declare(setRealInterface, Modifier.PUBLIC)
        // Stores the argument in the private real field that every forwarding method reads.
        staticMethod.iput(realField, staticMethod.getThis(proxyType), staticMethod.getParameter(0, realInterfaceType))
        staticMethod.returnVoid()

        // Every interface method forwards its parameters to the wrapped real instance
        clazz.declaredMethods.forEach {
            val isVoid = it.returnType == Void.TYPE
            val args = it.parameterTypes.size
            val result = Array(args) { index -> it.parameterTypes[index] }
            val resultId = result.map { next -> TypeId.get(next) }.toTypedArray()
            val methodName = proxyType.getMethod(TypeId.get(it.returnType), it.name, *resultId)
            try {
                // When DexMaker rejects a method with IllegalStateException, that method is not
                // declared, so the superclass version stays.
                val mt = declare(methodName, Modifier.PUBLIC)
                val thisType = mt.getThis(proxyType)
                // All locals are allocated before the first instruction, because DexMaker's Code
                // does not allow it later.
                val field = mt.newLocal(realInterfaceType)

                val result1 = mt.newLocal(TypeId.get(it.returnType as Class<Any>))

                val params = Array(args) { index -> mt.getParameter(index, resultId[index]) }

                mt.iget(realField, field, thisType)
                val realMethod = realInterfaceType.getMethod(TypeId.get(it.returnType as Class<Any>), it.name, *resultId)
                // Void methods pass no result local.
                if (isVoid) {
                    mt.invokeInterface(realMethod, null, field, *params)
                    mt.returnVoid()
                } else {
                    mt.invokeInterface(realMethod, result1, field, *params)
                    mt.returnValue(result1)
                }
            } catch (e: IllegalStateException) {
                //ignore
            }
        }
        // Only ContentProviderNative subclasses get getProviderName, which passes the proxy itself
        // to FIContentProvider.
        if (stubClazz.name == "android.content.ContentProviderNative") {
            val constId = TypeId.STRING
            val methodName = proxyType.getMethod(constId, "getProviderName")
            try {
                val mt = declare(methodName, Modifier.PUBLIC)
                val thisType = mt.getThis(proxyType)
                val result = mt.newLocal(constId)
                val local = TypeId.get(FIContentProvider::class.java).getMethod(constId, "getProviderName", TypeId.OBJECT)
                mt.invokeStatic(local, result, thisType)
                mt.returnValue(result)
            } catch (e: IllegalStateException) {
                //ignore
            }
        }
        // The name is recorded only after every method has been attempted.
        generatedClasses.add(proxyType.name)

    }

    private fun IBinder.resolveDescriptor(): String? {
        // A descriptor with an alias is swapped for it; any other is returned unchanged.
        return (if (descriptorAliases.value.containsKey(interfaceDescriptor)) descriptorAliases.value[interfaceDescriptor] else interfaceDescriptor)
    }

    /**
     * Gives null instead of throwing when the class cannot be loaded.
     */
    private fun String.loadClassOrNull(): Class<*>? {
        return kotlin.runCatching {
            Class.forName(this)
        }.getOrElse {
            null
        }
    }
}
