package unnamed

import kotlin.reflect.KClass

/** Further classes whose nested @ProxyMethod hooks a BinderProxy takes in as well. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ProxyRegistration(vararg val value: KClass<*>)
