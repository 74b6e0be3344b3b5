package com.zenvolix.lib.system.proxy.content

import android.content.pm.ProviderInfo
import android.os.IBinder
import com.zenvolix.lib.system.binder.FInvocationHandler
import java.lang.reflect.Method
import java.util.WeakHashMap
import unnamed.BaseProviderBinder
import unnamed.ProxyBinder

/**
 * A content provider as a box app reaches it: its calls carry the host's package, the one the
 * system knows, in place of the box app's.
 */
object FIContentProvider {
    private const val DESCRIPTOR = "android.content.IContentProvider"
    /**
     * Weak keys: an entry goes away once its proxy binder is no longer referenced, so this map
     * does not keep proxies alive.
     */
    private val names = WeakHashMap<Any, String>()

    private class ProviderHandler(private val system: Boolean) : FInvocationHandler() {
        override fun invoke(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
            // Only system providers get the package swap. Either way the call goes straight to the
            // real provider, and no MethodHook runs.
            if (system) replaceAppPkg(ProxyBinder.createUserSpace(android.os.Binder.getCallingPid()), args)
            return callReal(method, args)
        }
    }

    @JvmStatic
    fun getProxy(binder: IBinder, info: ProviderInfo, system: Boolean): IBinder =
        BaseProviderBinder(binder, DESCRIPTOR, DESCRIPTOR, ProviderHandler(system)).also {
            // Guarded by the map's lock because WeakHashMap is not thread-safe.
            synchronized(names) { names[it] = info.name }
        }

    /** The provider's class name, as a generated provider proxy reports it. */
    @JvmStatic
    fun getProviderName(provider: Any): String? = synchronized(names) { names[provider] }
}
