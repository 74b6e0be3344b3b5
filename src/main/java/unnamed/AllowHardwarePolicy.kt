/*
 * Answers Coil's hardware-bitmap check with a fixed flag set at construction, from both the
 * overridden check and a worker-thread variant that takes no arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "SEALED_INHERITOR_IN_DIFFERENT_PACKAGE", "SEALED_INHERITOR_IN_DIFFERENT_MODULE")

package unnamed

import coil.memory.HardwareBitmapService
import coil.size.Size
import coil.util.Logger

internal class AllowHardwarePolicy(private val allowHardware: Boolean) : HardwareBitmapService() {
    /**
     * Both return the constructor flag; size and logger are ignored.
     */
    override fun allowHardware(size: Size, logger: Logger?) = allowHardware
    fun allowHardwareWorkerThread() = allowHardware
}
