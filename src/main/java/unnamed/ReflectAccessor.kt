package unnamed

import java.lang.reflect.Field

/** Reads and writes a declared field (of the class or a superclass) of a target object. */
open class ReflectAccessor(private val clazz: Class<*>) {
    var target: Any? = null
    private var current: Field? = null

    fun unwrap(obj: Any?): Any? = obj

    fun field(name: String): ReflectAccessor {
        current = findField(clazz, name)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(): T = current!!.get(target) as T

    fun set(target: Any?, value: Any?) {
        // Writes to the target passed in, not the stored one.
        current!!.set(target, value)
    }

    fun setField(target: Any?, value: Any?) = set(target, value)

    companion object {
        @JvmStatic
        fun onClass(clazz: Class<*>) = ReflectAccessor(clazz)

        // on(null) throws.
        @JvmStatic
        fun on(obj: Any?) = ReflectAccessor(obj!!.javaClass).also { it.target = obj }

        fun findField(clazz: Class<*>, name: String): Field {
            var c: Class<*>? = clazz
            while (c != null) {
                val current: Class<*> = c
                // getDeclaredField sees only the class's own fields, so the loop walks up the
                // superclasses. The match nearest the class wins.
                runCatching { return current.getDeclaredField(name).apply { isAccessible = true } }
                c = current.superclass
            }
            throw NoSuchFieldException(name)
        }
    }
}

/** The same access, for a known object: FieldAccessor.of(item).field("mUri").setField(target, uri). */
class FieldAccessor private constructor(obj: Any) : ReflectAccessor(obj.javaClass) {
    companion object {
        @JvmStatic
        fun of(obj: Any?) = FieldAccessor(obj!!).also { it.target = obj }
    }
}
