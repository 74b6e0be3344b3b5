package unnamed

/** The interface (its descriptor) whose binder a BinderProxy replaces, e.g. android.app.IActivityManager. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ProxyServiceName(val value: String)
