package unnamed

import java.io.File
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class DexWriter(private val outputDir: File, private val classNames: ArrayList<String>) :
    Lambda<Unit>(1), Function1<AsyncContext, Unit> {
    override fun invoke(ctx: AsyncContext) {
        AcceptAllFilter.mkdirs(outputDir)
        classNames.forEach {
            runCatching {
                val source = generateStubSource(it)
                File(outputDir, "${it.replace(".", "_")}.java").apply {
                    writeText(source)
                }
            }.getOrElse { throwable ->
                logWarning("ServiceStubGenerate", "generateClassRef error.", throwable)
            }
        }
    }
}
