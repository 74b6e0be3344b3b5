/*
 * Replaces getMySessions on the package installer service: instead of querying the system, it
 * builds one new SessionInfo through reflection, marks it active, sets its app package name to the
 * calling guest's package and returns that object.
 */
package com.zenvolix.lib.system.proxy

import com.zenvolix.lib.system.binder.FInvocationHandler
import com.zenvolix.lib.system.proxy.hook.ProxyMethod
import com.zenvolix.mirror.android.content.pm.PackageInstallerSessionInfoContext
import com.zenvolix.mirror.android.content.pm.PackageInstallerSessionInfoStatic

import java.lang.reflect.Method

import top.niunaijun.blackreflection.BlackReflection

import unnamed.BinderProxy
import unnamed.HookCallback
import unnamed.MethodHook
import unnamed.ProxyServiceName

@ProxyServiceName("android.content.pm.IPackageInstaller")
class FIPackageInstaller : BinderProxy() {

    @ProxyMethod("getMySessions")
    class GetMySessions : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            // The arguments and callBack go unused; the object comes from the no-argument
            // constructor, and its fields are then set through a context mirror over that same
            // object.
            val obj = BlackReflection.create(PackageInstallerSessionInfoStatic::class.java, null)._new()
            val context = BlackReflection.create(PackageInstallerSessionInfoContext::class.java, obj)
            context._set_active(true)
            context._set_appPackageName(userSpace.packageName)
            return obj
        }
    }
}
