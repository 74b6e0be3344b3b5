package unnamed

import coil.size.Size
import coil.util.HardwareBitmapService

internal class AllowHardwarePolicy(private val allowHardware: Boolean) : HardwareBitmapService() {
    /**
     * Both overrides return the constructor flag; size is ignored.
     */
    override fun a(size: Size) = allowHardware
    override fun b() = allowHardware
}
