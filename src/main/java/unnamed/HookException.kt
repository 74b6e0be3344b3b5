/*
 * Exception that carries a Class object, read back as returnType.
 */
package unnamed

class HookException(val returnType: Class<*>) : Exception()
