package com.zenvolix.lib.system.proxy.hook

/** Names the interface method a nested MethodHook of a BinderProxy answers. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ProxyMethod(val value: String)
