/*
 * Writes, for each listed class name, a text file into outputDir that lists the class's declared
 * fields and methods as comment lines.
 */
package unnamed

import java.io.File
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class StubSourceWriter(private val outputDir: File, private val classNames: List<String>) :
    Lambda<Unit>(1), Function1<AsyncContext, Unit> {
    override fun invoke(ctx: AsyncContext) {
        AcceptAllFilter.mkdirs(outputDir)
        classNames.forEach {
            // Each class is handled on its own: a missing class or a write error is logged, and
            // the loop continues.
            runCatching {
                val source = generateStubSource(it)
                // Dots become underscores, so a.b.C is written to a_b_C.java.
                File(outputDir, "${it.replace(".", "_")}.java").apply {
                    writeText(source)
                }
            }.getOrElse { throwable ->
                logWarning("ServiceStubGenerate", "generateClassRef error.", throwable)
            }
        }
    }
}

/** A reference of a proxied class for reading: its fields and methods, one a line. */
private fun generateStubSource(className: String): String {
    val clazz = Class.forName(className)
    return buildString {
        appendLine("// $className")
        clazz.declaredFields.forEach { appendLine("// ${it.toGenericString()}") }
        clazz.declaredMethods.forEach { appendLine("// ${it.toGenericString()}") }
    }
}

private fun logWarning(tag: String, msg: String, throwable: Throwable) {
    android.util.Log.w(tag, msg, throwable)
}
